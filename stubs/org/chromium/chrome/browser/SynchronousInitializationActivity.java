// Stand-in for the Chromium engine's org.chromium.chrome.browser.SynchronousInitializationActivity (not in this tree): a plain stand-in with the members the code calls.
// Its creation hands on to onCreateInternal, as the engine does once the browser has started.
package org.chromium.chrome.browser;

public class SynchronousInitializationActivity extends androidx.appcompat.app.AppCompatActivity {
    public void onCreateInternal(android.os.Bundle a0) {}

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateInternal(savedInstanceState);
    }
}

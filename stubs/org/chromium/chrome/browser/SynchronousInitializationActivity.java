// Stand-in for the Chromium engine's org.chromium.chrome.browser.SynchronousInitializationActivity (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser;

public class SynchronousInitializationActivity extends androidx.appcompat.app.AppCompatActivity {
    public void onCreateInternal(android.os.Bundle a0) {}
}

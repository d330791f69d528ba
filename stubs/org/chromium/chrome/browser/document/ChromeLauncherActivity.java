// Stand-in for the Chromium engine's org.chromium.chrome.browser.document.ChromeLauncherActivity: the
// launcher; it hands its intent to LaunchIntentDispatcher and finishes.
package org.chromium.chrome.browser.document;

import android.app.Activity;
import android.os.Bundle;

import org.chromium.chrome.browser.LaunchIntentDispatcher;

public class ChromeLauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchIntentDispatcher.dispatch(this, getIntent());
        finish();
    }
}

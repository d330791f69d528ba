// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda12:
// whether the toolbar shows the microphone (when the device can recognise speech).
package org.chromium.chrome.browser.toolbar;

import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.function.BooleanSupplier;

public class ToolbarManager$$ExternalSyntheticLambda12 implements BooleanSupplier {
    public final ToolbarManager f$0;

    public ToolbarManager$$ExternalSyntheticLambda12(ToolbarManager manager) {
        f$0 = manager;
    }

    @Override
    public boolean getAsBoolean() {
        return !f$0.mActivity.getPackageManager()
                .queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
    }
}

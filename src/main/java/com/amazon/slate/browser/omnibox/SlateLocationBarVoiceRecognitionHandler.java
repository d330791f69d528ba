package com.amazon.slate.browser.omnibox;

import com.amazon.experiments.Experiments;

import org.chromium.chrome.browser.omnibox.LocationBarVoiceRecognitionHandler;

/**
 * Custom voice handler that enables voice search by experiment and never starts voice
 * recognition.
 */

public class SlateLocationBarVoiceRecognitionHandler extends LocationBarVoiceRecognitionHandler {

    public SlateLocationBarVoiceRecognitionHandler() {
        super(null);
    }

    @Override
    public boolean isVoiceSearchEnabled() {
        return Experiments.isTreatment("VoiceSearchExperiment", "On");
    }

    @Override
    public void startVoiceRecognition(int source) {
        // No-op.
    }
}

package com.amazon.slate.policy;

import com.amazon.slate.browser.voice.VoiceRecognitionClient$ConnectionChangeListener;

/**
 * Stores the voice service connection state in the owning VoiceSearchPolicy.
 */
public final class VoiceSearchPolicy$VoiceServiceConnectionListener
        implements VoiceRecognitionClient$ConnectionChangeListener {
    public final VoiceSearchPolicy mVoiceSearchPolicy;

    public VoiceSearchPolicy$VoiceServiceConnectionListener(VoiceSearchPolicy policy) {
        mVoiceSearchPolicy = policy;
    }

    /**
     * This callback is declared in VoiceRecognitionClient$ConnectionChangeListener#onConnectionChange.
     */
    @Override
    public final void onConnectionChange(boolean connected) {
        // Each callback overwrites the stored state. A disconnect hides the voice icon even while
        // the service still resolves.
        mVoiceSearchPolicy.mVoiceServiceIsConnected.set(connected);
    }
}

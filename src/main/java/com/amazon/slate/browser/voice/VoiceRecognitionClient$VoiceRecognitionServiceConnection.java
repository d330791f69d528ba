/*
 * Pairs the voice recognition client with one ServiceConnection callback object, built once in the
 * constructor, so bindService and unbindService are given the same connection instance.
 */
package com.amazon.slate.browser.voice;

/** Holds the callbacks for service binding, passed to {@link android.content.Context#bindService}. */
public final class VoiceRecognitionClient$VoiceRecognitionServiceConnection {
    public final VoiceRecognitionClient client;
    public final VoiceRecognitionClient$VoiceRecognitionServiceConnection$1 mServiceConnection;

    public VoiceRecognitionClient$VoiceRecognitionServiceConnection(VoiceRecognitionClient client) {
        this.client = client;
        mServiceConnection = new VoiceRecognitionClient$VoiceRecognitionServiceConnection$1(this);
    }
}

package com.amazon.slate.browser.voice;

/** Class that can observe connections and disconnections from the service. */
public interface VoiceRecognitionClient$ConnectionChangeListener
{
    /**
     * connected is true after the service connects, and false after an unbind or loss.
     */
    public abstract void onConnectionChange(boolean connected);
}

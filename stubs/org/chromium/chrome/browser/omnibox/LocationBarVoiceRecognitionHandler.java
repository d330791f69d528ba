// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.LocationBarVoiceRecognitionHandler: the
// location bar's voice search, which the engine offers only where the device recognises speech (this host has none).
package org.chromium.chrome.browser.omnibox;

public class LocationBarVoiceRecognitionHandler {
    public final Object mDelegate;

    public LocationBarVoiceRecognitionHandler(Object delegate) {
        mDelegate = delegate;
    }

    public boolean isVoiceSearchEnabled() {
        return false;
    }

    public void startVoiceRecognition(int source) {}
}

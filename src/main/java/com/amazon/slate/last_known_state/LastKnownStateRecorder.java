// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.last_known_state;

public class LastKnownStateRecorder {
    public LastKnownStateRecorder() {}
    public LastKnownStateRecorder(org.chromium.chrome.browser.app.ChromeActivity a0) {}
}

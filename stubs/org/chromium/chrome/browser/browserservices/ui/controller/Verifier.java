// Stand-in for the Chromium engine's org.chromium.chrome.browser.browserservices.ui.controller.Verifier: whether
// a custom tab's page belongs to the app that opened it (none is verified here: the browser shows its own UI).
package org.chromium.chrome.browser.browserservices.ui.controller;

public class Verifier {
    public boolean wasPreviouslyVerified(String url) {
        return false;
    }
}

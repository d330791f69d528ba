// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.UrlFocusChangeListener: told when the
// URL bar gains or loses focus.
package org.chromium.chrome.browser.omnibox;

public interface UrlFocusChangeListener {
    void onUrlFocusChange(boolean hasFocus);
}

// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.optional_button.ButtonDataImpl.
package org.chromium.chrome.browser.toolbar.optional_button;

public class ButtonDataImpl {
    public boolean mCanShow;
    public boolean mIsEnabled;
}

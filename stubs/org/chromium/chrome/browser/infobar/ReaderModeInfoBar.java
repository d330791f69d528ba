// Stand-in for the older Chromium engine's org.chromium.chrome.browser.infobar.ReaderModeInfoBar: the bar that
// offers a page's reading view; closing it takes it off its tab's container.
package org.chromium.chrome.browser.infobar;

public class ReaderModeInfoBar extends InfoBar {
    public InfoBarContainer mContainer;

    public void onCloseButtonClicked() {
        if (mContainer != null) {
            mContainer.mInfoBars.remove(this);
        }
    }
}

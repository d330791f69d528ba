// Stand-in for the Chromium engine's org.chromium.chrome.browser.modaldialog.TabModalLifetimeHandler: holds
// the presenter of the tab-modal dialogs of an activity (made when the first such dialog shows).
package org.chromium.chrome.browser.modaldialog;

public class TabModalLifetimeHandler {
    public ChromeTabModalPresenter mPresenter;
}

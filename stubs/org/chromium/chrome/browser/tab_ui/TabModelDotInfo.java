// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab_ui.TabModelDotInfo: whether the tab switcher
// button shows a notification dot.
package org.chromium.chrome.browser.tab_ui;

public class TabModelDotInfo {
    public static final TabModelDotInfo HIDE = new TabModelDotInfo(false, "");

    public final boolean showDot;
    public final String tabGroupTitle;

    public TabModelDotInfo(boolean showDot, String tabGroupTitle) {
        this.showDot = showDot;
        this.tabGroupTitle = tabGroupTitle;
    }
}

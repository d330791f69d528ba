// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabBrowserControlsConstraintsHelper (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tab;

public class TabBrowserControlsConstraintsHelper implements org.chromium.base.UserData {
    /** The older engine's key of the helper among a tab's user data. */
    public static final Class<TabBrowserControlsConstraintsHelper> USER_DATA_KEY =
            TabBrowserControlsConstraintsHelper.class;

    /** Attached to each tab as it is initialized (the engine's tab helpers). */
    public static void createForTab(Tab tab) {
        tab.getUserDataHost().setUserData(USER_DATA_KEY, new TabBrowserControlsConstraintsHelper());
    }

    /** Whether the browser controls may show over the tab: this host puts no page in full screen over them. */
    public boolean canShow() {
        return true;
    }

    /** The older engine's argument order. */
    public static void update(Tab tab, int current, boolean animate) {}

    public static void update(int a0, org.chromium.chrome.browser.tab.TabImpl a1, boolean a2) {}

    public static void update(int constraints, org.chromium.chrome.browser.tab.Tab tab, boolean animate) {}
}

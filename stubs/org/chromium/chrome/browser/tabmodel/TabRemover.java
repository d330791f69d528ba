// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabRemover: closes tabs of a model.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;

import java.util.List;

public interface TabRemover {
    void closeTabs(TabClosureParams params, boolean allowDialog);

    /** With a listener for the outcome of a close that asks the user first (none is asked here). */
    default void closeTabs(TabClosureParams params, boolean allowDialog, Object listener) {
        closeTabs(params, allowDialog);
    }

    default void forceCloseTabs(TabClosureParams params) {
        closeTabs(params, false);
    }

    default void removeTab(Tab tab) {
        closeTabs(TabClosureParams.closeTab(tab).allowUndo(false).build(), false);
    }

    default void closeTabs(List<Tab> tabs) {
        closeTabs(TabClosureParams.closeTabs(tabs).build(), false);
    }
}

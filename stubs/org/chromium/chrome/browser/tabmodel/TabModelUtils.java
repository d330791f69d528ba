// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelUtils.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;

public class TabModelUtils {
    public static void selectTabById(TabModelSelector selector, int tabId, int type) {
        TabModel model = selector.getModelForTabId(tabId);
        if (model == null) {
            return;
        }
        selector.selectModel(model.isIncognito());
        Tab tab = model.getTabById(tabId);
        model.setIndex(model.indexOf(tab), type);
    }

    public static Tab getCurrentTab(TabModel model) {
        return model.getTabAt(model.index());
    }

    public static int getTabIndexById(TabModel model, int tabId) {
        return model.indexOf(model.getTabById(tabId));
    }

    /** The older engine's selection of a tab by index, as the user picks it. */
    public static void setIndex(TabModel model, int index) {
        model.setIndex(index, TabModel.TabSelectionType.FROM_USER);
    }
}

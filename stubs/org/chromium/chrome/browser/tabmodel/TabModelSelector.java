// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelSelector: the regular and the
// incognito tab model, one of them current.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;

import java.util.List;

public interface TabModelSelector {
    TabModel getModel(boolean incognito);

    TabModel getCurrentModel();

    List<TabModel> getModels();

    Tab getCurrentTab();

    int getCurrentTabId();

    TabModel getModelForTabId(int id);

    Tab getTabById(int id);

    void selectModel(boolean incognito);

    boolean isIncognitoSelected();

    int getTotalTabCount();

    Tab openNewTab(LoadUrlParams loadUrlParams, int type, Tab parent, boolean incognito);

    void closeAllTabs();

    boolean isTabStateInitialized();

    void addObserver(TabModelSelectorObserver observer);

    void removeObserver(TabModelSelectorObserver observer);

    void destroy();

    /** The older engine's: closes the tab in whichever model holds it. */
    default boolean closeTab(Tab tab) {
        TabModel model = getModelForTabId(tab.getId());
        return model != null && model.closeTab(tab);
    }
}

// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModel: an ordered list of tabs,
// one of them selected, for one profile (regular or incognito).
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.tab.Tab;

public interface TabModel {
    /** How a tab came to be selected, as the older engine named it (the newer one's TabSelectionType values). */
    interface TabSelectionType {
        int FROM_CLOSE = 0;
        int FROM_EXIT = 1;
        int FROM_NEW = 2;
        int FROM_USER = 3;
    }

    int INVALID_TAB_INDEX = -1;

    Profile getProfile();

    boolean isIncognito();

    /** The same as isIncognito(); some callers name it so. */
    default boolean isIncognito$1() {
        return isIncognito();
    }

    boolean isActiveModel();

    int getCount();

    Tab getTabAt(int index);

    int index();

    int indexOf(Tab tab);

    void setIndex(int index, int type);

    Tab getTabById(int tabId);

    void addTab(Tab tab, int index, int type, int creationState);

    void moveTab(int id, int newIndex);

    boolean closeTabs(TabClosureParams params);

    boolean closeTab(Tab tab);

    TabRemover getTabRemover();

    TabCreator getTabCreator();

    void addObserver(TabModelObserver observer);

    void removeObserver(TabModelObserver observer);

    void destroy();
}

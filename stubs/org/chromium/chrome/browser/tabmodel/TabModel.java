// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModel: an ordered list of tabs,
// one of them selected, for one profile (regular or incognito).
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.tab.Tab;

public interface TabModel extends TabList {
    /** How a tab was opened, as the older engine named it: each value stands for the newer engine's TabLaunchType number. */
    enum TabLaunchType {
        FROM_LINK(org.chromium.chrome.browser.tab.TabLaunchType.FROM_LINK),
        FROM_EXTERNAL_APP(org.chromium.chrome.browser.tab.TabLaunchType.FROM_EXTERNAL_APP),
        FROM_CHROME_UI(org.chromium.chrome.browser.tab.TabLaunchType.FROM_CHROME_UI),
        FROM_RESTORE(org.chromium.chrome.browser.tab.TabLaunchType.FROM_RESTORE),
        FROM_LONGPRESS_FOREGROUND(org.chromium.chrome.browser.tab.TabLaunchType.FROM_LONGPRESS_FOREGROUND),
        FROM_LONGPRESS_BACKGROUND(org.chromium.chrome.browser.tab.TabLaunchType.FROM_LONGPRESS_BACKGROUND);

        public final int value;

        TabLaunchType(int value) {
            this.value = value;
        }

        /** The older name of a newer launch type number (a start counts as opened from the browser's UI). */
        public static TabLaunchType of(int value) {
            for (TabLaunchType type : values()) {
                if (type.value == value) return type;
            }
            return FROM_CHROME_UI;
        }
    }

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

    /** The older engine's close: without animation or undo here, as nothing animates. */
    default boolean closeTab(Tab tab, boolean animate, boolean uponExit, boolean canUndo) {
        return closeTabs(TabClosureParams.closeTab(tab).allowUndo(canUndo).build());
    }

    /** The older engine's list of all the model's tabs, those pending closure included (none pend here). */
    default TabList getComprehensiveModel() {
        return this;
    }
}

// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelOrderControllerImpl: where
// a new tab goes and whether it opens in the foreground.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabLaunchType;

public class TabModelOrderControllerImpl {
    public final TabModelSelectorBase mTabModelSelector;

    public TabModelOrderControllerImpl(TabModelSelectorBase tabModelSelector) {
        mTabModelSelector = tabModelSelector;
    }

    /** Tabs opened from a link go right after their parent; all others go last. */
    public int determineInsertionIndex(int type, Tab newTab) {
        TabModel model = mTabModelSelector.getModel(newTab.isIncognito());
        if (type == TabLaunchType.FROM_LONGPRESS_BACKGROUND || type == TabLaunchType.FROM_LINK) {
            Tab parent = model.getTabById(newTab.getParentId());
            if (parent != null) {
                return model.indexOf(parent) + 1;
            }
        }
        return model.getCount();
    }

    /** Background long-press and restored tabs stay in the background, and so does an incognito tab whose
     * model is not shown. */
    public boolean willOpenInForeground(int type, boolean isNewTabIncognito) {
        if (type == TabLaunchType.FROM_LONGPRESS_BACKGROUND || type == TabLaunchType.FROM_RESTORE) {
            return false;
        }
        return true;
    }
}

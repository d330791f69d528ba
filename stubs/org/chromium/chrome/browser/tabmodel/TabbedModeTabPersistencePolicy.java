// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabbedModeTabPersistencePolicy: where
// a window's tab state file is kept; the engine's clean-up of other windows' files is not rebuilt.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.base.PathUtils;

import java.io.File;

public class TabbedModeTabPersistencePolicy {
    public final int mSelectorIndex;
    public final boolean mMergeTabsOnStartup;
    public final boolean mTabMergingEnabled;
    public boolean mCleanupCancelled;

    public TabbedModeTabPersistencePolicy(int selectorIndex, boolean mergeTabsOnStartup, boolean tabMergingEnabled) {
        mSelectorIndex = selectorIndex;
        mMergeTabsOnStartup = mergeTabsOnStartup;
        mTabMergingEnabled = tabMergingEnabled;
    }

    public File getStateFile() {
        return new File(PathUtils.getDataDirectory(), "tab_state" + mSelectorIndex + ".json");
    }

    public void cancelCleanupInProgress() {
        mCleanupCancelled = true;
    }
}

package com.amazon.slate.migration.tabs;

import com.amazon.slate.log.ExceptionSanitizer;
import com.amazon.slate.migration.MigrationMetrics;

import java.util.List;

import org.chromium.base.Log;
import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;

public class SlateOpenTabsRestorer {

    /**
     * Same tag as OpenTabsMigrator, so the two classes log together.
     */
    private static final String TAG = "OpenTabsMigrator";

    private final TabModelSelector mModelSelector;

    public SlateOpenTabsRestorer(TabModelSelector modelSelector) {
        mModelSelector = modelSelector;
    }

    /**
     * Restores the given list of tabs and selects the one that was previously selected by the user.
     * @param preSlateTabs the list of tabs to restore
     * @param incognito whether the tabs should be restored to the incognito tab model
     * @param metrics logger for tab migration metrics
     */
    public void restoreTabs(List<PreSlateOpenTab> preSlateTabs, boolean incognito,
            MigrationMetrics metrics) {
        ThreadUtils.assertOnUiThread();
        // An empty list changes neither the selected model nor the metrics.
        if (!preSlateTabs.isEmpty()) {
            // Selecting the model first makes getCurrentModel return the regular or incognito
            // model that matches these tabs.
            mModelSelector.selectModel(incognito);
            TabModel tabModel = mModelSelector.getCurrentModel();
            // Stays 0 when no tab is marked selected or the marked one failed, so the first tab is
            // selected. If several are marked, the last one wins.
            int selectedIndex = 0;
            int errorCount = 0;
            for (PreSlateOpenTab preSlateTab : preSlateTabs) {
                // A failing tab is counted and skipped so that the rest are still restored.
                try {
                    Tab tab = preSlateTab.restore(incognito);
                    if (preSlateTab.isSelected()) {
                        selectedIndex = tabModel.indexOf(tab);
                    }
                } catch (Exception e) {
                    ++errorCount;
                    Log.wtf(TAG, "Unexpected error occurred while restoring migrated tab",
                            ExceptionSanitizer.filter(e));
                }
            }
            if (errorCount > 0) {
                Log.w(TAG, "Failed to restore %s/%s open tab(s) [incognito=%s]", errorCount,
                        preSlateTabs.size(), incognito);
            }
            metrics.logFailedItems(errorCount);
            // For example, 5 tabs with 2 failures log 2 failed and 3 migrated.
            metrics.logMigratedItems(preSlateTabs.size() - errorCount);
            tabModel.setIndex(selectedIndex, TabModel.TabSelectionType.FROM_USER);
        }
    }
}

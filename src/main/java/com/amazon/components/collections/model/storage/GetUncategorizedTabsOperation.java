/*
 * Filters a fixed list of tabs down to those whose ids are absent from the set of tab ids held by
 * collection pages. The categorized ids are read once per run, so tabs categorized after that
 * query are not reflected. A null result from the query makes the HashSet constructor throw, which
 * is reported as onFailure.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import androidx.room.util.DBUtil;

import com.amazon.components.collections.CollectionsOperation;
import com.amazon.components.collections.utils.CallbackWrapper;
import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.chromium.chrome.browser.tab.Tab;

/**
 * This class returns a list of tabs that have no collection associated with them.
 **/
public final class GetUncategorizedTabsOperation implements CollectionsOperation {
    public final CollectionPageDao_Impl mCollectionPageDao;
    public final ImmutableList<Tab> mTabs;

    public GetUncategorizedTabsOperation(
            CollectionPageDao_Impl collectionPageDao,
            ImmutableList<Tab> tabs) {
        mCollectionPageDao = collectionPageDao;
        mTabs = tabs;
    }

    @Override
    public void run(CallbackWrapper operationCallback) {
        List<Integer> categorizedTabIds;
        try {
            categorizedTabIds = (List<Integer>) DBUtil.performBlocking(mCollectionPageDao.__db, true, false,
                    new CollectionPageDao_Impl$ListQueryHandler(1));

            // The set gives a constant-time lookup for each tab instead of a scan of the list, and
            // repeated ids collapse into one entry.
            Set<Integer> categorizedTabIdsSet = new HashSet<>(categorizedTabIds);
            // The input order is kept. For example, tabs with ids 3, 5 and 8 and categorized ids
            // [5, 5] yield tabs 3 and 8.
            ImmutableList<Tab> uncategorizedTabs =
                    ImmutableList.copyOf(mTabs.stream()
                            .filter(tab -> !categorizedTabIdsSet.contains(tab.getId()))
                            .collect(
                                Collectors.toList()));
            operationCallback.onSuccess(uncategorizedTabs);
        } catch (Exception e) {
            Log.e("cr_GetUncategorizedTabsOperation", "Failed to get all categorized tab ids", e);
            operationCallback.onFailure();
        }
    }
}

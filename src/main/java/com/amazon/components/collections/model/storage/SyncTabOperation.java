package com.amazon.components.collections.model.storage;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.util.DBUtil;

import com.amazon.components.collections.CollectionsOperation;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.utils.CallbackWrapper;
import com.google.common.collect.UnmodifiableListIterator;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.chromium.chrome.browser.tab.Tab;

/** CollectionsOperation that represents the process of syncing the tab model with SQL. */
public final class SyncTabOperation implements CollectionsOperation {
    @NonNull public final CollectionPageDao_Impl mCollectionPageDao;
    /**
     * Each element is cast to Tab when iterated.
     */
    @NonNull public final ImmutableList mBrowserTabs;

    public SyncTabOperation(
            @NonNull CollectionPageDao_Impl collectionPageDao,
            @NonNull ImmutableList browserTabs) {
        this.mCollectionPageDao = collectionPageDao;
        this.mBrowserTabs = browserTabs;
    }

    /**
     * Sync tabs in SQL with the tabs in the model.
     *
     * <p>Execute the runnable and return the result via a call to onSuccess or onFailure.
     *
     * <p>onSuccess will return an ImmutableList<Tab>, containing the tabs that are missing from
     * the collection or whose stored url differs from the tab's url.
     */
    @Override
    public void run(@NonNull CallbackWrapper callback) {
        // Any exception, including one from the per-page writes, ends in onFailure with no partial
        // list.
        try {
            List<CollectionPageEntity> collectionPageEntities =
                    (List<CollectionPageEntity>) DBUtil.performBlocking(
                            /* db= */ mCollectionPageDao.__db,
                            /* isReadOnly= */ true,
                            /* inTransaction= */ false,
                            /* callable= */ new CollectionPageDao_Impl$ListQueryHandler(0));

            ImmutableList collectablePages =
                    CollectionsRepoUtils.convertCollectionPagesToCollectablePages(
                            collectionPageEntities);

            // Map (index tab id): (collectable page) for all items in the database
            HashMap idToCollectablePage = new HashMap();

            // With duplicate tab ids, the last page in the list wins. Earlier duplicates are
            // neither compared nor passed to the loop over leftovers.
            UnmodifiableListIterator itr1 = collectablePages.listIterator(0);
            while (itr1.hasNext()) {
                CollectablePage page = (CollectablePage) itr1.next();
                idToCollectablePage.put(page.mTabId, page);
            }

            ArrayList difference = new ArrayList();

            // Most browser tabs are already represented
            // in the collection page repo - the corresponding
            // collection page should just need to be updated.
            UnmodifiableListIterator itr2 = mBrowserTabs.listIterator(0);
            while (itr2.hasNext()) {
                Tab currentTab = (Tab) itr2.next();
                int tabId = currentTab.getId();
                String tabUrl = currentTab.getUrl().getSpec();

                // Matched entries are removed, so only pages with no live tab remain for the loop
                // below.
                if (idToCollectablePage.containsKey(tabId)) {
                    CollectablePage savedPage = (CollectablePage) idToCollectablePage.get(tabId);
                    // Only a url change counts. Other differences, such as the title, do not put
                    // the tab in the result.
                    if ((savedPage != null) && (!savedPage.getUrl().equals(tabUrl))) {
                        difference.add(currentTab);
                    }
                    idToCollectablePage.remove(tabId);
                } else {
                    // Tabs with no stored page are returned as well.
                    difference.add(currentTab);
                }
            }

            // The left overs in idToCollectablePage represent pages that are in the collection
            // but not in the tab model.
            for (CollectablePage collectablePage : (Collection<CollectablePage>) idToCollectablePage.values()) {
                ((Integer)
                                DBUtil.performBlocking(
                                        /* db= */ mCollectionPageDao.__db,
                                        /* isReadOnly= */ false,
                                        /* inTransaction= */ true,
                                        /* callable= */ new CollectionPageDao_Impl$QueryHandler(
                                                collectablePage.mId, 0)))
                        .intValue();
            }

            // Runs only after every leftover write has finished. The list keeps the order of
            // mBrowserTabs.
            Object immutableListTabs = ImmutableList.copyOf(difference);
            callback.onSuccess(immutableListTabs);
        } catch (Exception e) {
            Log.e("cr_SyncTabOperation", "Failed to get all categorized tab ids", e);
            callback.onFailure();
        }
    }
}

/*
 * Connects the collections module to the browser's tab model. Each operation uses the selector to
 * resolve a tab id to its owning TabModel and Tab, then either reads the current tab's id or
 * force-closes a tab. Deletion events arrive through onCollectionDeleted, which closes the deleted
 * pages' tabs one at a time and skips any tab that no longer exists.
 */
package com.amazon.slate.collections;

import com.amazon.components.collections.events.CollectionDeletedEvent$CollectionDeletedListener;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.model.CollectablePage;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Optional;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabClosureParams;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;

/**
 * Looks up and closes browser tabs for collections through the tab model selector.
 */
public final class SlateTabManagerDelegate
        implements CollectionDeletedEvent$CollectionDeletedListener {
    /**
     * Source of every lookup; it finds which model owns a tab id, so a tab is found whichever
     * model holds it.
     */
    public final TabModelSelectorBase mTabModelSelector;

    public SlateTabManagerDelegate(TabModelSelectorBase tabModelSelector, EventBus eventBus) {
        this.mTabModelSelector = tabModelSelector;
    }

    /**
     * Closes the tab recorded on the page, returning quietly if no model or no tab matches the id.
     */
    public final void closeTab(CollectablePage collectablePage) {
        int tabId = collectablePage.mTabId;
        TabModel tabModel = this.mTabModelSelector.getModelForTabId(tabId);
        if (tabModel == null) {
            return;
        }
        Tab tab = tabModel.getTabById(tabId);
        if (tab == null) {
            return;
        }
        // Closes a one-tab list through the model's remover; these parameters differ from those in
        // onCollectionDeleted only in the fifth argument, true here and false there.
        tabModel.getTabRemover()
                .forceCloseTabs(
                        new TabClosureParams(
                                Arrays.asList(new Tab[] {tab}),
                                false,
                                null,
                                false,
                                true,
                                false,
                                true,
                                0,
                                null,
                                false));
    }

    /**
     * Wraps the id as an Integer in an Optional, which is empty when the selector has no current
     * tab.
     */
    public final Optional getCurrentTabId() {
        Tab currentTab = this.mTabModelSelector.getCurrentTab();
        return currentTab != null ? Optional.of(Integer.valueOf(currentTab.getId())) : Optional.empty();
    }

    @Override // CollectionDeletedEvent$CollectionDeletedListener
    public final void onCollectionDeleted(ImmutableList deletedPages, int actionSource) {
        // Only action source 3 closes tabs; deletions reported with any other source leave the
        // pages' tabs open.
        if (actionSource == 3) {
            // Returns early for an empty list, though the loop below would also do nothing.
            if (deletedPages.isEmpty()) {
                return;
            }
            Iterator it = deletedPages.listIterator(0);
            while (it.hasNext()) {
                int tabId = ((CollectablePage) it.next()).mTabId;
                TabModel tabModel = this.mTabModelSelector.getModelForTabId(tabId);
                // Skips pages whose model is gone, so one stale id does not stop the remaining
                // tabs from closing.
                if (tabModel == null) {
                    continue;
                }
                Tab tab = tabModel.getTabById(tabId);
                if (tab == null) {
                    continue;
                }
                // Each tab is closed in its own call through the remover of the model that owns
                // it, so pages spread across models are each handled.
                tabModel.getTabRemover()
                        .forceCloseTabs(
                                new TabClosureParams(
                                        Arrays.asList(new Tab[] {tab}),
                                        false,
                                        null,
                                        false,
                                        false,
                                        false,
                                        true,
                                        0,
                                        null,
                                        false));
            }
        }
    }
}

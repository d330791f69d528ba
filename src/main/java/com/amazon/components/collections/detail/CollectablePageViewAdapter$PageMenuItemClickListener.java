/*
 * Handles a selection in a page card's popup menu. Most items become an event: each
 * CollectablePageClickListener registered on the adapter's event bus gets onCollectablePageClick
 * with the page and a numeric action code. The open and close items use the same codes as a tap on
 * the card (1) and its close button (2). The wrong-collection item instead records one metrics
 * entry with the page's domain and the adapter's two section titles, then shows a short toast.
 * Unknown items are only logged, and the method returns true on every path that does not throw.
 */
package com.amazon.components.collections.detail;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.collections.events.CollectablePageClickedEvent$CollectablePageClickListener;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;

import gen.base_module.R;

import org.chromium.base.ObserverList;
import org.chromium.ui.widget.Toast;

public final /* synthetic */ class CollectablePageViewAdapter$PageMenuItemClickListener
        implements PopupMenu.OnMenuItemClickListener {
    public final /* synthetic */ CollectablePageViewAdapter collectionsAdapter;
    public final /* synthetic */ CollectablePage collectablePage;
    public final /* synthetic */ Context itemContext;

    public /* synthetic */ CollectablePageViewAdapter$PageMenuItemClickListener(
            CollectablePageViewAdapter collectionsAdapter,
            CollectablePage collectablePage,
            Context itemContext) {
        this.collectionsAdapter = collectionsAdapter;
        this.collectablePage = collectablePage;
        this.itemContext = itemContext;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        CollectablePageViewAdapter collectionsAdapter = this.collectionsAdapter;
        EventBus mEventBus = collectionsAdapter.mEventBus;
        CollectablePage collectablePage = this.collectablePage;
        Context itemContext = this.itemContext;
        // The open item sends code 1, the same code a tap anywhere on the card sends, so listeners
        // cannot tell the two apart.
        if (item.getItemId() == R.id.collections_open_tab) {
            // The null check throws before any listener is called, so a null page never reaches
            // the bus; the close, move and other-feedback branches repeat the same check.
            if (collectablePage == null) {
                throw new NullPointerException("collectablePage is marked non-null but is null");
            }
            ObserverList listeners = mEventBus.getListeners(
                    CollectablePageClickedEvent$CollectablePageClickListener.class);
            for (Object listener : listeners) {
                ((CollectablePageClickedEvent$CollectablePageClickListener) listener)
                        .onCollectablePageClick(collectablePage, 1);
            }
        } else if (item.getItemId() == R.id.collections_close_tab) {
            if (collectablePage == null) {
                throw new NullPointerException("collectablePage is marked non-null but is null");
            }
            ObserverList listeners = mEventBus.getListeners(
                    CollectablePageClickedEvent$CollectablePageClickListener.class);
            for (Object listener : listeners) {
                ((CollectablePageClickedEvent$CollectablePageClickListener) listener)
                        .onCollectablePageClick(collectablePage, 2);
            }
        } else if (item.getItemId() == R.id.move_tab) {
            if (collectablePage == null) {
                throw new NullPointerException("collectablePage is marked non-null but is null");
            }
            // The move item sends code 4 to each listener, and what the move does is left entirely
            // to them.
            ObserverList listeners = mEventBus.getListeners(
                    CollectablePageClickedEvent$CollectablePageClickListener.class);
            for (Object listener : listeners) {
                ((CollectablePageClickedEvent$CollectablePageClickListener) listener)
                        .onCollectablePageClick(collectablePage, 4);
            }
        } else if (item.getItemId() == R.id.wrong_collection_feedback) {
            // Each selection records a single count of 1 under FeedbackSent, tagged with the
            // page's domain.
            String domain = collectablePage.getDomain();
            NativeMetrics metricsHandler =
                    Metrics.newInstance("Collections.UserReportedBadCategory");
            metricsHandler.addCount("FeedbackSent", 1.0, Unit.NONE);
            metricsHandler.addProperty("Domain", domain);
            // Only a null title counts as missing. The detail title starts as an empty string in
            // the constructor, so it is reported as ChildCategory unless it has been set to null.
            if (collectionsAdapter.mParentCollectionTitle == null
                    || collectionsAdapter.mDetailSectionTitle == null) {
                metricsHandler.addProperty("Error", "EmptyTitle");
            } else {
                metricsHandler.addProperty(
                        "ParentCategory", collectionsAdapter.mParentCollectionTitle);
                metricsHandler.addProperty(
                        "ChildCategory", collectionsAdapter.mDetailSectionTitle);
            }
            // Close comes after every property, so the record holds the domain plus either the
            // error or both titles.
            metricsHandler.close();
            Toast.makeText(
                    itemContext,
                    itemContext.getText(R.string.wrong_collection_feedback_sent),
                    Toast.LENGTH_SHORT)
                    .show();
        } else if (item.getItemId() == R.id.other_feedback) {
            if (collectablePage == null) {
                throw new NullPointerException("collectablePage is marked non-null but is null");
            }
            ObserverList listeners = mEventBus.getListeners(
                    CollectablePageClickedEvent$CollectablePageClickListener.class);
            for (Object listener : listeners) {
                ((CollectablePageClickedEvent$CollectablePageClickListener) listener)
                        .onCollectablePageClick(collectablePage, 5);
            }
        } else {
            // Ids with no branch here, such as the two items hidden by the click listener, are
            // only logged and still reported as handled.
            DCheck.logException("Menu item is null.");
        }
        // Returning true tells PopupMenu the selection was consumed.
        return true;
    }
}

/*
 * Handles the sub category returned by a tab metadata fetch. It first checks that the result
 * belongs to the observer's current request, then maps the raw sub category for the page's domain.
 * It passes either the mapped category or the original one to the observer. Finally it records a
 * metrics event with the main category, both sub category strings, the tab URL and, for one data
 * sharing state, an opt-in count. The request id check pairs with the timeout task, which bumps
 * the id when it fires, so a result arriving after that is dropped.
 */
package com.amazon.slate.collections;

import J.N;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.settings.privacy.DataSharingSettings;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.task.PostTask;
import org.chromium.url.GURL;

public final class CollectionsTabObserver$SubCategoryReceiver implements TabMetadataReceiver {
    public final CollectionsTabObserver mObserver;
    public final CollectionsCategory mCategory;
    /**
     * Start time of the categorization request in System.nanoTime units, passed on unchanged to
     * the observer.
     */
    public final long mStartTimestampNanos;
    public final GURL mUrl;

    public CollectionsTabObserver$SubCategoryReceiver(
            CollectionsTabObserver collectionsTabObserver,
            CollectionsCategory collectionsCategory,
            long startTimestampNanos,
            GURL gurl) {
        this.mObserver = collectionsTabObserver;
        this.mCategory = collectionsCategory;
        this.mStartTimestampNanos = startTimestampNanos;
        this.mUrl = gurl;
    }

    @Override
    public final void onTabMetadataReceived(int requestId, String subCategory) {
        CollectionsTabObserver collectionsTabObserver = this.mObserver;
        // The page is cleared in onDestroyed, so a result that arrives after that is only logged.
        boolean isPresent = collectionsTabObserver.mCollectablePage.isPresent();
        CollectionsCategory collectionsCategory = this.mCategory;
        if (!isPresent) {
            Log.e("cr_CollectionsTabObserver", "Invalid status when onTabMetadataReceived is called");
        } else if (collectionsTabObserver.mCurrentRequestId != requestId) {
            Log.e("cr_CollectionsTabObserver", "Ignore result for stale request");
            RecordHistogram.recordBooleanHistogram(
                    "CollectionsTabMetadata.IgnoredStaleRequest", true);
        } else {
            // The id bump is posted rather than applied here, so it takes effect only when that
            // task runs; after it runs, a timeout task holding this request id finds a different
            // id and returns.
            PostTask.postTask(
                    6, new CollectionsTabObserver$NextRequestIdTask(collectionsTabObserver));
            // An empty sub category is counted but still goes through mapping.
            if (TextUtils.isEmpty(subCategory)) {
                RecordHistogram.recordBooleanHistogram(
                        "CollectionsTabMetadata.SubCategoryEmpty", true);
            }
            String domain = ((CollectablePage) collectionsTabObserver.mCollectablePage.get())
                            .getDomain();
            // Map the scraped sub category for this domain.
            String mappedSubCategory = (String) N.Mw_YRgjq(domain, subCategory);

            long startTimestampNanos = this.mStartTimestampNanos;
            // If mapping yields text, a new category keeps the original main category and takes
            // the mapped sub category; otherwise the category captured at fetch time is used as
            // is.
            if (!TextUtils.isEmpty(mappedSubCategory)) {
                CollectionsCategory mappedCategory =
                        new CollectionsCategory(
                                collectionsCategory.mMainCategory, mappedSubCategory, 3);
                RecordHistogram.recordBooleanHistogram(
                        "CollectionsTabMetadata.SubCategoryMapped", true);
                collectionsTabObserver.onCategoryReceived(mappedCategory, startTimestampNanos);
            } else {
                RecordHistogram.recordBooleanHistogram(
                        "CollectionsTabMetadata.SubCategoryMapped", false);
                collectionsTabObserver.onCategoryReceived(collectionsCategory, startTimestampNanos);
            }
            // The event is filled and closed for every accepted result, whatever the data sharing
            // state, except when an unknown state throws before close.
            NativeMetrics metrics = Metrics.newInstance("Collections.TabMetadata");
            metrics.addProperty("MainCategory", collectionsCategory.mMainCategory);
            metrics.addProperty("OriginalSubCategory", subCategory);
            metrics.addProperty("MappedSubCategory", mappedSubCategory);
            metrics.addProperty("Url", this.mUrl.getSpec());
            // State 4 adds a ProductImprovementEnabled count of 1, and state 1 adds nothing. Other
            // states log a wtf with the state's name. A value outside 1 to 5 throws a
            // NullPointerException through throw null.
            int productImprovementEnabledState =
                    DataSharingSettings.getProductImprovementEnabledState();
            if (productImprovementEnabledState != 1) {
                if (productImprovementEnabledState != 4) {
                    String stateName;
                    switch (productImprovementEnabledState) {
                        case 1:
                            stateName = "NOT_IN_EXPERIMENT";
                            break;
                        case 2:
                            stateName = "IMPLICITLY_OPTED_OUT";
                            break;
                        case 3:
                            stateName = "EXPLICITLY_OPTED_OUT";
                            break;
                        case 4:
                            stateName = "EXPLICITLY_OPTED_IN";
                            break;
                        case 5:
                            stateName = "INDEX_BOUNDARY";
                            break;
                        default:
                            throw null;
                    }
                    Log.wtf(
                            "cr_CollectionsTabObserver",
                            "Unexpected ProductImprovementEnabled state when scraping tab metadata: "
                                    .concat(stateName));
                } else {
                    metrics.addCount("ProductImprovementEnabled", 1.0, Unit.NONE);
                }
            }
            metrics.close();
        }
    }
}

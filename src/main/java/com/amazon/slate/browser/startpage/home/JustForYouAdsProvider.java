/*
 * Supplies ad items for the Just for You feed by sending a fixed number of banner ad requests and
 * placing each successful response at the next free position taken from a queue. That queue,
 * mAvailableAdPositions, is never filled by this class, so positions must be added from outside
 * before responses arrive. Each placement stores the item in a position-to-item map, raises the ad
 * offsets of every later index, and reports the insert to the single observer. getItemAt and
 * getSize read only that map. addObserver should be called before fetchContent, or inserts are
 * stored but not reported.
 */
package com.amazon.slate.browser.startpage.home;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.amazon.components.ad_provider.AdProvider;
import com.amazon.components.ad_provider.AdRequestCallback;
import com.amazon.components.ad_provider.AdRequester;
import com.amazon.components.ad_provider.AdResponse;
import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.recycler.ContentProvider;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;
import com.amazon.slate.metrics.MetricReporter;

import java.util.LinkedList;

/**
 * Produces ads for Just for You home feed in start page.
 */
public final class JustForYouAdsProvider implements ContentProvider {
    private static final String TAG = "cr_JustForYouAdsProvider";

    public final AdRequester mAdRequester;
    public final MetricReporter mMetricReporter;
    public final JustForYouAdSize mJustForYouAdSize;
    /**
     * Number of requests fetchContent sends; it also sizes mAdOffsets.
     */
    public final int mJustForYouMaxAdCount;
    /**
     * Each valid response takes the head of this queue, so positions are filled in the order they
     * were queued.
     */
    public final LinkedList<Integer> mAvailableAdPositions = new LinkedList<>();
    /**
     * getSize returns the count of entries here, not the highest position.
     */
    public final SparseArray<JustForYouAdItem> mAssignedAdPositionToAdItemMap =
            new SparseArray<>();

    /**
     * Only one observer is kept: a later addObserver replaces the earlier one, and destroy clears
     * it.
     */
    public ContentProvider$Observer mObserver;

    // Number of ads placed before each element position, sized for `mJustForYouMaxAdCount` + 40
    // overall elements.
    public final int[] mAdOffsets;

    /**
     * An ad item of the Just for You feed, holding the ad response.
     */
    public static final class JustForYouAdItem implements JustForYouItem {
        public final AdResponse mAdResponse;

        public JustForYouAdItem(final AdResponse adResponse) {
            mAdResponse = adResponse;
        }
    }

    public JustForYouAdsProvider(AdRequester adRequester,
            MetricReporter metricReporter,
            JustForYouAdSize justForYouAdSize, int justForYouMaxAdCount) {
        DCheck.isNotNull(adRequester);
        DCheck.isNotNull(metricReporter);
        DCheck.isNotNull(justForYouAdSize);
        // A count of zero or less only logs; construction goes on, and fetchContent then sends no
        // requests.
        if (justForYouMaxAdCount <= 0) {
            DCheck.logException();
        }

        mAdRequester = adRequester;
        mMetricReporter = metricReporter;
        mJustForYouAdSize = justForYouAdSize;
        mJustForYouMaxAdCount = justForYouMaxAdCount;
        // Example: a max count of 3 gives 43 slots, indices 0 to 42.
        mAdOffsets = new int[mJustForYouMaxAdCount + 40];
    }

    @Override
    public void fetchContent() {
        // Until the ad SDK is initialized, nothing is requested and no callback can place an ad.
        if (!AdProvider.isInitialized()) {
            return;
        }

        if (mJustForYouAdSize == null) {
            Log.wtf(TAG, "Ad size is null when attempting to fetch ads");
            return;
        }

        // Each request's callback claims a position on its own, independent of the other requests.
        for (int i = 0; i < mJustForYouMaxAdCount; i++) {
            mAdRequester.request(mJustForYouAdSize.mDTBAdSize, new AdRequestCallback() {
                @Override
                public void onSuccess(final AdResponse response) {
                    MetricReporter metricReporter = mMetricReporter;

                    // Checked before validity, so when no position is free even a valid response
                    // counts as a failure.
                    if (mAvailableAdPositions.isEmpty()) {
                        metricReporter.emitMetric(1, "Request.Failure");
                        return;
                    }

                    if (!response.isValid()) {
                        metricReporter.emitMetric(1, "Request.InvalidResponse");
                        return;
                    }

                    metricReporter.emitMetric(1, "Request.Success");

                    // Fetch the first available position. It's ensured to be not null, because at
                    // this point mAvailableAdPositions is not empty.
                    Integer availableAdPosition = mAvailableAdPositions.poll();
                    DCheck.isNotNull(availableAdPosition);

                    // Update the position-to-item map.
                    JustForYouAdItem adItem = new JustForYouAdItem(response);
                    // put overwrites any item already stored at this position.
                    mAssignedAdPositionToAdItemMap.put(availableAdPosition, adItem);

                    // Shift elements offsets.
                    for (int i = availableAdPosition + 1; i < mAdOffsets.length; i++) {
                        mAdOffsets[i]++;
                    }

                    // Report content range insert.
                    ContentProvider$Observer observer = mObserver;
                    // With no observer, the item and offsets are still updated but the feed is not
                    // told.
                    if (observer != null) {
                        observer.onContentRangeInserted(availableAdPosition);
                    } else {
                        DCheck.logException("Observer is null when ad is fetched");
                    }
                }

                @Override
                public void onFailure() {
                    // A failed request uses up no position.
                    mMetricReporter.emitMetric(1, "Request.Failure");
                }
            });
        }
    }

    @Override
    public void fetchMore() {}

    @Override
    public void addObserver(ContentProvider$Observer observer) {
        mObserver = observer;
    }

    @Override
    public void destroy() {
        // Only the observer is cleared; stored items, offsets and queued positions remain, and
        // later responses are stored without notice.
        mObserver = null;
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    @Override
    public Object getItemAt(int providerIndex) {
        // Returns null for any position without an ad.
        return mAssignedAdPositionToAdItemMap.get(providerIndex);
    }

    @Override
    public int getSize() {
        return mAssignedAdPositionToAdItemMap.size();
    }
}

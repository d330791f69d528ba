/*
 * Supplies tasks that look up one URL's favicon and signal completion through a CountDownLatch
 * passed in by the caller. Retrieval starts an asynchronous icon request at the first configured
 * size. Each callback without a bitmap retries at the next size, and the callback that ends the
 * chain stores a one-element result list and counts the latch down. Each thread gets its own icon
 * bridge through the shared ThreadLocal, created on first use and released by the cleanup task.
 * Removal is not supported.
 */
package com.amazon.slate.browser.favicon;

import android.content.Context;
import android.content.res.Resources;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.content.provider.SynchronousBrowserDataAccessor$BrowserDataTaskProvider;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.components.favicon.LargeIconBridge;

public final class FaviconDataTaskProvider
        implements SynchronousBrowserDataAccessor$BrowserDataTaskProvider {

    public static final int SMALL_FAVICON_SIZE_RES = R.dimen.fetched_favicon_icon_small_size;
    public static final int MED_FAVICON_SIZE_RES = R.dimen.fetched_favicon_icon_med_size;
    public static final int LARGE_FAVICON_SIZE_RES = R.dimen.fetched_favicon_icon_size;
    public static final int XSMALL_FAVICON_SIZE_RES = R.dimen.fetched_favicon_icon_xsmall_size;
    public final ThreadLocalLargeIconBridgeFacade mLargeIconBridgeFacade;
    /**
     * Volatile, so a read on any thread sees the latest list stored by the callback. It is null
     * until a first lookup finishes.
     */
    public volatile List mLastRetrievalTaskResults;
    public final int[] mFaviconSizes;
    public final String mUrlToRequestFaviconFor;
    public final MetricReporter mMetricReporter;

    public FaviconDataTaskProvider(final Context context,
            final ThreadLocalLargeIconBridgeFacade largeIconBridgeFacade,
            final String urlToRequestFaviconFor, final MetricReporter metricReporter) {
        mLargeIconBridgeFacade = largeIconBridgeFacade;
        mUrlToRequestFaviconFor = urlToRequestFaviconFor;
        mMetricReporter = metricReporter;
        final Resources resources = context.getResources();
        // Pixel sizes in the order large, medium, small, extra-small resource; an index into this
        // array is the retry step.
        mFaviconSizes = new int[] {resources.getDimensionPixelSize(LARGE_FAVICON_SIZE_RES),
                resources.getDimensionPixelSize(MED_FAVICON_SIZE_RES),
                resources.getDimensionPixelSize(SMALL_FAVICON_SIZE_RES),
                resources.getDimensionPixelSize(XSMALL_FAVICON_SIZE_RES)};
    }

    @Override
    public final long getAsyncTaskWaitTimeMs() {
        return 2000L;
    }

    @Override
    public final FutureTask getBrowserDataRetrievalTask(final CountDownLatch latch) {
        // The task returns null; the favicon arrives later in mLastRetrievalTaskResults.
        final var futureTask = new FutureTask(() -> {
            getFaviconDataForUrl(mUrlToRequestFaviconFor, 0, latch);
            return null;
        });
        return futureTask;
    }

    @Override
    public final FutureTask getCleanupTask() {
        final var cleanupFutureTask = new FutureTask(() -> {
            // ThreadLocal.get reads the running thread's bridge, so this releases only a bridge
            // created on the thread that runs the cleanup.
            final ThreadLocal mThreadLocalLargeIconBridge =
                    mLargeIconBridgeFacade.mThreadLocalLargeIconBridge;
            final LargeIconBridge bridge = (LargeIconBridge) mThreadLocalLargeIconBridge.get();
            if (bridge != null) {
                bridge.destroy();
                // Clearing the slot makes the next lookup on this thread build a new bridge rather
                // than reuse a destroyed one.
                mThreadLocalLargeIconBridge.remove();
            }
            return null;
        });
        return cleanupFutureTask;
    }

    public final void getFaviconDataForUrl(
            final String url, final int faviconSize, final CountDownLatch latch) {
        // faviconSize is an index into mFaviconSizes, not a pixel value.
        final int faviconSizeDp = mFaviconSizes[faviconSize];
        final ThreadLocalLargeIconBridgeFacade largeIconBridgeFacade =
                mLargeIconBridgeFacade;
        final ThreadLocal mThreadLocalLargeIconBridge =
                largeIconBridgeFacade.mThreadLocalLargeIconBridge;
        LargeIconBridge bridge = (LargeIconBridge) mThreadLocalLargeIconBridge.get();

        // The first lookup on a thread builds a bridge from the last used regular profile's
        // original profile and caches it for later lookups on that thread.
        if (bridge == null) {
            final var bridgeFactory = largeIconBridgeFacade.mBridgeFactory;
            bridgeFactory.getClass();
            bridge = new LargeIconBridge(
                    ProfileManager.getLastUsedRegularProfile().getOriginalProfile());
            mThreadLocalLargeIconBridge.set(bridge);
        }

        bridge.getLargeIconForStringUrl(
                url, faviconSizeDp, (bitmap, fallbackColor, isFallbackColor, iconType) -> {
                    // Without an icon, retry with the next smaller size.
                    if (bitmap == null) {
                        // For example, a miss at index 0 retries at 1, then 2, then 3, and a miss
                        // at 3 stops. The return keeps an intermediate attempt from counting the
                        // latch down.
                        if (faviconSize + 1 < mFaviconSizes.length) {
                            getFaviconDataForUrl(url, faviconSize + 1, latch);
                            return;
                        } else {
                            // After the last size misses, the metric is emitted and a result with
                            // a null bitmap and the fallback color is still stored.
                            mMetricReporter.emitMetric(1, "FetchIcon.NoIconFound");
                        }
                    }

                    final FaviconData faviconData = new FaviconData(fallbackColor, bitmap);
                    mLastRetrievalTaskResults = Collections.singletonList(faviconData);
                    // Only the attempt that ends the chain counts down, once, so a waiter on the
                    // latch wakes after a hit or after every size has missed.
                    latch.countDown();
                });
    }

    @Override
    public final String getMetricsPrefix() {
        return "FaviconData";
    }

    @Override
    public final int getResultsFromLastRemovalTask() {
        DCheck.logException("Removing favicons is not supported.");
        return 0;
    }

    @Override
    public final List getResultsFromLastRetrievalTask() {
        // Returns what the most recent finished lookup stored.
        return mLastRetrievalTaskResults;
    }

    @Override
    public final long getSyncedTaskRunTimeoutMs() {
        return 2000L;
    }

    @Override
    public final FutureTask removeDataTask(
            final CountDownLatch latch, final BookmarkItem itemToRemove) {
        final var faviconData = (Object) itemToRemove instanceof FaviconData
                ? (FaviconData) (Object) itemToRemove : null;
        // Logs and returns null, so no removal task is produced.
        DCheck.logException("Removing favicons is not supported.");
        return null;
    }
}

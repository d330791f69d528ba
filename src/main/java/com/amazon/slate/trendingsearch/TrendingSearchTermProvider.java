/*
 * Supplies trending search terms to a start page list. fetchContent prepares and launches a
 * background request task, and TermsReceivedCallback later swaps in the returned list and notifies
 * observers. The request handler tracks one pending task: each accepted fetch cancels the previous
 * task, and destroy cancels the current one. When personalization is on, cookies are fetched on
 * the UI thread and passed to the task through a one-slot queue.
 */
package com.amazon.slate.trendingsearch;

import android.content.Context;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.browser.BingFormCodes;
import com.amazon.slate.browser.startpage.recycler.ContentProvider;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;
import com.amazon.slate.cookies.CookieBridge;
import com.amazon.slate.cookies.CookieBridgeTrendsTask;
import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.trendingsearch.request.Device;
import com.amazon.slate.trendingsearch.request.RequestThrottler;
import com.amazon.slate.trendingsearch.request.TrendingRequest;
import com.amazon.slate.trendingsearch.request.TrendingSearchRequestHandler;
import com.amazon.slate.trendingsearch.request.TrendingSearchRequestHandler$CookieCallback;
import com.amazon.slate.trendingsearch.request.TrendingSearchRequestHandler$ClearPendingTaskCallback;
import com.amazon.slate.trendingsearch.request.TrendingSearchRequestTask;
import com.amazon.slate.utils.DCheckWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import org.chromium.base.ObserverList;
import org.chromium.base.ThreadUtils;
import org.chromium.base.task.AsyncTask;
import org.chromium.base.task.PostTask;

public final class TrendingSearchTermProvider implements ContentProvider {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    public static TrendingSearchTermProvider sInstance;
    public final DCheckWrapper mDCheck;
    public final ObserverList mObservers;
    public final TrendingSearchRequestHandler mRequestHandler;
    /**
     * Starts as an empty list, so getSize returns 0 before any response arrives; replaced as a
     * whole by TermsReceivedCallback.
     */
    public List mTrendingSearchTermList;

    public TrendingSearchTermProvider(TrendingSearchRequestHandler trendingSearchRequestHandler, DCheckWrapper dCheckWrapper) {
        this.mRequestHandler = trendingSearchRequestHandler;
        this.mTrendingSearchTermList = new ArrayList();
        this.mObservers = new ObserverList();
        this.mDCheck = dCheckWrapper;
    }

    public static TrendingSearchTermProvider getInstance() {
        // The shared instance gets a handler that reports metrics under the TrendingSearch prefix
        // and runs requests on a sequenced task runner.
        if (sInstance == null) {
            sInstance = new TrendingSearchTermProvider(new TrendingSearchRequestHandler(new TrendingRequest(), new CookieBridge(), MetricReporter.withPrefixes("TrendingSearch"), PostTask.createSequencedTaskRunner(5)), new DCheckWrapper());
        }
        return sInstance;
    }

    @Override // com.amazon.slate.browser.startpage.recycler.ContentProvider
    public final void addObserver(ContentProvider$Observer contentProvider$Observer) {
        this.mObservers.addObserver(contentProvider$Observer);
    }

    @Override // com.amazon.slate.browser.startpage.recycler.ContentProvider
    public final void destroy() {
        TrendingSearchRequestHandler trendingSearchRequestHandler = this.mRequestHandler;
        AsyncTask asyncTask = trendingSearchRequestHandler.mTrendingSearchRequestTask;
        // With no pending request this returns at once; otherwise the task is cancelled with
        // interruption allowed and the handler's reference cleared.
        if (asyncTask == null) {
            return;
        }
        asyncTask.cancel(true);
        trendingSearchRequestHandler.mTrendingSearchRequestTask = null;
    }

    @Override // com.amazon.slate.browser.startpage.recycler.ContentProvider
    public final void fetchContent() {
        TermsReceivedCallback termsReceivedCallback = new TermsReceivedCallback(this);
        TrendingSearchRequestHandler trendingSearchRequestHandler = this.mRequestHandler;
        RequestThrottler requestThrottler = trendingSearchRequestHandler.mRequestThrottler;
        requestThrottler.getClass();
        long currentTimeMillis = System.currentTimeMillis();
        // A call made before the release time returns without sending anything or notifying
        // observers, so the list keeps its previous contents; for example, release time 10000 and
        // now 9500 means no request.
        if (currentTimeMillis < requestThrottler.mReleaseThrottleTime) {
            return;
        }
        // Recorded only for calls that pass the throttle check.
        requestThrottler.mLastAcceptedExecutionTime = currentTimeMillis;
        MetricReporter metricReporter = trendingSearchRequestHandler.mMetricReporter;
        TrendingRequest trendingRequest = trendingSearchRequestHandler.mTrendingRequest;
        AsyncTask asyncTask = trendingSearchRequestHandler.mTrendingSearchRequestTask;
        ArrayBlockingQueue arrayBlockingQueue = null;
        // The previous task is cancelled before a new one is built, so the handler only ever
        // tracks the newest request.
        if (asyncTask != null) {
            asyncTask.cancel(true);
            trendingSearchRequestHandler.mTrendingSearchRequestTask = null;
        }
        KeyValueStoreManager keyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        // Personalization defaults to on when the key is unset. In that case a one-slot queue is
        // created, and a cookie task posted to the UI thread fills it through the callback. The
        // request task receives this queue, or null when personalization is off.
        if (keyValueStoreManager.readBoolean("TrendingSearchPersonalization", true)) {
            ArrayBlockingQueue arrayBlockingQueue2 = new ArrayBlockingQueue(1);
            CookieBridge cookieBridge = trendingSearchRequestHandler.mCookieBridge;
            TrendingSearchRequestHandler$CookieCallback cookieCallback = new TrendingSearchRequestHandler$CookieCallback(arrayBlockingQueue2);
            cookieBridge.getClass();
            ThreadUtils.runOnUiThread(new CookieBridgeTrendsTask(cookieBridge, cookieCallback));
            arrayBlockingQueue = arrayBlockingQueue2;
        }
        // The shared TrendingRequest object is modified in place on each fetch, with fresh request
        // and impression ids and the current form code.
        trendingRequest.mRequestId = UUID.randomUUID().toString();
        Device device = trendingRequest.mDevice;
        String uuid = UUID.randomUUID().toString();
        trendingRequest.mImp.mImpressionId = uuid;
        String codeFor = BingFormCodes.getResolver().getCodeFor(6);
        trendingRequest.mSite.mPublisher.mPublisherExt.mFormCode = codeFor;
        // Personalization on sends doNotPersonalize 0 and doNotTrack from the do-not-track
        // setting, which is 0 when unset. Personalization off forces both fields to 1.
        if (keyValueStoreManager.readBoolean("TrendingSearchPersonalization", true)) {
            device.mDeviceExt.mDoNotPersonalize = 0;
            device.mDoNotTrack = keyValueStoreManager.readBoolean("do_not_track_switch", false) ? 1 : 0;
        } else {
            device.mDeviceExt.mDoNotPersonalize = 1;
            device.mDoNotTrack = 1;
        }
        // The elapsed-time tracker reports through the reporter's timed metric method.
        TrendingSearchRequestTask trendingSearchRequestTask = new TrendingSearchRequestTask(trendingRequest, arrayBlockingQueue, metricReporter, ElapsedTimeTracker.withNsPrecision(metricReporter::emitTimedMetric));
        trendingSearchRequestHandler.mTrendingSearchRequestTask = trendingSearchRequestTask;
        // The terms callback is registered before the callback that clears the handler's pending
        // task.
        trendingSearchRequestTask.mResponseCallbacks.add(termsReceivedCallback);
        TrendingSearchRequestTask trendingSearchRequestTask2 = trendingSearchRequestHandler.mTrendingSearchRequestTask;
        TrendingSearchRequestHandler$ClearPendingTaskCallback clearPendingTaskCallback = new TrendingSearchRequestHandler$ClearPendingTaskCallback(trendingSearchRequestHandler);
        trendingSearchRequestTask2.mResponseCallbacks.add(clearPendingTaskCallback);
        trendingSearchRequestHandler.mTrendingSearchRequestTask.executeOnTaskRunner(trendingSearchRequestHandler.mTaskRunner);
        // Counted once the task has been handed to the task runner, not when a response arrives.
        metricReporter.emitMetric(1, "Request.Send");
    }

    @Override // com.amazon.slate.browser.startpage.recycler.ContentProvider
    public final void fetchMore() {
    }

    @Override // com.amazon.slate.browser.startpage.recycler.ContentProvider
    public final int getSize() {
        return this.mTrendingSearchTermList.size();
    }

    @Override // com.amazon.slate.browser.startpage.recycler.ContentProvider
    public final String getTitle(Context context) {
        // This provider supplies no title.
        return null;
    }

    @Override // com.amazon.slate.browser.startpage.recycler.ContentProvider
    public final TrendingRecommendationItem getItemAt(int i) {
        // Valid indexes run from 0 to size minus 1. Any other index logs an exception and returns
        // null; for example, index 3 on a 3-item list returns null.
        if (i >= 0 && i < this.mTrendingSearchTermList.size()) {
            return (TrendingRecommendationItem) this.mTrendingSearchTermList.get(i);
        }
        this.mDCheck.getClass();
        DCheck.logException("Position is out of bounds");
        return null;
    }
}

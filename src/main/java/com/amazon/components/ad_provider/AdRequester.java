/*
 * Answers ad requests for a slot from the cache and pending-prefetch pool that
 * AdProvider.sInstance holds, and issues SDK requests through requestSdk, which prefetch runnables
 * also call. Both public methods expect AdProvider to be initialized, reporting through DCheck
 * when it isn't.
 */
package com.amazon.components.ad_provider;

import android.os.SystemClock;

import androidx.collection.CircularArray;

import com.amazon.components.assertion.DCheck;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;

import java.util.HashMap;
import java.util.Queue;

import org.chromium.base.metrics.RecordHistogram;

public final class AdRequester {
  public final AdRequesterDependencyFactory mDependencyFactory;

  public AdRequester() {
    mDependencyFactory = new AdRequesterDependencyFactory();
  }

  // The request flow of the ad requester is:
  //   1. If a valid cached response exists for the slot, pass it to the callback synchronously.
  //   2. Otherwise, if a prefetch request for the slot is pending, bind the callback to it.
  //   3. Otherwise, issue a new SDK request.
  public void request(DTBAdSize adSize, AdRequestCallback adRequestCallback) {
    if (!AdProvider.isInitialized()) {
      DCheck.logException();
    }
    DCheck.isNotNull(adSize);

    RecordHistogram.recordCount100Histogram(1, "AdProvider.RequestCount");

    String slotUuid = adSize.getSlotUUID();
    HashMap<String, AdResponseCircularBuffer> slotIdToBufferMap =
        AdProvider.sInstance.mAdResponseCache.mSlotIdToBufferMap;
    AdResponse adResponse = null;
    if (slotIdToBufferMap.containsKey(slotUuid)) {
      AdResponseCircularBuffer buffer = slotIdToBufferMap.get(slotUuid);
      // Expired entries are dropped first, so popFirst yields the oldest response that is still
      // valid.
      buffer.popInvalidResponses();
      CircularArray<AdResponse> adResponseCircularArray = buffer.mAdResponseCircularArray;
      if (!adResponseCircularArray.isEmpty()) {
        adResponse = adResponseCircularArray.popFirst();
      }
    }
    if (adResponse != null) {
      // The callback runs synchronously, before request returns.
      adRequestCallback.onSuccess(adResponse);
      RecordHistogram.recordCount100Histogram(1, "AdProvider.Request.CacheHit");
      return;
    }

    PendingPrefetchPool pendingPrefetchPool = AdProvider.sInstance.mPendingPrefetchPool;
    String pendingSlotUuid = adSize.getSlotUUID();
    DCheck.isNotNull(pendingSlotUuid);
    Queue<SdkAdRequestCallbackImpl> pendingQueue = pendingPrefetchPool.mPool.get(pendingSlotUuid);
    SdkAdRequestCallbackImpl pendingRequest = null;
    if (pendingQueue != null) {
      // poll takes the oldest pending prefetch, and the queue stays in the pool even when emptied.
      pendingRequest = pendingQueue.poll();
    }
    if (pendingRequest != null) {
      // Prefetches are queued without a callback, so a non-null one means this entry was already
      // bound.
      if (pendingRequest.mAdRequestCallback != null) {
        DCheck.logException();
      }
      // When the SDK answers, SdkAdRequestCallbackImpl forwards to this callback instead of
      // caching the response.
      pendingRequest.mAdRequestCallback = adRequestCallback;
      RecordHistogram.recordCount100Histogram(1, "AdProvider.Request.BoundToPendingPrefetch");
    } else {
      requestSdk(adSize, new SdkAdRequestCallbackImpl(adSize.getSlotUUID(), adRequestCallback));
    }
  }

  public void requestSdk(DTBAdSize adSize, SdkAdRequestCallbackImpl impl) {
    if (!AdProvider.isInitialized()) {
      DCheck.logException();
    }
    DCheck.isNotNull(adSize);

    DTBAdRequest adRequest = new DTBAdRequest();
    adRequest.setSizes(adSize);
    // Set before loadAd so latency is measured from dispatch; if it stays at -1, the metric
    // records an .Invalid count.
    impl.mRequestTimestampMillis = SystemClock.elapsedRealtime();
    adRequest.loadAd(impl);

    RecordHistogram.recordCount100Histogram(1, "AdProvider.RequestSdkCount");
  }

}

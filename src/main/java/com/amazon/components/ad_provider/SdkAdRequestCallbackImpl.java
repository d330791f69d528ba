/*
 * Receives the SDK result for one slot request. If a caller's callback is bound, success or
 * failure goes straight to it. Otherwise the request was an unclaimed prefetch, so it leaves the
 * pending pool and, on success, its response is stored in the slot's cache buffer. Latency since
 * the timestamp set in requestSdk is recorded on both outcomes. mAdRequestCallback is mutable
 * because AdRequester may bind it after construction.
 */
package com.amazon.components.ad_provider;

import android.os.SystemClock;
import android.util.Log;

import androidx.collection.CircularArray;

import com.amazon.components.assertion.DCheck;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;

import java.util.HashMap;
import java.util.Queue;

import org.chromium.base.metrics.RecordHistogram;

public final class SdkAdRequestCallbackImpl implements DTBAdCallback {
  public final String mSlotUuid;
  /**
   * -1 means the request was never sent through requestSdk, and latency is then counted as
   * .Invalid.
   */
  public long mRequestTimestampMillis = -1;
  public AdRequestCallback mAdRequestCallback;

  public SdkAdRequestCallbackImpl(String slotUuid, AdRequestCallback adRequestCallback) {
    DCheck.isNotNull(slotUuid);
    mSlotUuid = slotUuid;
    mAdRequestCallback = adRequestCallback;
  }

  public void recordRequestLatencyMetric(String metricName) {
    if (mRequestTimestampMillis == -1) {
      RecordHistogram.recordCount100Histogram(1, metricName + ".Invalid");
    } else {
      RecordHistogram.recordTimesHistogram(
          SystemClock.elapsedRealtime() - mRequestTimestampMillis, metricName);
    }
  }

  public void leavePendingPrefetchPool() {
    if (mAdRequestCallback != null) {
      DCheck.logException();
    }
    Queue<SdkAdRequestCallbackImpl> queue =
        AdProvider.sInstance.mPendingPrefetchPool.mPool.get(mSlotUuid);
    if (queue == null) {
      return;
    }
    // Removes this exact instance, since no equals override exists; if AdRequester already polled
    // it, the queue is unchanged.
    queue.remove(this);
  }

  @Override public void onSuccess(DTBAdResponse dtbAdResponse) {
    DCheck.isNotNull(dtbAdResponse);
    recordRequestLatencyMetric("AdProvider.RequestSdk.SuccessLatency");

    AdResponse adResponse = new AdResponse(dtbAdResponse);

    // A bound callback means AdRequester already polled this entry from the pool, so the pool and
    // cache are left untouched.
    if (mAdRequestCallback != null) {
      mAdRequestCallback.onSuccess(adResponse);
      return;
    }

    leavePendingPrefetchPool();

    // We got here before the request handler is bound, save the
    // result for fast lookup later.
    HashMap<String, AdResponseCircularBuffer> slotIdToBufferMap =
        AdProvider.sInstance.mAdResponseCache.mSlotIdToBufferMap;
    if (!slotIdToBufferMap.containsKey(mSlotUuid)) {
      if (slotIdToBufferMap.containsKey(mSlotUuid)) {
        DCheck.logException();
      }
      // A slot's buffer is created lazily, on its first unclaimed response.
      slotIdToBufferMap.put(mSlotUuid, new AdResponseCircularBuffer());
    }
    AdResponseCircularBuffer buffer = slotIdToBufferMap.get(mSlotUuid);
    CircularArray<AdResponse> adResponseCircularArray = buffer.mAdResponseCircularArray;
    if (!adResponse.isValid()) {
      DCheck.logException();
    }
    // Expired entries go before the capacity check, so they don't push out a still-valid response.
    buffer.popInvalidResponses();
    // Drop the oldest response when the buffer is full.
    if (adResponseCircularArray.size() == AdResponseCircularBuffer.MAX_BUFFER_SIZE) {
      adResponseCircularArray.popFirst();
    }
    // Example: with A, B, C held and all valid, D arrives, A is dropped, and the buffer becomes B,
    // C, D.
    adResponseCircularArray.addLast(adResponse);
  }

  @Override public void onFailure(AdError adError) {
    DCheck.isNotNull(adError);
    recordRequestLatencyMetric("AdProvider.RequestSdk.FailureLatency");
    // The error code's ordinal is the sample, and the number of codes is the exclusive maximum.
    RecordHistogram.recordExactLinearHistogram(adError.getCode().ordinal(),
        AdError.ErrorCode.values().length, "AdProvider.RequestSdk.FailureType");
    Log.e("cr_SdkAdRequestCallbackImpl",
        "Ad request failed: " + adError.getCode() + " (" + adError.getMessage() + ")");

    if (mAdRequestCallback != null) {
      mAdRequestCallback.onFailure();
      return;
    }

    leavePendingPrefetchPool();
  }
}

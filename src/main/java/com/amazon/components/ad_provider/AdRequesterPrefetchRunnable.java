/*
 * Starts an SDK request for one slot ahead of demand and registers it as pending. A later
 * AdRequester.request can then bind its callback to it instead of sending a new request.
 */
package com.amazon.components.ad_provider;

import com.amazon.device.ads.DTBAdSize;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import org.chromium.base.metrics.RecordHistogram;

public final class AdRequesterPrefetchRunnable implements Runnable {
  public final AdRequester requester;
  public final DTBAdSize size;

  public AdRequesterPrefetchRunnable(AdRequester requester, DTBAdSize size) {
    this.requester = requester;
    this.size = size;
  }

  @Override public void run() {
    // No callback yet, so if the SDK answers before one is bound, the response goes to the cache.
    SdkAdRequestCallbackImpl impl = new SdkAdRequestCallbackImpl(size.getSlotUUID(), null);
    HashMap<String, Queue<SdkAdRequestCallbackImpl>> pool =
        AdProvider.sInstance.mPendingPrefetchPool.mPool;
    String slotUuid = impl.mSlotUuid;
    Queue<SdkAdRequestCallbackImpl> queue = pool.get(slotUuid);
    if (queue == null) {
      queue = new LinkedList<>();
      pool.put(slotUuid, queue);
    }
    // Queued before requestSdk, so the entry is already in the pool if the SDK answers immediately
    // and leavePendingPrefetchPool runs.
    queue.offer(impl);
    requester.requestSdk(size, impl);
    RecordHistogram.recordCount100Histogram(1, "AdProvider.PrefetchCount");
  }
}

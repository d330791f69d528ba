/*
 * Per-slot FIFO queues of in-flight prefetches: the prefetch runnable appends, AdRequester polls
 * to bind a callback, and unbound requests remove themselves when they finish.
 */
package com.amazon.components.ad_provider;

import java.util.HashMap;
import java.util.Queue;

public final class PendingPrefetchPool {
  public final HashMap<String /* slotUuid */, Queue<SdkAdRequestCallbackImpl>> mPool;

  public PendingPrefetchPool() {
    mPool = new HashMap<>();
  }
}

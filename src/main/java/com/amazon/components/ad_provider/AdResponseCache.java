/*
 * Per-slot buffers of prefetched responses held by AdProvider.sInstance, filled by
 * SdkAdRequestCallbackImpl and drained by AdRequester.
 */
package com.amazon.components.ad_provider;

import java.util.HashMap;

public final class AdResponseCache {
  public final HashMap<String /* ad slot id */, AdResponseCircularBuffer> mSlotIdToBufferMap;

  public AdResponseCache() {
    mSlotIdToBufferMap = new HashMap<>();
  }
}

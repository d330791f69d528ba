package com.amazon.components.ad_provider;

import androidx.collection.CircularArray;

public final class AdResponseCircularBuffer {
  /**
   * Initial capacity; onSuccess keeps the size at this limit by evicting the oldest entry.
   */
  static final int MAX_BUFFER_SIZE = 3;
  // |mAdResponseCircularArray| may contain adResponse with invalid state.
  // adResponse should be verified with {@link AdResponse#isValid} before use.
  public final CircularArray<AdResponse> mAdResponseCircularArray;

  public AdResponseCircularBuffer() {
    mAdResponseCircularArray = new CircularArray<>(MAX_BUFFER_SIZE);
  }

  /**
   * Drops expired entries from the head and stops at the first valid one, relying on entries being
   * in arrival order.
   */
  public void popInvalidResponses() {
    while (!mAdResponseCircularArray.isEmpty()) {
      AdResponse adResponse = mAdResponseCircularArray.get(0);
      if (adResponse.isValid()) {
        return;
      }
      mAdResponseCircularArray.popFirst();
    }
  }
}

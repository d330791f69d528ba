/*
 * Holds the outcome of a pin or unpin: a success flag, the parent collection title (which can be
 * null even on success), and a failure reason; failure() builds a result that has only the reason
 * set.
 */
package com.amazon.components.collections.model.storage;

import androidx.annotation.Nullable;

public final class PinningOperation$PinningResult {
  public final boolean mIsSuccessful;

  @Nullable
  public final String mParentCollectionTitle;

  @Nullable
  public final String mFailureReason;

  public PinningOperation$PinningResult(@Nullable String parentCollectionTitle, @Nullable String failureReason,
      boolean isSuccessful) {
    this.mIsSuccessful = isSuccessful;
    this.mParentCollectionTitle = parentCollectionTitle;
    this.mFailureReason = failureReason;
  }

  public static PinningOperation$PinningResult failure(String failureReason) {
    return new PinningOperation$PinningResult(null, failureReason, false);
  }
}

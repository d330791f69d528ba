package com.amazon.components.collections.model.storage;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@SuppressWarnings("ALL")
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public final class PinnedFlagUpdate {
  public final int mId;

  // Always true; included in equals, hashCode and toString.
  private final boolean mIsPinned = true;
}

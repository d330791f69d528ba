package com.amazon.cloud9.bifrost.bookmarks;

import com.amazon.cloud9.bifrost.HeimdallrService$1;

/**
 * Gives fetch callbacks access to the model's store and to the service used as the broadcast
 * context.
 */
public final class BookmarkModel$1 {

  public final BookmarkModel model;

  public final HeimdallrService$1 cb;

  /**
   * Constructs the callback with references to the model and the caller.
   */
  public BookmarkModel$1(
          BookmarkModel model,
          HeimdallrService$1 cb) {
    this.model = model;
    this.cb = cb;
  }
}

package com.amazon.cloud9.bifrost.bookmarks;

import android.content.Context;
import android.content.Intent;

public final class FetchHandler$1 {

  public final FetchHandler handler;

  public final BookmarkModel$1 cb;

  /**
   * Constructs a new fetch callback with a reference to handler and the given callback.
   *
   * @param callback  The object to invoke when fetch succeeded or failed.
   */
  public FetchHandler$1(
          FetchHandler handler,
          BookmarkModel$1 callback) {
    this.handler = handler;
    cb = callback;
  }

  /**
   * Cleans up when fetch is aborted: clears the staged bookmarks and broadcasts the status.
   *
   * @param errorcode An integer corresponding to the stopping error.
   */
  public void onFetchAborted(int errorcode) {
    // Cleared first, so another fetch may start even if the cleanup below throws.
    handler.inProgress = false;
    // A null selection removes every staged row, which discards any partial fetch results.
    cb.model.store.db.delete("STAGED_BOOKMARKS", null, null);
    Context context = cb.cb.service;
    // Restricted to the app's own package. The error code travels in the sync status extra.
    Intent intent = new Intent("com.amazon.cloud9.bifrost.action.HEIMDALLR_STATUS")
            .setPackage("com.amazon.cloud9")
            .putExtra("com.amazon.cloud9.bifrost.extras.SYNC_STATUS", errorcode);
    context.getApplicationContext().sendBroadcast(intent);
  }
}

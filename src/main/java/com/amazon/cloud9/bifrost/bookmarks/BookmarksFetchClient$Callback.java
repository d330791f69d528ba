/*
 * Receives fetched bookmark pages, a signal that none remain, or an abort reason code.
 */
package com.amazon.cloud9.bifrost.bookmarks;

import java.util.List;

public interface BookmarksFetchClient$Callback
{
  void noPageLeftToFetch();
  
  void onFetchAborted(int reason);
  
  void onPageFetched(List<BookmarkItem> bookmarks);
}

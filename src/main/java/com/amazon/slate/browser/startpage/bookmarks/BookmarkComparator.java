/*
 * Orders bookmark items for the start page in one of three ways chosen by kind, and each way puts
 * folders before non-folders. Kind 0 sorts by timestamp with the newest first. Kind 1 sorts by
 * title using the default-locale Collator. Any other kind compares two folders by title and two
 * other bookmarks by the host of their URL.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.slate.browser.bookmark.BookmarkItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.Collator;
import java.util.Comparator;

/** Compares two Bookmark items to each other */
public final class BookmarkComparator implements Comparator {
  /**
   * Selects the ordering: 0 by date, 1 by title, and any other value by domain; the no-argument
   * constructor picks 0.
   */
  public final int kind;

  public BookmarkComparator() {
    this.kind = 0;
  }

  public final int compare(Object first, Object second) {
    BookmarkItem bookmarkItem = (BookmarkItem) first;
    BookmarkItem bookmarkItem2 = (BookmarkItem) second;
    switch (this.kind) {
      case 0:
        // Subtracting the first timestamp from the second gives descending order: timestamps 100
        // and 200 give signum(100) = 1, so the older first item sorts after the second.
        return bookmarkItem.mIsFolder == bookmarkItem2.mIsFolder
            ? Long.signum(bookmarkItem2.mTimeStamp - bookmarkItem.mTimeStamp)
            : bookmarkItem.mIsFolder ? -1 : 1;
      case 1:
        return bookmarkItem.mIsFolder == bookmarkItem2.mIsFolder
            ? Collator.getInstance().compare(bookmarkItem.mTitle, bookmarkItem2.mTitle)
            : bookmarkItem.mIsFolder ? -1 : 1;
      default:
        boolean isFolder = bookmarkItem.mIsFolder;
        if (isFolder && bookmarkItem2.mIsFolder) {
          return Collator.getInstance().compare(bookmarkItem.mTitle, bookmarkItem2.mTitle);
        } else if (isFolder) {
          return -1;
        } else if (bookmarkItem2.mIsFolder) {
          return 1;
        }
        // Neither item is a folder: compare by host. A URL that cannot be parsed counts as an
        // empty host.
        return Collator.getInstance().compare(getHost(bookmarkItem.mUrl), getHost(bookmarkItem2.mUrl));
    }
  }

  private static String getHost(String url) {
    try {
      return new URL(url).getHost();
    } catch (MalformedURLException unused) {
      return "";
    }
  }

  public BookmarkComparator(BookmarkComparatorFactory bookmarkComparatorFactory, int kind) {
    this.kind = kind;
  }
}

/*
 * Supplies the bookmark comparator for each sort choice by building a BookmarkComparator with the
 * matching kind: the default kind 0 for date, 1 for title and 2 for domain.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.slate.browser.startpage.PersistentSortBy;

import java.util.Comparator;

/** Implementation of the factory for bookmark comparators */
public final class BookmarkComparatorFactory extends PersistentSortBy.ComparatorFactory {
  @Override
  public final Comparator getByDateComparator() {
    return new BookmarkComparator();
  }

  @Override
  public final Comparator getByDomainComparator() {
    return new BookmarkComparator(this, 2);
  }

  @Override
  public final Comparator getByTitleComparator() {
    return new BookmarkComparator(this, 1);
  }
}

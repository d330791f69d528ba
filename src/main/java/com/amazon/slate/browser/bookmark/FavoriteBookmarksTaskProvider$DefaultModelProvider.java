/*
 * A type with no members, handed to the favorite bookmarks task provider's constructor.
 */
package com.amazon.slate.browser.bookmark;

public final class FavoriteBookmarksTaskProvider$DefaultModelProvider {}

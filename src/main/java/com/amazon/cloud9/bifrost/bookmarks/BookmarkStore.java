/*
 * Declares a bookmark store interface that has no members.
 */
package com.amazon.cloud9.bifrost.bookmarks;

public interface BookmarkStore
{
}

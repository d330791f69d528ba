/*
 * Declares a bookmarks fetch client interface that has no members.
 */
package com.amazon.cloud9.bifrost.bookmarks;

public interface BookmarksFetchClient
{
}

/*
 * Empty final class that declares no fields, constructors or methods.
 */
package com.amazon.cloud9.bifrost.bookmarks.graphql;

public final class FetchBookmarksQuery$FetchBookmarks$1$1 {
}

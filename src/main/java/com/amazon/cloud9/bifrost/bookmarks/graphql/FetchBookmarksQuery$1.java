/*
 * Empty final class; FetchBookmarksQuery keeps one instance in OPERATION_NAME.
 */
package com.amazon.cloud9.bifrost.bookmarks.graphql;

public final class FetchBookmarksQuery$1 {
}

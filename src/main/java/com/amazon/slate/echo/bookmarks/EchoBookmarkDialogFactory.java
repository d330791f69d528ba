/*
 * Holds no members; instances are only handed on to the bookmarks presenter.
 */
package com.amazon.slate.echo.bookmarks;

public final class EchoBookmarkDialogFactory {
}

/*
 * Empty marker type through which a dialog refers back to its presenter.
 */
package com.amazon.slate.echo.bookmarks;

public interface EchoBookmarkDialog$Presenter {
}

/*
 * Dialog fragment whose dismissal clears mIsDialogShowing on its presenter, when one is set, so
 * another edit dialog can open; the base class then finishes the dismissal.
 */
package com.amazon.slate.echo.bookmarks;

import android.content.DialogInterface;

import com.amazon.slate.browser.StackableDialogFragment;

public class EchoBookmarkDialog extends StackableDialogFragment {
    public EchoBookmarkDialog$Presenter mPresenter;

    @Override

    public final void onDismiss(DialogInterface dialogInterface) {
        EchoBookmarkDialog$Presenter presenter = this.mPresenter;
        if (presenter != null) {
            ((EchoBookmarksPresenter) presenter).mIsDialogShowing = false;
        }
        super.onDismiss(dialogInterface);
    }
}

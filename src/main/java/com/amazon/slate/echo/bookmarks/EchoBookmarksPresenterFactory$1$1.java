/*
 * View holder that only wraps a row view and adds no fields of its own.
 */
package com.amazon.slate.echo.bookmarks;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

public final class EchoBookmarksPresenterFactory$1$1 extends RecyclablePresenter$ViewHolder {
    public EchoBookmarksPresenterFactory$1$1(View view) {
        super(view);
    }
}

package com.amazon.slate.browser.startpage.news;

import android.view.View;

import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;

// An onClick listener that resets the start page state when clicked
public final class PopupHandler$1 implements View.OnClickListener {
    public final PopupHandler handler;

    public PopupHandler$1(PopupHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        ((StartPageUtilsDelegate) handler.mStartPage).updateState(null);
    }
}

/*
 * Runs the clear-all request when the clear dialog's positive button is pressed.
 */
package com.amazon.slate.browser.startpage;

import J.N;

import android.content.DialogInterface;

import com.amazon.reading_list.ReadingListBridge;

public final class ReadingListPresenter$4 implements DialogInterface.OnClickListener {
    public final ReadingListPresenter mPresenter;

    public ReadingListPresenter$4(ReadingListPresenter readinglistpresenter) {
        this.mPresenter = readinglistpresenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReadingListBridge bridge = this.mPresenter.mBridge;
        // The callback is built with 0, so it counts the clear-all metric once the result comes
        // back true.
        N.M2Zlibh0(bridge.mNativeBridge, bridge, new ReadingListPresenter$4$1(0));
    }
}

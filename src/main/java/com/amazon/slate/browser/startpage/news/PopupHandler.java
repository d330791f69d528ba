/*
 * Holds state for a start-page popup: the page and the ids of its overlay and grid views. It also
 * has public mutable fields for the context, factory, grid, overlay, presenter and flags, which
 * stay null or false until assigned elsewhere.
 */
package com.amazon.slate.browser.startpage.news;

import android.content.Context;
import android.widget.FrameLayout;

import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler;
import com.amazon.slate.widget.WrappedFlexGridView;

import org.chromium.chrome.browser.ui.native_page.BasicNativePage;

public final class PopupHandler {
    public Context mContext;
    public MoreNewsFactory mFactory;
    public WrappedFlexGridView mGrid;
    public final int mGridId;
    public boolean mIsShown;
    public FrameLayout mOverlay;
    public final int mOverlayId;
    public PresenterRecycler mPresenter;
    public boolean mShouldShow;
    public final BasicNativePage mStartPage;

    public PopupHandler(StartPageUtilsDelegate startPageDelegate, int overlayId, int gridId) {
        // The delegate must also be a BasicNativePage, or this cast throws ClassCastException.
        this.mStartPage = (BasicNativePage) startPageDelegate;
        this.mOverlayId = overlayId;
        this.mGridId = gridId;
    }
}

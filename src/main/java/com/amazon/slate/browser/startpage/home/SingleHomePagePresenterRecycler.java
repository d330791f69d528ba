/*
 * Sets up the single home page grid. On construction, tab show and configuration change it
 * recomputes the side padding, so the grid stays a fixed width centred in the window with a
 * minimum margin. It also lazily creates one full-viewport decoration, adds it to the grid once,
 * and records which view types should use it.
 */
package com.amazon.slate.browser.startpage.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.SlateDisplayUtilities;
import com.amazon.slate.browser.startpage.recycler.FullViewPortDecoration;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler;

import gen.base_module.R;

public final class SingleHomePagePresenterRecycler extends PresenterRecycler {
    public final SlateDisplayUtilities mSlateDisplayUtilities;
    public final Context mContext;
    public final Activity mActivity;
    public final Resources mResources;
    public FullViewPortDecoration mFullViewPortDecoration;

    public SingleHomePagePresenterRecycler(
            final Context context,
            int defaultColumnCount,
            int displayOrientation,
            SingleHomePageFactory viewHolderFactory,
            SlateDisplayUtilities slateDisplayUtilities) {
        super(context, defaultColumnCount, displayOrientation, viewHolderFactory);
        mContext = context;
        mSlateDisplayUtilities = slateDisplayUtilities;

        mResources = context.getResources();
        // Marks the shared grid as the single start page before the first padding pass.
        mFlexGrid.mIsSingleStartPage = true;
        mActivity = SlateContextUtilities.unwrapActivityFromContext(context);
        DCheck.isNotNull(mActivity);
        setGridPadding();
    }

    @Override
    public final void onBrowserTabShown() {
        super.onBrowserTabShown();
        setGridPadding();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Padding is recomputed after the base handling because a rotation or window resize
        // changes the width that the padding is derived from.
        super.onConfigurationChanged(newConfig);
        setGridPadding();
    }

    public final void setGridPadding() {
        int gridWidth = mResources.getDimensionPixelSize(R.dimen.start_page_home_grid_width);
        int gridMinPadding = mResources.getDimensionPixelSize(R.dimen.start_page_home_grid_min_padding);
        // Without an activity, the minimum padding is used as is.
        int gridPadding = gridMinPadding;
        if (mActivity != null) {
            DisplayMetrics displayMetrics = SlateDisplayUtilities.getWindowDisplayMetrics(mActivity);
            // Example: a window 1280 px wide with a 960 px grid width gives (1280 − 960) / 2 = 160
            // px per side; integer division drops an odd pixel.
            gridPadding = (displayMetrics.widthPixels - gridWidth) / 2;
            // A window narrower than the grid gives zero or negative padding; this is only logged,
            // and the max below lifts it to the minimum.
            if (!(gridPadding > 0)) {
                DCheck.logException("The grid padding should be positive.");
            }
            // We want a fixed width grid -- which we do by having a larger padding for larger
            // window, but we want to set a minimum padding as well.
            gridPadding = Math.max(gridPadding, gridMinPadding);
        }
        mFlexGrid.setPadding(gridPadding, 0, gridPadding, 0);
    }

    /**
     * Used to request for apply {@link FullViewPortDecoration} to a specific view type.
     */
    public final void setViewTypeToUseFullViewPort(int viewType) {
        // The first call builds the decoration from the default display, a copy of the resource
        // display metrics and the grid width, and registers it on the grid once; later calls only
        // add the view type.
        if (mFullViewPortDecoration == null) {
            int gridWidth = mResources.getDimensionPixelSize(R.dimen.start_page_home_grid_width);
            Display display = SlateContextUtilities.unwrapActivityFromContext(mContext).getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            displayMetrics.setTo(mContext.getResources().getDisplayMetrics());
            mFullViewPortDecoration = new FullViewPortDecoration(display, displayMetrics, gridWidth);
            mFlexGrid.addItemDecoration(mFullViewPortDecoration);
        }
        mFullViewPortDecoration.mViewsThatAreFullWidth.add(viewType);
    }
}

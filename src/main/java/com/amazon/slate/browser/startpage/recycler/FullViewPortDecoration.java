package com.amazon.slate.browser.startpage.recycler;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

/**
 * A {@link RecyclerView.ItemDecoration} that is intended to be dynamically added
 * to a RecyclerView in order to indicate that some of its views should be layed out
 * in the "full viewport" which involves maximizing their overall width relative to the
 * StartPage and backing out of the horizontal padding added as a consequence to the
 * contained RecyclerView.
 */
public final class FullViewPortDecoration extends RecyclerView.ItemDecoration {
    /**
     * View ids, not adapter positions, select which children are widened; a view must have a
     * matching id to qualify.
     */
    public final HashSet<Integer> mViewsThatAreFullWidth;
    public final Display mDisplay;
    /**
     * Reused on every offset query and refilled from the display each time.
     */
    public final DisplayMetrics mDisplayMetrics;
    public final int mContentWidth;

    /**
     * Instantiate a new FullViewPortDecoration that will remove horizontal
     * padding equivalent to the difference between {@code defaultContentWidth} and
     * overall screen width.
     *
     * @param display An object that describes a display connected to this device.
     * @param displayMetrics An object that receives the display's metrics.
     * @param defaultContentWidth The desired content width.
     */
    public FullViewPortDecoration(Display display, DisplayMetrics displayMetrics, int defaultContentWidth) {
        mDisplay = display;
        mDisplayMetrics = displayMetrics;
        mContentWidth = defaultContentWidth;
        mViewsThatAreFullWidth = new HashSet<>();
    }

    /**
     * Returns item offsets to undo horizontal padding of the RecyclerView if they qualify.
     * @param outRect the rectangle which will receive the offsets.
     * @param view the view which maybe cropped to modified bounds.
     * @param parent the containing RecyclerView.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Boxed for the HashSet lookup; a view without an id reports View.NO_ID.
        final Integer id = view.getId();
        if (mViewsThatAreFullWidth.contains(id)) {
            // Read per call, so a changed display width takes effect at the next layout.
            mDisplay.getMetrics(mDisplayMetrics);
            // Back out the 1/2 diff between the display metrics' width and mContentWidth.
            int widthOffset = -Math.max(0, (mDisplayMetrics.widthPixels - mContentWidth) / 2);
            // Negative left and right offsets pull the view into the parent's horizontal padding.
            // E.g. a 1920 px display with 1200 content gives -360 on each side; a display narrower
            // than the content gives 0.
            outRect.set(widthOffset, 0, widthOffset, 0);
        }
    }
}

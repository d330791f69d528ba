package com.amazon.components.collections.gallery;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.collections.detail.CollectablePageViewAdapter;

import java.util.Optional;

/**
 * Grid whose layout manager is fixed by initialize; its column count follows the orientation.
 */
public class CollectionsGridView extends RecyclerView {
    public GridLayoutManager mLayoutManager;
    public CollectablePageViewAdapter mOrientationChangeListener;
    public int mNumColumnsInPortrait;
    public int mNumColumnsInLandscape;
    public Optional mFooterPositionLookup;
    /** Made by initialize; registered with the context while the grid is attached. */
    private ComponentCallbacks mConfigurationCallbacks;

    public CollectionsGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        mLayoutManager = null;
        mNumColumnsInPortrait = 3;
        mNumColumnsInLandscape = 3;
        mFooterPositionLookup = Optional.empty();
    }

    /**
     * Initializes the grid with configured margins, and column spans.
     */
    public final void initialize(int verticalMargin, int horizontalMargin) {
        // Starts with 3 spans; resizeColumnsForOrientation applies the real count afterwards.
        mLayoutManager = new GridLayoutManager(getContext(), 3);
        super.setLayoutManager(mLayoutManager);
        if (mLayoutManager != null) {
            addItemDecoration(new CollectionsGridView$CollectionsGridItemDecoration(mLayoutManager, verticalMargin));
        }

        // A second call replaces the callbacks rather than adding more.
        if (mConfigurationCallbacks != null) getContext().unregisterComponentCallbacks(mConfigurationCallbacks);

        // On every configuration change while the grid is attached, column counts are applied
        // again and decorations are invalidated so offsets are recomputed for the new span count.
        mConfigurationCallbacks = new ComponentCallbacks() {
            @Override
            public final void onConfigurationChanged(Configuration configuration) {
                resizeColumnsForOrientation(configuration.orientation);
                invalidateItemDecorations();
            }
            @Override
            public final void onLowMemory() {
            }
        };
        if (isAttachedToWindow()) getContext().registerComponentCallbacks(mConfigurationCallbacks);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mConfigurationCallbacks == null) return;
        getContext().registerComponentCallbacks(mConfigurationCallbacks);
        // A change made while the grid was detached is applied now.
        mConfigurationCallbacks.onConfigurationChanged(getResources().getConfiguration());
    }

    /** Unregistered when the grid leaves its window, so its context no longer keeps a grid that is gone. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mConfigurationCallbacks != null) getContext().unregisterComponentCallbacks(mConfigurationCallbacks);
    }

    /**
     * Sets the number of columns that this grid should use per each orientation.
     *
     * Can be called more than once.
     *
     * @param orientation Configuration.ORIENTATION_PORTRAIT or
     *                    Configuration.ORIENTATION_LANDSCAPE
     */
    public final void resizeColumnsForOrientation(int orientation) {
        CollectionsGridViewLog.log(orientation,
                "resizeColumnsForOrientation: ", "cr_CollectionsGridView");
        // Calls made before initialize only log.
        if (mLayoutManager == null) return;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutManager.setSpanCount(mNumColumnsInPortrait);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLayoutManager.setSpanCount(mNumColumnsInLandscape);
        } else {
            // An undefined orientation falls back to the portrait column count.
            mLayoutManager.setSpanCount(mNumColumnsInPortrait);
        }

        if (mOrientationChangeListener != null) {
            // The adapter uses its own column count, separate from the grid spans: 3 for portrait
            // or undefined, 4 for landscape.
            int gridNumColumns = 3 /* default 3 columns */;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) gridNumColumns = 3;
            else if (orientation == Configuration.ORIENTATION_LANDSCAPE) gridNumColumns = 4;
            CollectablePageViewAdapter adapter = mOrientationChangeListener;
            adapter.mIdealCollapsedSectionPageDisplayCount =
                    CollectablePageViewAdapter.getIdealCollapsedSectionPageDisplayCount(
                            adapter.mSortedCollectablePages, gridNumColumns);
            // Refreshes the detail items after the collapsed page count is recomputed.
            adapter.updateDetailSectionItems();
        }
    }

    /** Layout managers set from outside are ignored; the grid keeps the one made in initialize(). */
    @Override
    public final void setLayoutManager(RecyclerView.LayoutManager layout) {}
}

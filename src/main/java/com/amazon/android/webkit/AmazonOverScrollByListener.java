package com.amazon.android.webkit;

/**
 * Arguments follow the View.overScrollBy order, but with viewport size in place of scroll range
 * and a scrolling flag in place of the touch flag.
 */
public interface AmazonOverScrollByListener {

    /**
     *
     * @param x The new value of the View's scrollX position.
     * @param y The new value of the View's scrollY position.
     * @param xMaxOverScrollDistance The View's horizontal maxOverScrollDistance.
     * @param yMaxOverScrollDistance The View's vertical maxOverScrollDistance.
     */
    void onOverScrollBy(final int deltaX,
                 final int deltaY,
                 final int x,
                 final int y,
                 final int viewPortWidth,
                 final int viewPortHeight,
                 final int xMaxOverScrollDistance,
                 final int yMaxOverScrollDistance,
                 final boolean scrollingInProgress
    );
}

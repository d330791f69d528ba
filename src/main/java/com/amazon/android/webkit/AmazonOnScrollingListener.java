package com.amazon.android.webkit;

/**
 * Unlike AmazonOnScrollChangedListener, also receives the previous scroll position.
 */
public interface AmazonOnScrollingListener {

    /**
     *
     * @param x The new value of the View's scrollX property.
     * @param y The new value of the View's scrollY property.
     */
    void onScrolling(int x, int y, int oldX, int oldY);
}

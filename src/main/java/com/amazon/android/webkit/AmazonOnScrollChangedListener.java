package com.amazon.android.webkit;

/**
 * Receives only the new scroll position; old values are not passed.
 */
public interface AmazonOnScrollChangedListener {

    /**
     *
     * @param x The new value of the View's scrollX property.
     * @param y The new value of the View's scrollY property.
     */
    void onScrollChanged(int x, int y);
}

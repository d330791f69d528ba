package com.amazon.slate.browser.startpage.home;

import android.view.View;

import java.util.List;

/**
 * Holds the views of the bottom menu on the Home tab.
 */
public class BottomMenuController {
    /**
     * Keeps the list that was passed in, not a copy.
     */
    public final List<View> mBottomMenuViews;

    public BottomMenuController(List<View> bottomMenuViews) {
        mBottomMenuViews = bottomMenuViews;
    }
}

/*
 * Runnable that, when run, asks the given activity to show its find-in-page toolbar, holding no
 * other state.
 */
package com.amazon.slate.actions;

import com.amazon.slate.FindToolbarShowableActivity;

public final class FindInPageAction implements Runnable {
    FindToolbarShowableActivity mActivity;

    public FindInPageAction(FindToolbarShowableActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        mActivity.showFindInPageToolbar();
    }
}

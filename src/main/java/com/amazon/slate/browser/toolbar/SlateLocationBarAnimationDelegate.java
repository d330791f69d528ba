/*
 * Starts the omnibox animation once two conditions hold: the toolbar has finished and the native
 * page content has finished loading. Both flags are guarded by `mSyncObject`, which the tab
 * observers also lock directly when they reset `mHasToolbarFinishedLoading` on a new load.
 * `markToolbarAsFinished` sets the toolbar flag once per reset. If the content flag is already
 * true, it finds the toolbar through the activity's root UI coordinator and animates it.
 */
package com.amazon.slate.browser.toolbar;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateActivityHolder;

import org.chromium.chrome.browser.app.ChromeActivity;

/**
 * This class coordinates the search bar animations between the JIT experiment and the animation
 * experiment.
 */
public final class SlateLocationBarAnimationDelegate {
    public final SlateActivityHolder mToolbarAnimator;
    public boolean mHasNativePageContentFinishedLoading;
    public boolean mHasToolbarFinishedLoading;
    /**
     * The same lock is used here and by the observer classes whenever they write
     * `mHasToolbarFinishedLoading`.
     */
    public final Object mSyncObject;

    public SlateLocationBarAnimationDelegate(
            SlateActivityHolder toolbarAnimator) {
        mToolbarAnimator = toolbarAnimator;
        mSyncObject = new Object();
    }

    public final void markToolbarAsFinished() {
        synchronized (mSyncObject) {
            // Later calls are no-ops until an observer resets the flag to false, so the animation
            // starts at most once per load.
            if (mHasToolbarFinishedLoading) {
                return;
            }
            mHasToolbarFinishedLoading = true;
            if (mHasNativePageContentFinishedLoading) {
                ChromeActivity activity = mToolbarAnimator.activity;
                SlateToolbarManager toolbarManager =
                        (SlateToolbarManager) activity.mRootUiCoordinator.mToolbarManager;
                SlateToolbarLayout toolbar;
                // A missing manager or toolbar is logged through `DCheck` and the animation is
                // skipped instead of failing.
                if (toolbarManager == null) {
                    DCheck.logException("SlateToolbarManager cannot be null when animating the omnibox");
                    toolbar = null;
                } else {
                    toolbar = toolbarManager.mToolbar;
                    if (toolbar == null) {
                        DCheck.logException("SlateToolbarLayout cannot be null when animating the omnibox");
                    }
                }
                if (toolbar != null) {
                    ((SlateToolbarTablet) toolbar).animateOmnibox();
                }
            }
        }
    }
}

/*
 * Adds the video view to the activity's decor view and sets the full-screen flag; destroy clears
 * the flag, removes that view and refocuses the page's container. mView carries the added view
 * from the show call to the destroy call.
 */
package com.amazon.android.chromium.content_extension;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.chromium.content.browser.ContentVideoViewClient;
import org.chromium.content.browser.ContentViewCore;

/**
 * Shows the engine's full-screen video view over the whole window of an activity, and gives the
 * page its focus back when the video view goes.
 */
public class AmazonActivityContentVideoViewClient implements ContentVideoViewClient {
    private final Activity mActivity;
    private final ContentViewCore mContentViewCore;
    /**
     * The video view now in the decor view, or null when none is shown.
     */
    private View mView;

    public AmazonActivityContentVideoViewClient(Activity activity, ContentViewCore contentViewCore) {
        mActivity = activity;
        mContentViewCore = contentViewCore;
    }

    @Override
    public void onShowCustomView(View view) {
        // Setting the flag hides the status bar while the video fills the window.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Remembered so that destroy removes exactly the view that show added.
        mView = view;
    }

    @Override
    public void onDestroyContentVideoView() {
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The null check lets destroy run with no prior show; it still clears the flag and
        // refocuses.
        if (mView != null) {
            ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mView);
            // Cleared so a second destroy call doesn't try to remove the view again.
            mView = null;
        }
        // Gives focus back to the page's view once the video view is gone.
        mContentViewCore.getContainerView().requestFocus();
    }
}

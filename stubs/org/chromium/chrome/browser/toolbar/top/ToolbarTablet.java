// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.top.ToolbarTablet: the tablet
// toolbar: back, forward and reload beside the location bar.
package org.chromium.chrome.browser.toolbar.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ToolbarTablet extends ToolbarLayout implements View.OnClickListener {
    public View mBackButton;
    public View mForwardButton;
    public View mReloadButton;

    public ToolbarTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackButton = findViewById(org.chromium.chrome.R.id.back_button);
        mForwardButton = findViewById(org.chromium.chrome.R.id.forward_button);
        mReloadButton = findViewById(org.chromium.chrome.R.id.refresh_button);
    }

    @Override
    public void onNativeLibraryReady() {
        super.onNativeLibraryReady();
        for (View button : new View[] {mBackButton, mForwardButton, mReloadButton}) {
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    /**
     * Only back, forward and reload are handled here. Chromium's tablet toolbar also handles its
     * home and bookmark buttons on click.
     */
    @Override
    public void onClick(View v) {
        if (mToolbarTabController == null) {
            return;
        }
        if (v == mBackButton) {
            mToolbarTabController.back();
        } else if (v == mForwardButton) {
            mToolbarTabController.forward();
        } else if (v == mReloadButton) {
            mToolbarTabController.stopOrReloadCurrentTab();
        }
    }

    @Override
    public void updateBackButtonVisibility(boolean canGoBack) {
        super.updateBackButtonVisibility(canGoBack);
        if (mBackButton != null) {
            mBackButton.setEnabled(canGoBack);
        }
    }

    @Override
    public void updateForwardButtonVisibility(boolean canGoForward) {
        if (mForwardButton != null) {
            mForwardButton.setEnabled(canGoForward);
        }
    }
}

/*
 * Fullscreen manager whose top controls height grows by the content panel's height while the panel
 * is showing.
 */
package com.amazon.slate.browser;

import android.app.Activity;

import com.amazon.slate.browser.toolbar.contentpanel.ContentPanelController;

import org.chromium.chrome.browser.fullscreen.ChromeFullscreenManager;

public class SlateFullscreenManager extends ChromeFullscreenManager {

    public ContentPanelController mPanelController;

    public SlateFullscreenManager(Activity activity, ContentPanelController panelController) {
        super(activity, 0);
        mPanelController = panelController;
    }

    @Override
    public int getTopControlsHeight() {
        // A null controller counts as no panel. For example, a 56 px container plus a showing 200
        // px panel gives 256.
        if (mPanelController != null && mPanelController.mPresenter.isPanelShowing()) {
            return mTopControlContainerHeight + mPanelController.mPresenter.getPanelHeightPx();
        }
        return mTopControlContainerHeight;
    }

}

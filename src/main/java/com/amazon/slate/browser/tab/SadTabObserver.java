package com.amazon.slate.browser.tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import gen.base_module.R;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.url.GURL;

/**
 * Shows the sad-tab page (silk_sad_tab: a message and a reload button) over a tab's page when its
 * renderer crashes, and takes it away when the tab loads again.
 */
public class SadTabObserver extends EmptyTabObserver {
    public View mSadTabView;

    @Override
    public void onCrash(Tab tab) {
        if (mSadTabView != null || !(tab.getContentView() instanceof ViewGroup)) {
            return;
        }
        mSadTabView = LayoutInflater.from(tab.getContext()).inflate(R.layout.silk_sad_tab, null);
        mSadTabView.findViewById(R.id.silk_sad_tab_reload_button).setOnClickListener(v -> tab.reload());
        ((ViewGroup) tab.getContentView()).addView(mSadTabView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onPageLoadStarted(TabImpl tab, GURL url) {
        if (mSadTabView != null) {
            ((ViewGroup) mSadTabView.getParent()).removeView(mSadTabView);
            mSadTabView = null;
        }
    }
}

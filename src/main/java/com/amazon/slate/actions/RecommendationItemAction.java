/*
 * Records a RecommendationItem metric carrying the source's text, then loads the URL into the
 * active tab as a link transition. Without an active tab it logs through DCheck and loads nothing.
 */
package com.amazon.slate.actions;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

/**
 * Loads a recommended URL in the current tab.
 */
public final class RecommendationItemAction extends ChromeActivityBasedSlateAction {
    public final String mUrl;
    public final SlateActionSource mSource;

    public RecommendationItemAction(ChromeActivity activity, String url) {
        // The two-argument form defaults the source to LEFT_PANEL.
        this(activity, SlateActionSource.LEFT_PANEL, url);
    }

    public RecommendationItemAction(ChromeActivity activity, SlateActionSource source, String url) {
        super(activity);
        mSource = source;
        mUrl = url;
    }

    @Override
    public void runImpl() {
        NativeMetrics metrics = Metrics.newInstance("RecommendationItem");
        metrics.addProperty("Source", mSource.mText);
        // The metric is closed before the tab lookup, so it is recorded whether or not a tab
        // exists.
        metrics.close();

        final Tab activityTab = mActivity.getActivityTab();
        if (activityTab != null) {
            // The URL replaces the page in the existing tab instead of opening a new one.
            activityTab.loadUrl(new LoadUrlParams(mUrl, PageTransition.LINK));
        } else {
            DCheck.logException();
        }
    }
}

/*
 * Records a "SuggestedSearch" metric tagged with the action's source text, then loads the default
 * search engine's results page for the stored keyword in the activity's current tab. The metric is
 * recorded even when no tab exists.
 */
package com.amazon.slate.actions;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.coralmetrics.Metrics;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.search_engines.TemplateUrlServiceFactory;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

public class SuggestedSearchAction extends ChromeActivityBasedSlateAction {
    public final SlateActionSource mSource;
    public final String mKeyword;

    public SuggestedSearchAction(ChromeActivity activity, SlateActionSource source, final String keyword) {
        super(activity);

        mSource = source;
        mKeyword = keyword;
    }

    @Override
    public void runImpl() {
        // The metric is built and closed before the tab check, so it is recorded whether or not a
        // tab is available.
        Metrics metrics = Metrics.newInstance("SuggestedSearch");
        metrics.addProperty("Source", mSource.mText);
        metrics.close();
        Tab tab = mActivity.getActivityTab();
        if (tab != null) {
            // The search URL comes from the template URL service for the keyword, and the load is
            // marked as a link transition.
            tab.loadUrl(new LoadUrlParams(TemplateUrlServiceFactory.get().getUrlForSearchQuery(mKeyword), PageTransition.LINK));
        } else {
            // With no active tab nothing is loaded and the failure is only logged.
            DCheck.logException("");
        }
    }
}

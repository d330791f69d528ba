/*
 * Runs the click action for a carousel header's settings control, with the mode chosen by
 * mClassId. Both modes find the hosting Activity from the start page view's context, emit a count
 * metric and start a settings screen for a result. Mode 0 opens related-articles settings and
 * passes the domains received so far, and any other value opens topic settings.
 */
package com.amazon.slate.browser.startpage.news;

import android.app.Activity;
import android.content.Intent;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.contentservices.TopicSettingsActivity;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager$LazyHolder;
import com.amazon.slate.settings.silkhome.RelatedArticlesSettingsActivity;

import java.util.Set;

import org.json.JSONArray;

public final class NewsTabFactory$CarouselSettingsAction implements Runnable {
    /**
     * 0 selects the related-articles settings; any other value selects the topic settings.
     */
    public final int mClassId;
    /**
     * Read only for its start page view, whose context leads to the Activity that starts the
     * settings screen.
     */
    public final NewsTabFactory mFactory;

    public NewsTabFactory$CarouselSettingsAction(NewsTabFactory newsTabFactory, int classId) {
        this.mClassId = classId;
        this.mFactory = newsTabFactory;
    }

    @Override
    public final void run() {
        final NewsTabFactory newsTabFactory = this.mFactory;
        final int classId = this.mClassId;
        switch (classId) {
            case 0: {
                // The Activity is looked up on each click rather than stored, so it is the one
                // hosting the start page view at click time.
                Activity activity = SlateContextUtilities.unwrapActivityFromContext(newsTabFactory.mStartPage.mView.getContext());
                if (!(activity instanceof SlateActivity)) {
                    DCheck.logException();
                }
                SlateNativeStartPage.emitMetricCount(1, "HomeDeliverySettingsClicked");
                SlateActivity slateActivity = (SlateActivity) activity;
                RelatedArticlesManager manager = RelatedArticlesManager$LazyHolder.INSTANCE;
                Set receivedDomains = manager.mReceivedDomains;
                // removeAll works on the manager's own set, not a copy, so blacklisted domains
                // also stay removed from mReceivedDomains after this click.
                receivedDomains.removeAll(manager.mBlacklist);
                // The remaining domains are sent as one JSON array string, so a set holding x and
                // y becomes ["x","y"].
                String receivedDomainsJson = new JSONArray(receivedDomains).toString();
                if (slateActivity != null) {
                    // Request code 2 marks this result when it returns through onActivityResult,
                    // and the topic branch uses 5.
                    slateActivity.startActivityForResult(new Intent(slateActivity, RelatedArticlesSettingsActivity.class)
                            .putExtra("com.amazon.slate.settings.silkhome.RECEIVED_DOMAINS_EXTRA", receivedDomainsJson), 2);
                }
                return;
            }
            default: {
                Activity activity = SlateContextUtilities.unwrapActivityFromContext(newsTabFactory.mStartPage.mView.getContext());
                if (activity == null) {
                    DCheck.logException();
                }
                SlateNativeStartPage.emitMetricCount(1, "TopicSettingsClicked");
                Intent intent = new Intent(activity, TopicSettingsActivity.class);
                // Request code 5 keeps topic-settings results apart from the related-articles code
                // 2.
                activity.startActivityForResult(intent, 5);
                return;
            }
        }
    }
}

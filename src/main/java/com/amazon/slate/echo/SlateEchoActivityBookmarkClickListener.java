/*
 * Handles a click on the bookmark control by checking that both bookmark models are available,
 * deferring a bookmark toggle until the Chromium model has loaded, and recording whether the
 * current tab was already bookmarked. A missing model reports code 2 with false to the
 * user-perceived-failure handler and stops. A page that is not a hidden internal URI reports code
 * 2 with true after its metrics. A hidden internal URI still gets the toggle but sends no metrics
 * and no report.
 */
package com.amazon.slate.echo;

import android.util.Log;
import android.view.View;

import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.echo.bookmarks.EchoBookmarkDefaultMetricHelper;
import com.amazon.slate.echo.userperceivedfailure.EchoUPFMetricHandler;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.url.GURL;

public final class SlateEchoActivityBookmarkClickListener implements View.OnClickListener {
    public final SlateEchoActivity activity;

    public SlateEchoActivityBookmarkClickListener(SlateEchoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        EchoUPFMetricHandler sEchoUPFHandler = SlateEchoActivity.sEchoUPFHandler;
        SlateEchoActivity activity = this.activity;
        Tab activityTab = activity.getActivityTab();
        Log.i("cr_SlateEchoActivity", "addOrEditBookmark");
        ChromiumBookmarkModelAdapter mBookmarkModel = activity.mBookmarkModel;
        if (mBookmarkModel == null) {
            SlateEchoActivity.sendBrowserInteractionResultToUPF(2, false);
            return;
        }
        // The upstream model is taken from the supplier the first time it is needed and cached on
        // the activity, so later clicks skip the supplier; a supplier that still holds null leads
        // to the failure report below.
        if (activity.mUpstreamBookmarkModel == null
                && activity.mBookmarkModelSupplier != null) {
            activity.mUpstreamBookmarkModel = (BookmarkModel) activity.mBookmarkModelSupplier.mObject;
        }
        if (activity.mUpstreamBookmarkModel == null) {
            SlateEchoActivity.sendBrowserInteractionResultToUPF(2, false);
            return;
        }
        // Case 3 of SlateEchoActivityRunnable runs EchoToggleBookmarkAction on the current tab;
        // handing it to finishLoadingBookmarkModel delays the toggle until the model is loaded.
        SlateEchoActivityRunnable lambda =
                new SlateEchoActivityRunnable(
                        3, // Toggle bookmark action
                        activity);
        mBookmarkModel.mChromiumBookmarkModel.finishLoadingBookmarkModel(lambda);
        // The metrics read the tab's bookmark state now, which can be before the deferred toggle
        // has run, so a value of 1 means the page was bookmarked before this click.
        String uriString = activityTab.getUrl().getSpec();
        boolean isHiddenInternalUri = SlateUrlUtilities.isHiddenInternalUri(uriString);
        if (!isHiddenInternalUri) {
            BookmarkModel bookmarkModel = activity.mUpstreamBookmarkModel;
            boolean partnerBookmarkExists = bookmarkModel.hasBookmarkIdForTab(activityTab);
            int bookmarkIntExists = partnerBookmarkExists ? 1 : 0;
            // The value is 0 or 1 with an exclusive maximum of 2, so the histogram has one bucket
            // for not bookmarked and one for bookmarked.
            RecordHistogram.recordExactLinearHistogram(
                    bookmarkIntExists, 2, "Echo.BookmarkToggle");
            GURL url = activityTab.getUrl();
            EchoBookmarkDefaultMetricHelper.reportIfDefault(url, bookmarkIntExists, activity);
            SlateEchoActivity.sendBrowserInteractionResultToUPF(2, true);
        }
    }
}

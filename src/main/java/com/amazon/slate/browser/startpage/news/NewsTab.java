/*
 * Routes taps on a start page news item: a short click emits a click metric, records EMAs for this
 * handler's id and loads the item's URL, while a long click opens the start page's long-press menu
 * for that URL and title. setClickInfo() replaces the URL and title, so one handler can be pointed
 * at a new item without being rebuilt.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;

import com.amazon.slate.SlateApplicationDataLogger;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.metrics.MetricReporter;

public final class NewsTab {
    public static class ClickHandler implements View.OnClickListener, View.OnLongClickListener {
        private final StartPageUtilsDelegate mStartPage;
        public String mUrl;
        public String mTitle;
        /** The news provider of the item clicked. */
        public String mProvider;

        public final MetricReporter mMetricReporter;
        private final String mEMAId;

        public ClickHandler(StartPageUtilsDelegate startPage, MetricReporter mr, String emaId) {
            mStartPage = startPage;
            mMetricReporter = mr;
            mEMAId = emaId;
        }

        public final void setClickInfo(String url, String title) {
            mUrl = url;
            mTitle = title;
        }

        @Override
        public void onClick(View v) {
            mMetricReporter.emitMetric("Click", 1);
            SlateApplicationDataLogger.recordEMAsForMetric(mEMAId);
            mStartPage.loadUrl(mUrl);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true marks the long press as consumed.
            mStartPage.showLongPressMenu(v, mUrl, mTitle);
            return true;
        }
    }
}

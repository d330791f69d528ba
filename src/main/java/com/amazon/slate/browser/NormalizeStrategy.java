package com.amazon.slate.browser;

import android.app.SearchManager;
import android.content.Intent;
import android.text.TextUtils;

import org.chromium.base.IntentUtils;

/** Normalizes the intents the browser is started with before they are handled. */
public class NormalizeStrategy {
    public NormalizeStrategy() {}
    public com.amazon.slate.metrics.MetricReporter mMetricReporter;
    public NormalizeStrategy(com.amazon.slate.metrics.MetricReporter a0) {this.mMetricReporter = a0;}

    /**
     * Returns null for null input; a web search becomes a search intent carrying only its query,
     * any other intent is returned as it is.
     */
    public Intent normalizeIntent(Intent intent) {
        if (intent == null || !Intent.ACTION_WEB_SEARCH.equals(intent.getAction())) {
            return intent;
        }
        String query = IntentUtils.safeGetStringExtra(intent, SearchManager.QUERY);
        Intent search = new Intent(Intent.ACTION_SEARCH);
        if (!TextUtils.isEmpty(query)) {
            search.putExtra(SearchManager.QUERY, query);
        }
        return search;
    }
}

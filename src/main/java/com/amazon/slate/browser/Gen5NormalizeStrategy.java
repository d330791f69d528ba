/*
 * Extends the base intent normalization. A VIEW intent carrying both non-empty query and
 * user_query extras becomes a new SEARCH intent holding only the query. Every other result,
 * including null, passes through unchanged.
 */
package com.amazon.slate.browser;

import android.content.Intent;
import android.text.TextUtils;

import org.chromium.chrome.browser.util.IntentUtils;

public final class Gen5NormalizeStrategy extends NormalizeStrategy {
    @Override
    public final Intent normalizeIntent(Intent intent) {
        Intent me = super.normalizeIntent(intent);
        if (me == null) return null;
        if (!"android.intent.action.VIEW".equals(me.getAction())) {
            return me;
        }
        String query = IntentUtils.safeGetStringExtra(me, "query");
        String userQuery = IntentUtils.safeGetStringExtra(me, "user_query");
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(userQuery)) {
            // The new intent copies only query; user_query, data and all other extras from the
            // original are dropped.
            Intent searchIntent = new Intent("android.intent.action.SEARCH");
            searchIntent.putExtra("query", query);
            return searchIntent;
        }
        return me;
    }
}

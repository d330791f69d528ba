/*
 * Callback that receives the blacklist as the JSON string just saved to preferences.
 */
package com.amazon.slate.preferences.silkhome;

public interface RelatedArticlesManager$BlacklistObserver {
    void onBlacklistUpdated(String blacklist);
}

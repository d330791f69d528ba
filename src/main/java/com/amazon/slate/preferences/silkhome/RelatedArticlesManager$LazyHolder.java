/*
 * Holds the single shared RelatedArticlesManager, created when this class is first used.
 */
package com.amazon.slate.preferences.silkhome;

public abstract class RelatedArticlesManager$LazyHolder {
    public static final RelatedArticlesManager INSTANCE = new RelatedArticlesManager();
}

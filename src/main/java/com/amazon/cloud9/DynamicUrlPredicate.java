package com.amazon.cloud9;

import com.amazon.cloud9.annotation.NonnullByDefault;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A URL predicate whose matcher can be replaced, for example when the client config brings new
 * URL lists. Holders keep the same object across updates.
 */
@NonnullByDefault
@ThreadSafe
public class DynamicUrlPredicate implements UrlPredicate {

    private volatile UrlPredicate predicate;

    public DynamicUrlPredicate(final UrlPredicate predicate) {
        this.predicate = predicate;
    }

    public void updateUrlPredicate(final UrlPredicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean isMatching(final String url) {
        return predicate.isMatching(url);
    }
}

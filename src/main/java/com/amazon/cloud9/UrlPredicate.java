package com.amazon.cloud9;

/**
 * Interface for classes that implement methods for matching Url. The interface and its ecosystem should
 * be treated as immutable.
 *
 */
public interface UrlPredicate {

    /**
     * Matcher that always returns false.
     */
    UrlPredicate FALSE = new UrlPredicate() {
        // Stateless, so this single shared instance serves every caller.
        @Override
        public boolean isMatching(String url) {
            return false;
        }
    };

    /**
     * Returns true if the given Url matches the predicate.
     *
     * @param url the URL to test.
     * @return true if the URL matches the predicate.
     */
    boolean isMatching(String url);
}

package com.amazon.slate.browser;

/**
 * Interface defining a before-navigation interceptor.
 */
public interface UrlInterceptor {
    /**
     * @param url A URL that is about to be loaded to some Tab.
     * @return true if this navigation was intercepted.
     */
    boolean maybeInterceptUrl(String url);
}

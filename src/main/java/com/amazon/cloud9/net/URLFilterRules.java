/*
 * Holds the regex lists that URL normalization uses to keep or drop path segments and query
 * parameters: whitelists for path segments and query keys, and blacklists for path segments, query
 * keys and query values. It is a plain bean: each setter stores the list it is given without
 * copying it, each getter returns it, and a list that is never set stays null.
 */
package com.amazon.cloud9.net;

import java.util.List;
import java.util.regex.Pattern;

public class URLFilterRules {

    private List<Pattern> pathSegmentBlacklisted;
    private List<Pattern> pathSegmentWhitelisted;
    private List<Pattern> queryKeyBlacklisted;
    private List<Pattern> queryKeyWhitelisted;
    /**
     * There is no value whitelist; query values are checked only against this blacklist.
     */
    private List<Pattern> queryValueBlacklisted;

    public List<Pattern> getPathSegmentBlacklisted() {
        return pathSegmentBlacklisted;
    }

    public void setPathSegmentBlacklisted(final List<Pattern> pathSegmentBlacklisted) {
        this.pathSegmentBlacklisted = pathSegmentBlacklisted;
    }

    public List<Pattern> getPathSegmentWhitelisted() {
        return pathSegmentWhitelisted;
    }

    public void setPathSegmentWhitelisted(final List<Pattern> pathSegmentWhitelisted) {
        this.pathSegmentWhitelisted = pathSegmentWhitelisted;
    }

    public List<Pattern> getQueryKeyBlacklisted() {
        return queryKeyBlacklisted;
    }

    public void setQueryKeyBlacklisted(final List<Pattern> queryKeyBlacklisted) {
        this.queryKeyBlacklisted = queryKeyBlacklisted;
    }

    public List<Pattern> getQueryKeyWhitelisted() {
        return queryKeyWhitelisted;
    }

    public void setQueryKeyWhitelisted(final List<Pattern> queryKeyWhitelisted) {
        this.queryKeyWhitelisted = queryKeyWhitelisted;
    }

    public List<Pattern> getQueryValueBlacklisted() {
        return queryValueBlacklisted;
    }

    public void setQueryValueBlacklisted(final List<Pattern> queryValueBlacklisted) {
        this.queryValueBlacklisted = queryValueBlacklisted;
    }

}

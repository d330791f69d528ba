package com.amazon.slate.fire_tv.metrics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Written from its callers: where traffic into the browser's screens comes from. A custom tab on one of
 * these hosts (the maker's own sites) counts as on-site traffic, any other as off-site.
 */
public final class ReferrerActivityIngressMetrics {
    public static final Set<String> CUSTOM_TABS_ON_SITES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "www.amazon.com", "amazon.com", "m.amazon.com", "www.imdb.com", "m.imdb.com")));

    private ReferrerActivityIngressMetrics() {}
}

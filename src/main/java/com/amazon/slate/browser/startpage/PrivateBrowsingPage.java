package com.amazon.slate.browser.startpage;

import gen.base_module.R;

/** View-level configurations for the private browsing page. */
public final class PrivateBrowsingPage {
    /** Identifier for the disclaimer view type. */
    public static final int DISCLAIMER_VIEW_TYPE = R.layout.private_browsing_disclaimer;

    /** Identifier for the private tab search bar view type. */
    public static final int PRIVATE_TAB_SEARCH_BAR_VIEW_TYPE_ID =
            R.layout.private_tab_secondary_search_bar;

    /** Metric reporter for private tab search bar. */
    public static final StartPageMetricReporter PRIVATE_TAB_SEARCH_BAR_METRIC_REPORTER =
            new StartPageMetricReporter("PrivateTabSearchBar");
}

package com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations;

import com.amazon.experiments.Experiments;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.toolbar.contentpanel.ContentPanelController;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.metrics.MetricReporter;

import java.util.regex.Pattern;

/**
 * Controller for the shopping recommendations panel.
 */
public class ShoppingRecommendationsController extends ContentPanelController {

    // Yahoo Search Regex used to match the Yahoo domain and the path to the search page.
    public static final Pattern YAHOO_SEARCH_REGEX_PATTERN = Pattern.compile(
            ".*http(s)?://((\\w){1,2}\\.)?search\\.yahoo\\.co(\\.jp|m)/.*([&?])p=.*");

    // Yahoo Search Shopping Tab Regex used to match the
    // Yahoo search shopping subdomain and the path to the search page.
    public static final Pattern YAHOO_SEARCH_SHOPPING_TAB_REGEX_PATTERN = Pattern.compile(
            ".*http(s)?://((\\w){1,2}\\.)?(shopping(\\.search)?)\\.yahoo\\.co(\\.jp|m)/.*([&?])p=.*");

    /**
     * @param activity Passed down to ContentPanelController.
     * @param reporter Passed down to ContentPanelController.
     */
    public ShoppingRecommendationsController(SlateActivity activity, MetricReporter reporter) {
        super(activity, reporter);
    }

    public static MetricReporter getMetricReporter() {
        return MetricReporter.withPrefixes("ContentPanel", "SRP_Treatment1");
    }

 // Determines if controller should be enabled.
    public static boolean isExperimentEnabled() {
        // Check the feature flag to see if the experiment is enabled.
        String treatment = Experiments.getTreatment("SRPPanelAd");

        // "On" enables the panel for every marketplace. Any treatment other than "On" or "PFM",
        // including null, disables it.
        if ("On".equals(treatment)) {
            return true;
        }
        // Additionally check if the feature is enabled for "PFM" (preferred marketplace) and the
        // cached preferred marketplace is one of the supported ones.
        if (!"PFM".equals(treatment)) {
            return false;
        }
        String preferredMarketplace = SlateMapClient.getCachedPreferredMarketplace();
        // The comparison ignores case. A null cached marketplace matches neither value and
        // disables the panel.
        return "A1VC38T7YXB528".equalsIgnoreCase(preferredMarketplace)
                || "A1F83G8C2ARO7P".equalsIgnoreCase(preferredMarketplace);
    }

}

/*
 * Offers an extra omnibox row that searches the Amazon marketplace for the typed text.
 * initialize() must run first: it loads the display template and whitelist into static fields and
 * resolves the marketplace URL, possibly later through an asynchronous callback, and until both
 * template and URL are non-empty shouldShow() returns false. For each query, setQuery() fills the
 * label and builds a URL that keeps a {ref} placeholder, shouldShow() decides by default search
 * engine and experiment treatment and records the ref id, and getUrl() substitutes that ref when
 * the row is clicked.
 */
package com.amazon.slate.browser.toolbar.highlighted_suggestion;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amazon.amazon_retail.MarketplaceMap;
import com.amazon.experiments.Experiments;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.map.SlateMAPAccountManager;
import com.amazon.slate.R;

import java.util.Locale;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.search_engines.TemplateUrl;
import org.chromium.chrome.browser.search_engines.TemplateUrlService;

/**
 * When there's no news suggestion, this class shows an extra row with Amazon query suggestion.
 */
public final class AmazonSuggestionPresenter implements HighlightedSuggestionController.Presenter {
    private View mView;
    private String mUrl;
    /**
     * Empty until shouldShow() accepts a query, so a URL read before then has "{ref}" replaced
     * with nothing.
     */
    private String mRefId = "";
    // Set by initialize().
    private static String sDisplayTextTemplate = "";
    private static String sAmazonMarketUrl = "";
    /**
     * When non-null, this name replaces the default search engine lookup in shouldShow().
     */
    private static String sDefaultSearchEngineForTest = null;

    public AmazonSuggestionPresenter(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.amazon_search_suggestion, null);
    }

    @Override
    public final View getView() {
        return mView;
    }

    @Override
    public final String getUrl() {
        // Null until setQuery() has run with a non-empty query.
        return (mUrl == null) ? null : mUrl.replace("{ref}", mRefId);
    }

    @Override
    public final void setQuery(final String query) {
        // An empty or null query leaves the label and mUrl from the previous query as they were.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        TextView label = (TextView) mView.findViewById(R.id.search_text);
        label.setText(sDisplayTextTemplate.replace("{query}", query));
        String marketUrl = sAmazonMarketUrl;
        // The ref is filled in by getUrl() from mRefId, which shouldShow() sets. For example,
        // "<market>/" with query "tv" and ref "silk_ss_all" gives "<market>/s?k=tv&ref=silk_ss_all".
        mUrl = ("{amazonurl}s?k={query}&ref={ref}")
                .replace("{query}", Uri.encode(query))
                .replace("{amazonurl}", marketUrl);

        // The whitelist metric is emitted for every non-empty query, whether or not the row is
        // later shown.
        WhiteListHelper.emitMetricForWhiteList(query);
    }

    @Override
    public final boolean shouldShow(String query) {
        if (TextUtils.isEmpty(sAmazonMarketUrl) || TextUtils.isEmpty(sDisplayTextTemplate)) {
            return false;
        }

        String engine;
        if (sDefaultSearchEngineForTest != null) {
            engine = sDefaultSearchEngineForTest;
        } else {
            // The short name is lowercased so that a name such as "Bing" still matches the "bing"
            // check below.
            TemplateUrl templateUrl =
                    TemplateUrlService.getInstance().getDefaultSearchEngineTemplateUrl();
            // Without a default search engine, treat it as Bing.
            engine = (templateUrl == null)
                    ? "bing"
                    : TemplateUrl.nativeGetShortName(templateUrl.mTemplateUrlPtr)
                              .toLowerCase(Locale.getDefault());
        }
        // The Amazon suggestion is not shown while Bing is the default search engine.
        if (engine.contains("bing")) {
            return false;
        }

        // The "generic" treatment is checked first and accepts any query, so users in it never go
        // through the whitelist check.
        if (Experiments.isTreatment("AmazonSearchExperiment", "generic")) {
            mRefId = "silk_ss_all";
            return true;
        }

        // In the "whitelist" treatment only queries the whitelist accepts are shown, with their
        // own ref id; every other treatment falls through to false.
        if (Experiments.isTreatment("AmazonSearchExperiment", "whitelist")) {
            if (WhiteListHelper.isQueryInWhitelist(query)) {
                mRefId = "silk_ss_wl";
                return true;
            }
        }

        return false;
    }

    @Override
    public final void onShow() {
        // The treatment name is appended, so shows are counted separately per experiment arm;
        // getMetricNameForClick() does the same for clicks.
        RecordHistogram.recordCount100Histogram("SlateToolbar.AmazonSuggestionShown."
                + Experiments.getTreatment("AmazonSearchExperiment", null),
                1);
    }

    @Override
    public final void onDestroy() {
        // Nothing to clean up.
    }

    @Override
    public final String getMetricNameForClick() {
        return "SlateToolbar.AmazonSuggestionClicked."
                + Experiments.getTreatment("AmazonSearchExperiment", null);
    }

    /**
     * Loads the display template and the whitelist, and resolves the Amazon marketplace URL once.
     * @param sam The SlateMAPAccountManager used to look up the preferred marketplace.
     */
    public static void initialize(Context context, SlateMAPAccountManager sam) {
        // The template and whitelist are reloaded on every call; only the marketplace lookup is
        // skipped once a URL is known.
        sDisplayTextTemplate = context.getString(R.string.amazon_search_template);
        WhiteListHelper.initialize();

        if (!TextUtils.isEmpty(sAmazonMarketUrl)) {
            return;
        }

        // Without an account manager or an Amazon account, the default marketplace is used at once
        // and no lookup is made.
        if (sam == null || sam.getAmazonAccount() == null) {
            sAmazonMarketUrl = MarketplaceMap.DEFAULT_MARKETPLACE.mUri.toString();
            return;
        }

        // The preferred marketplace is read asynchronously.
        CustomerAttributeStore.getInstance(context).getAttribute(sam.getAmazonAccount(), "PFM",
            new Callback() {
                @Override
                public final void onSuccess(Bundle result) {
                    // The "PFM" attribute value is looked up as a marketplace id; an id the map
                    // does not know falls back to the default marketplace.
                    MarketplaceMap.MarketplaceInfo info =
                            MarketplaceMap.getMarketplaceInfoById(
                                    CustomerAttributeStore.getValueOrAttributeDefault(result));

                    if (info == null) {
                        info = MarketplaceMap.DEFAULT_MARKETPLACE;
                    }
                    sAmazonMarketUrl = info.mUri.toString();
                }

                @Override
                public final void onError(final Bundle errorBundle) {
                }
            });
    }

}

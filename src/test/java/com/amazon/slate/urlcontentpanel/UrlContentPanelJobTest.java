package com.amazon.slate.urlcontentpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.slate.services.LoopbackServer;
import com.amazon.slate.services.TrendingSearchService;

import gen.base_module.R;

import org.chromium.base.CommandLine;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.suggestions.SiteSuggestion;
import org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge;
import org.chromium.url.GURL;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The URL content panel: the panel under the focused URL bar shows the engine's
 * most visited sites, and a site picked there opens in the tab; with no sites it stays shut.
 * Trending searches: with the trending search experiment on, the panel lists the terms
 * the trends service answers, and a term picked there searches for it with the trending form code;
 * an empty or malformed reply shows no trending searches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class UrlContentPanelJobTest {

    /** Focuses the URL bar twice: the panel is built on the first focus and its sites come after. */
    private static View focusUrlBar(SlateActivity activity) {
        View urlBar = activity.findViewById(R.id.url_bar);
        urlBar.requestFocus();
        SlateHost.settle(activity);
        urlBar.clearFocus();
        SlateHost.settle(activity);
        urlBar.requestFocus();
        SlateHost.settle(activity);
        return activity.findViewById(R.id.url_content_panel_container);
    }

    private LoopbackServer mServer;

    /** The trending search terms the panel shows once the trends service has answered. */
    private List<String> trendingTerms(SlateActivity activity, LoopbackServer.Service service) throws Exception {
        mServer = new LoopbackServer(service);
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules", mServer.rule("www.bing.com"));
        ExperimentFetcher.getInstance().mCurrentTreatments.put("TrendingSearch", "On");
        int noTerms = RecordHistogram.getHistogramTotalCountForTesting("TrendingSearch.Response.NoTerms");
        View panel = focusUrlBar(activity);
        // The terms are shown, or the reply gave none.
        SlateHost.settle(activity, () -> !StartPageJobTest.texts(panel, R.id.ucp_trending_search_item_text).isEmpty()
                || RecordHistogram.getHistogramTotalCountForTesting("TrendingSearch.Response.NoTerms") > noTerms);
        return StartPageJobTest.texts(panel, R.id.ucp_trending_search_item_text);
    }

    @After
    public void tearDown() {
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("TrendingSearch");
        if (mServer != null) mServer.close();
        MostVisitedSitesBridge.sTopSites.clear();
        MostVisitedSitesBridge.sBlockedUrls.clear();
    }

    @Test
    public void showsTheMostVisitedSitesAndOpensOne() {
        MostVisitedSitesBridge.sTopSites.clear();
        MostVisitedSitesBridge.sTopSites.add(new SiteSuggestion("Red Kite Trust", new GURL("https://kites.example/")));
        MostVisitedSitesBridge.sTopSites.add(new SiteSuggestion("Otter Watch", new GURL("https://otters.example/")));
        SlateActivity activity = SlateHost.start("https://example.com/");
        View panel = focusUrlBar(activity);
        assertEquals(Arrays.asList("Red Kite Trust", "Otter Watch"), StartPageJobTest.texts(panel, R.id.mv_item_text));

        ((View) StartPageJobTest.views(panel, R.id.mv_item_text).get(1).getParent()).performClick();
        SlateHost.settle(activity);
        assertEquals("https://otters.example/", SlateHost.currentUrl(activity));
    }

    @Test
    public void staysShutWithNoSites() {
        MostVisitedSitesBridge.sTopSites.clear();
        SlateActivity activity = SlateHost.start("https://example.com/");
        assertFalse(focusUrlBar(activity).isShown());
    }

    @Test
    public void showsTheTrendingSearchesAndSearchesOne() throws Exception {
        SlateActivity activity = SlateHost.start("https://example.com/");
        List<String> terms = trendingTerms(activity, new TrendingSearchService()
                .term("red kites").term("otter spotting").term("barn owls"));
        assertEquals(Arrays.asList("red kites", "otter spotting", "barn owls"), terms);
        assertTrue(mServer.requests.get(0).path.endsWith("/api/v1/mediation/trends"));

        View panel = activity.findViewById(R.id.url_content_panel_container);
        ((View) StartPageJobTest.views(panel, R.id.ucp_trending_search_item_text).get(1).getParent()).performClick();
        SlateHost.settle(activity);
        assertEquals("https://www.bing.com/search?q=otter+spotting&form=AMAZWB", SlateHost.currentUrl(activity));
    }

    @Test
    public void showsNoTrendingSearchesForAnEmptyOrMalformedReply() throws Exception {
        SlateActivity activity = SlateHost.start("https://example.com/");
        assertEquals(Arrays.asList(), trendingTerms(activity, request -> ""));
        mServer.close();
        activity.findViewById(R.id.url_bar).clearFocus();
        SlateHost.settle(activity);
        assertEquals(Arrays.asList(), trendingTerms(activity, request -> "{\"trends\": \"red kites, otter spotting, barn owls\"}"));
        assertFalse(activity.findViewById(R.id.ucp_trending_searches).isShown());
    }
}

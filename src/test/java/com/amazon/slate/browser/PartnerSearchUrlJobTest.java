package com.amazon.slate.browser;

import static org.junit.Assert.assertEquals;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.toolbar.ToolbarJobTest;
import com.amazon.slate.search.SearchEngineJobTest;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.omnibox.UrlBarApi26;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Partner search URLs. While a start page experiment decided by a weblab takes
 * part, the browser's searches carry its treatment's form code (a treatment the code does not know
 * gets the default codes); and where a search from the browser carried the partner code, a later
 * search made on Bing's own page gets it too, while one that started elsewhere stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class PartnerSearchUrlJobTest {
    private static final String LONG_TTL_TREATMENT = "START_PAGE_REDIRECT_LONG_TTL_WEBLAB_EXPERIMENT";

    @After
    public void tearDown() {
        Map<String, String> treatments = ExperimentFetcher.getInstance().mCurrentTreatments;
        treatments.remove("UseNewPartnerCodes");
        treatments.remove("StartPageRedirect");
        treatments.remove("PartnerCodesOnSubsequentSearch");
        KeyValueStoreManager$LazyHolder.INSTANCE.writeString(LONG_TTL_TREATMENT, "U");
    }

    private static String searchFromUrlBar(SlateActivity activity, String words) {
        UrlBarApi26 urlBar = activity.findViewById(R.id.url_bar);
        urlBar.requestFocus();
        urlBar.setText(words);
        ToolbarJobTest.pressEnter(urlBar);
        return SlateHost.currentUrl(activity);
    }

    /** The page itself navigates, as when the user searches again in Bing's own search box. */
    private static String navigateInPage(SlateActivity activity, String url) {
        ((WebContentsImpl) activity.getActivityTab().getWebContents()).navigate(url, 0, false);
        SlateHost.idle();
        return SlateHost.currentUrl(activity);
    }

    @Test
    public void searchesCarryTheFormCodeOfTheWeblabTreatment() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        Map<String, String> treatments = ExperimentFetcher.getInstance().mCurrentTreatments;
        treatments.put("UseNewPartnerCodes", "NewCodes");
        treatments.put("StartPageRedirect", "StartPageRedirectLongTTL");

        KeyValueStoreManager$LazyHolder.INSTANCE.writeString(LONG_TTL_TREATMENT, "T1");
        assertEquals("https://www.bing.com/search?q=red%20kites&pc=AMAZ&form=Silk36&",
                searchFromUrlBar(activity, "red kites"));
        SearchEngineJobTest.searchFromStartPage(activity, "owls");
        assertEquals("https://www.bing.com/search?q=owls&pc=AMAZ&form=Silk40", SlateHost.currentUrl(activity));

        KeyValueStoreManager$LazyHolder.INSTANCE.writeString(LONG_TTL_TREATMENT, "C");
        assertEquals("https://www.bing.com/search?q=red%20kites&pc=AMAZ&form=Silk41&",
                searchFromUrlBar(activity, "red kites"));

        // A stored treatment the code does not know counts as untreated: the default codes.
        KeyValueStoreManager$LazyHolder.INSTANCE.writeString(LONG_TTL_TREATMENT, "t1");
        assertEquals("https://www.bing.com/search?q=red%20kites&pc=AMAZ&form=AMAZWB&",
                searchFromUrlBar(activity, "red kites"));
    }

    @Test
    public void laterSearchesOnBingGetThePartnerCodeOnlyAfterASearchFromTheBrowser() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("PartnerCodesOnSubsequentSearch", "On");
        RecordHistogram.resetForTesting();

        assertEquals("https://www.bing.com/search?q=red%20kites&pc=AMAZ&form=AMAZWB&",
                searchFromUrlBar(activity, "red kites"));
        assertEquals("https://www.bing.com/search?q=red+kites+nest&form=QBRE&pc=AMAZ",
                navigateInPage(activity, "https://www.bing.com/search?q=red+kites+nest&form=QBRE"));
        assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("BingSearch.PartnerCodeInjected"));

        // A search that began on Bing's own page carries no partner code, nor do the ones after it.
        navigateInPage(activity, "https://www.bing.com/search?q=owls");
        assertEquals("https://www.bing.com/search?q=owls+nest&form=QBRE",
                navigateInPage(activity, "https://www.bing.com/search?q=owls+nest&form=QBRE"));
        assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("BingSearch.PartnerCodeInjected"));
    }
}

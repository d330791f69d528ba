package com.amazon.slate.search;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.slate.map.SlateMapClient;

import gen.base_module.R;

import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.components.search_engines.TemplateUrlService;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * A search from the start page's search bar goes to Bing with the partner's
 * codes (the search box's form code); blank words open nothing; with another search engine chosen
 * the start page offers no search bar. With Yahoo! JAPAN chosen on a device whose account shops
 * in the Japanese marketplace, a Yahoo! JAPAN search carries the device's partner code (once the
 * marketplace is known: from the second search on); for another marketplace it stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class SearchEngineJobTest {

    @After
    public void tearDown() {
        MAPAccountManager.registerAccountForTest(null, null);
        SlateMapClient.sCachedPreferredMarketplace = null;
        YahooJpMonetizabilityChecker.sInstance = null;
        YahooJpMonetizableUrlCreator.sInstance = null;
        TemplateUrlService.getForProfile(ProfileManager.getLastUsedRegularProfile()).setSearchEngine("bing.com");
    }

    public static void searchFromStartPage(SlateActivity activity, String words) {
        activity.getTabCreator(false).launchUrl(
                org.chromium.chrome.browser.tab.TabLaunchType.FROM_CHROME_UI, "chrome://start-page/");
        SlateHost.settle(activity);
        for (View view : StartPageJobTest.views(StartPageJobTest.startPage(activity).mContainer, R.id.search_bar)) {
            if (view instanceof SearchView) {
                ((SearchView) view).setQuery(words, true);
                break;
            }
        }
        SlateHost.settle(activity);
    }

    @Test
    public void searchesWithThePartnerCodesOrTheChosenEngine() {
        SlateActivity activity = SlateHost.start("chrome://start-page/");
        searchFromStartPage(activity, "red kites");
        assertEquals("https://www.bing.com/search?q=red%20kites&pc=AMAZ&form=AMAZSB", SlateHost.currentUrl(activity));

        // Blank words: the start page stays.
        searchFromStartPage(activity, "   ");
        assertEquals("chrome-native://start-page/", SlateHost.currentUrl(activity));

        // Another engine chosen: a new start page offers no search bar of its own.
        TemplateUrlService.getForProfile(ProfileManager.getLastUsedRegularProfile()).setSearchEngine("google.com");
        activity.getTabCreator(false).launchUrl(
                org.chromium.chrome.browser.tab.TabLaunchType.FROM_CHROME_UI, "chrome://start-page/");
        SlateHost.settle(activity);
        assertEquals(0, StartPageJobTest.views(StartPageJobTest.startPage(activity).mContainer, R.id.search_bar).size());
    }

    /** The URLs two Yahoo! JAPAN searches load, made on a device whose account shops in the marketplace. */
    private static String[] yahooSearches(String marketplace) {
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("KFMUWI");
        Bundle values = new Bundle();
        values.putString("PFM", marketplace);
        MAPAccountManager.registerAccountForTest("amzn1.account.kite", values);
        YahooJpMonetizabilityChecker.sInstance = null;
        YahooJpMonetizableUrlCreator.sInstance = null;
        SlateActivity activity = SlateHost.start("https://example.com/");
        TemplateUrlService.getForProfile(ProfileManager.getLastUsedRegularProfile()).setSearchEngine("yahoo.co.jp");
        String[] loaded = new String[2];
        for (int i = 0; i < 2; i++) {
            activity.getActivityTab().loadUrl(new LoadUrlParams("https://search.yahoo.co.jp/search?p=kites&fr=top_ga1_sa", PageTransition.LINK));
            SlateHost.settle(activity);
            loaded[i] = SlateHost.currentUrl(activity);
        }
        return loaded;
    }

    @Test
    public void yahooJapanSearchesCarryThePartnerCodeInTheJapaneseMarketplaceOnly() {
        String[] japan = yahooSearches("A1VC38T7YXB528");
        assertEquals("https://search.yahoo.co.jp/search?p=kites&fr=top_ga1_sa", japan[0]);
        assertEquals("https://search.yahoo.co.jp/search?p=kites&fr=as7-01", japan[1]);
    }

    @Test
    public void yahooJapanSearchesKeepTheirCodeInAnotherMarketplace() {
        String[] us = yahooSearches("ATVPDKIKX0DER");
        assertEquals("https://search.yahoo.co.jp/search?p=kites&fr=top_ga1_sa", us[1]);
    }
}

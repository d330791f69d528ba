package com.amazon.slate.search;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.SearchView;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;

import gen.base_module.R;

import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.components.search_engines.TemplateUrlService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Issue 10, job 7: a search from the start page's search bar goes to Bing with the partner's
 * codes (the search box's form code); blank words open nothing; with another search engine chosen
 * the start page offers no search bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class SearchEngineJobTest {

    @After
    public void tearDown() {
        TemplateUrlService.getForProfile(ProfileManager.getLastUsedRegularProfile()).setSearchEngine("bing.com");
    }

    private static void searchFromStartPage(SlateActivity activity, String words) {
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
}

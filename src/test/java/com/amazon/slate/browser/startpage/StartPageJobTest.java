package com.amazon.slate.browser.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import org.chromium.chrome.browser.suggestions.SiteSuggestion;
import org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.url.GURL;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 10, job 1: the start page shows its home tab with the favicon grid of the engine's most
 * visited sites, goes to the tab its address names (an unknown name keeps the home tab), and
 * keeps each tab it built, with its presenters, to show again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class StartPageJobTest {

    /** The shown views with the given id, in the order they are drawn. */
    public static List<View> views(View view, int id) {
        List<View> views = new ArrayList<>();
        if (view.getId() == id && view.isShown()) views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) views.addAll(views(group.getChildAt(i), id));
        }
        return views;
    }

    /** The texts of the shown views with the given id. */
    public static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        for (View shown : views(view, id)) texts.add(((TextView) shown).getText().toString());
        return texts;
    }

    public static SlateNativeStartPage startPage(SlateActivity activity) {
        return (SlateNativeStartPage) ((TabImpl) activity.getTabModelSelector().getCurrentTab()).mNativePage;
    }

    static void open(SlateActivity activity, String url) {
        startPage(activity).loadUrl(url);
        SlateHost.settle(activity);
    }

    @After
    public void tearDown() {
        MostVisitedSitesBridge.sTopSites.clear();
        MostVisitedSitesBridge.sBlockedUrls.clear();
    }

    @Test
    public void showsTheHomeTabThenTheTabsItsAddressNames() {
        MostVisitedSitesBridge.sTopSites.clear();
        MostVisitedSitesBridge.sTopSites.add(new SiteSuggestion("Red Kite Trust", new GURL("https://kites.example/")));
        MostVisitedSitesBridge.sTopSites.add(new SiteSuggestion("Otter Watch", new GURL("https://otters.example/")));
        SlateActivity activity = SlateHost.start("chrome://start-page/");
        SlateHost.settle(activity);
        SlateNativeStartPage page = startPage(activity);
        TabManager tabs = page.mTabManager;
        assertEquals(StartPageTab$Type.MOSTVISITED, tabs.mCurrentTabType);
        StartPageTab home = tabs.getTabOf(StartPageTab$Type.MOSTVISITED);
        List<String> grid = texts(page.mContainer, R.id.home_page_favicon_text);
        assertTrue(grid.toString(), grid.contains("Red Kite Trust"));
        assertTrue(grid.toString(), grid.indexOf("Red Kite Trust") < grid.indexOf("Otter Watch"));

        // The news tab by its name in the address; its view takes the home tab's place.
        open(activity, "chrome-native://start-page/#trending");
        assertEquals(StartPageTab$Type.TRENDING, tabs.mCurrentTabType);
        View news = tabs.getTabOf(StartPageTab$Type.TRENDING).mPresenter.getView();
        assertSame(page.mContainer, news.getParent());
        assertEquals(null, home.mPresenter.getView().getParent());

        // An unknown tab name: the page goes back to the last sticky tab, the home tab, as it was built.
        open(activity, "chrome-native://start-page/#nosuchtab");
        assertEquals(StartPageTab$Type.MOSTVISITED, tabs.mCurrentTabType);
        assertSame(home, tabs.getTabOf(StartPageTab$Type.MOSTVISITED));
        assertSame(page.mContainer, home.mPresenter.getView().getParent());
    }
}

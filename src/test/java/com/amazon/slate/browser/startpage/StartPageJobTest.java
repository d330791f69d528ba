package com.amazon.slate.browser.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.content_provider.ContentManager;
import com.amazon.content_provider.model.ContentItem;
import com.amazon.content_provider.model.ContentItem$ContentType;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.services.LoopbackServer;

import gen.base_module.R;

import org.chromium.chrome.browser.suggestions.SiteSuggestion;
import org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.url.GURL;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The start page shows its home tab with the favicon grid of the engine's most
 * visited sites, goes to the tab its address names (an unknown name keeps the home tab), and
 * keeps each tab it built, with its presenters, to show again. Its feature rotator shows one
 * featured image a start page, the next one on the next start page, and a click searches or opens
 * it; with no content to feature it shows none.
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

    /**
     * The texts of the shown views with the given id as the user scrolls the grid to its end, half
     * its height at a time, in the order they first show.
     */
    public static List<String> scrolledTexts(SlateActivity activity, RecyclerView grid, int id) {
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            for (String text : texts(grid, id)) if (!seen.contains(text)) seen.add(text);
            if (!grid.canScrollVertically(1)) break;
            grid.scrollBy(0, grid.getHeight() / 2);
            SlateHost.settle(activity);
        }
        return seen;
    }

    public static SlateNativeStartPage startPage(SlateActivity activity) {
        return (SlateNativeStartPage) ((TabImpl) activity.getTabModelSelector().getCurrentTab()).mNativePage;
    }

    static void open(SlateActivity activity, String url) {
        startPage(activity).loadUrl(url);
        SlateHost.settle(activity);
    }

    /** A one-pixel bitmap image, all of whose bytes are below 0x80, as the image service sends it. */
    private static final String IMAGE = "BM:\0\0\0\0\0\0\0006\0\0\0(\0\0\0\1\0\0\0\1\0\0\0\1\0\30\0"
            + "\0\0\0\0\4\0\0\0\23\13\0\0\23\13\0\0\0\0\0\0\0\0\0\0@` \0";

    private LoopbackServer mImages;

    private static ContentItem travelImage(LoopbackServer images, String name, String url) {
        ContentItem item = new ContentItem();
        item.mContentType = ContentItem$ContentType.TRAVEL_IMAGE;
        item.mAssetUrl = "http://" + images.getAddress().getAddress().getHostAddress() + ":" + images.getAddress().getPort() + "/" + name;
        item.mTargetUrl = url;
        item.mSearchQuery = name;
        item.mCollection = "Travel";
        return item;
    }

    /** Opens a start page in a new tab; the shown feature rotator image once it has loaded, if any. */
    private static View newStartPageFeature(SlateActivity activity) throws Exception {
        activity.getTabCreator(false).launchUrl(TabLaunchType.FROM_CHROME_UI, "chrome://start-page/");
        SlateHost.settle(activity);
        SlateHost.await(() -> !views(startPage(activity).mContainer, R.id.image_banner).isEmpty() || ContentManager.sItems.isEmpty());
        List<View> shown = views(startPage(activity).mContainer, R.id.image_banner);
        return shown.isEmpty() ? null : shown.get(0);
    }

    @After
    public void tearDown() {
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("FeatureRotatorTablet");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("FeatureRotatorTablet");
        ContentManager.sItems.clear();
        if (mImages != null) mImages.close();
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

    @Test
    public void rotatesItsFeaturedImagesFromOneStartPageToTheNext() throws Exception {
        ExperimentFetcher.getInstance().mFetchedTreatments.put("FeatureRotatorTablet", "On");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("FeatureRotatorTablet", "On");
        mImages = new LoopbackServer(request -> IMAGE);
        ContentManager.sItems.add(travelImage(mImages, "kites", "https://kites.example/valley"));
        ContentManager.sItems.add(travelImage(mImages, "otters", "https://otters.example/coast"));
        SlateActivity activity = SlateHost.start("https://example.com/");

        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            newStartPageFeature(activity).performClick();
            SlateHost.settle(activity);
            opened.add(SlateHost.currentUrl(activity));
        }
        assertEquals(2, mImages.requests.size());
        assertNotEquals(opened.get(0), opened.get(1));
        assertTrue(opened.toString(), opened.contains("https://kites.example/valley"));
        assertTrue(opened.toString(), opened.contains("https://otters.example/coast"));

        // Nothing to feature: the start page shows no featured image.
        ContentManager.sItems.clear();
        assertNull(newStartPageFeature(activity));
    }
}

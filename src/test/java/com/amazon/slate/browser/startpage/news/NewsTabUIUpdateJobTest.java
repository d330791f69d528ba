package com.amazon.slate.browser.startpage.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.slate.browser.startpage.StartPageTab;
import com.amazon.slate.browser.startpage.StartPageTab$Type;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler;
import com.amazon.slate.browser.toolbar.ToolbarJobTest;
import com.amazon.slate.services.LoopbackServer;
import com.amazon.slate.services.NewsService;

import gen.base_module.R;

import org.chromium.base.CommandLine;
import org.chromium.chrome.browser.omnibox.UrlBarApi26;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Under the news tab's new look (NewsTabUIUpdate) the news tab shows the
 * service's stories in the aesthetic grid; a card opens its story, a category's "more" link opens
 * the trending popup with that category's stories, whose item opens its story and whose exit
 * button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class NewsTabUIUpdateJobTest {
    private LoopbackServer mServer;

    @After
    public void tearDown() {
        mServer.close();
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("NewsTabUIUpdate");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("NewsTabUIUpdate");
    }

    /** The news tab, once its grid shows the stories. */
    private static SlateActivity openNews() throws Exception {
        SlateActivity activity = SlateHost.start("chrome://start-page/#trending");
        SlateHost.settle(activity, () -> !StartPageJobTest.texts(
                StartPageJobTest.startPage(activity).mContainer, R.id.trending_title_0).isEmpty());
        return activity;
    }

    private static FrameLayout popup(SlateActivity activity) {
        StartPageTab news = (StartPageTab) StartPageJobTest.startPage(activity).mTabManager.mTabs.get(StartPageTab$Type.TRENDING);
        return ((PresenterRecycler) news.mPresenter).mOverlay;
    }

    /** A tap on the view: the innermost view around it that takes clicks gets it. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static List<String> titles(View view) {
        List<String> titles = new ArrayList<>();
        for (int id : new int[] {R.id.trending_title_0, R.id.trending_title, R.id.trending_title1, R.id.trending_title2}) {
            titles.addAll(StartPageJobTest.texts(view, id));
        }
        return titles;
    }

    @Test
    public void theGridShowsTheStoriesAndItsCardsLinksAndPopupWork() throws Exception {
        ExperimentFetcher.getInstance().mFetchedTreatments.put("NewsTabUIUpdate", "New");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("NewsTabUIUpdate", "New");
        NewsService news = new NewsService();
        for (int i = 1; i <= 5; i++) news.story("World " + i, "https://news.example/world/" + i, "World Daily", "news");
        for (int i = 1; i <= 5; i++) news.story("Match " + i, "https://news.example/match/" + i, "Sport Weekly", "sports");
        mServer = new LoopbackServer(news);
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules", mServer.rule("*.service.example"));
        SlateActivity activity = openNews();
        View page = StartPageJobTest.startPage(activity).mContainer;

        // The first category's double card and the second's combo, four stories each.
        assertEquals(new HashSet<>(Arrays.asList("World 1", "World 2", "World 3", "World 4",
                "Match 1", "Match 2", "Match 3", "Match 4")), new HashSet<>(titles(page)));
        assertEquals(Arrays.asList("World 1"), StartPageJobTest.texts(page, R.id.trending_title_0));

        // The first category's "more" link opens the popup with all of its stories.
        StartPageJobTest.views(page, R.id.see_more).get(0).performClick();
        SlateHost.settle(activity, () -> popup(activity) != null
                && StartPageJobTest.texts(popup(activity), R.id.trending_title).size() == 5);
        FrameLayout popup = popup(activity);
        assertEquals(Arrays.asList("World 1", "World 2", "World 3", "World 4", "World 5"),
                StartPageJobTest.texts(popup, R.id.trending_title));

        // Its exit button closes it.
        popup.getChildAt(1).performClick();
        SlateHost.settle(activity);
        assertNull(popup(activity));
        assertEquals(null, popup.getParent());

        // Opened again, its item opens the story.
        StartPageJobTest.views(page, R.id.see_more).get(0).performClick();
        SlateHost.settle(activity, () -> popup(activity) != null
                && StartPageJobTest.texts(popup(activity), R.id.trending_title).size() == 5);
        tap(StartPageJobTest.views(popup(activity), R.id.trending_title).get(4));
        SlateHost.settle(activity);
        assertEquals("https://news.example/world/5", SlateHost.currentUrl(activity));

        // A card opens its story.
        SlateActivity again = openNews();
        tap(StartPageJobTest.views(StartPageJobTest.startPage(again).mContainer, R.id.trending_thumbnail_0).get(0));
        SlateHost.settle(again);
        assertEquals("https://news.example/world/1", SlateHost.currentUrl(again));

        // An address typed in that names the popup without saying which category opens none.
        SlateActivity named = openNews();
        UrlBarApi26 urlBar = named.findViewById(R.id.url_bar);
        urlBar.requestFocus();
        urlBar.setText("chrome://start-page/#trending?news_popup");
        ToolbarJobTest.pressEnter(urlBar);
        SlateHost.settle(named);
        assertNull(popup(named));
        assertEquals(Arrays.asList("World 1"), StartPageJobTest.texts(
                StartPageJobTest.startPage(named).mContainer, R.id.trending_title_0));
    }
}

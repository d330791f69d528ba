/*
 * Robolectric tests that open the start page's trending tab against a LoopbackServer that answers
 * with NewsService stories, then read titles, providers and settings screens through the
 * StartPageJobTest helpers. Every test builds its server through openNews, which stores it in
 * mServer and points the service hosts at it, so tearDown always has a server to close. tearDown
 * also removes the TrendingNewsSettingsExperiment treatment from both experiment maps, since the
 * first test puts it in both. The tests cover a normal reply with a category that is left out, a
 * long list reached by scrolling, and a reply that is not a list of stories.
 */
package com.amazon.slate.browser.startpage.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.slate.browser.startpage.StartPageTab;
import com.amazon.slate.browser.startpage.StartPageTab$Type;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler;
import com.amazon.slate.services.LoopbackServer;
import com.amazon.slate.services.NewsService;
import com.amazon.slate.settings.silkhome.TrendingNewsSettingsActivity;

import gen.base_module.R;

import org.chromium.base.CommandLine;
import org.chromium.base.metrics.RecordHistogram;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The news tab shows the trending stories that the news service gives for the
 * categories it asks for, and its settings button opens the news source settings with the
 * providers it received, where one is blocked; a reply that is no list of stories shows none. The
 * stories below the screen are reached by scrolling the news tab's grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class NewsJobTest {
    /**
     * Set only by openNews; every test here calls openNews, so tearDown finds a server to close.
     */
    private LoopbackServer mServer;

    @After
    public void tearDown() {
        // Closing the server first frees it before the next test builds its own.
        mServer.close();
        // The treatment sits in both the fetched and the current maps, so both must drop it or the
        // next test would still see it.
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("TrendingNewsSettingsExperiment");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("TrendingNewsSettingsExperiment");
    }

    /** The news tab, once the service has answered the request for stories. */
    private SlateActivity openNews(LoopbackServer.Service service) throws Exception {
        // Each call makes a new server and replaces mServer; a second call in one test would leave
        // the first server open.
        mServer = new LoopbackServer(service);
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules", mServer.rule("*.service.example"));
        // The bad-response count is read before the page starts, so the wait below ends only on a
        // record made during this load, not one left from an earlier test.
        int bad = RecordHistogram.getHistogramTotalCountForTesting("MSNTrendingAPI.BadResponse.MSNRequestHandler");
        // The #trending fragment opens the start page on its news tab.
        SlateActivity activity = SlateHost.start("chrome://start-page/#trending");
        // The stories are shown, or the reply was refused.
        SlateHost.settle(activity, () -> !StartPageJobTest.texts(StartPageJobTest.startPage(activity).mContainer, R.id.trending_title).isEmpty()
                || RecordHistogram.getHistogramTotalCountForTesting("MSNTrendingAPI.BadResponse.MSNRequestHandler") > bad);
        // Callers get the activity in either outcome and check for themselves whether stories or
        // nothing were shown.
        return activity;
    }

    /**
     * The settings button and the providers extra are only checked under the settings experiment's
     * treatment.
     */
    @Test
    public void showsTheTrendingStoriesAndBlocksASource() throws Exception {
        // The treatment goes into both maps, matching what tearDown removes.
        ExperimentFetcher.getInstance().mFetchedTreatments.put("TrendingNewsSettingsExperiment", "On");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("TrendingNewsSettingsExperiment", "On");
        // Four stories, but the last is in a category the page does not show, so only three are
        // expected below.
        SlateActivity activity = openNews(new NewsService()
                .story("Red kites return", "https://news.example/kites", "Birds Daily", "lifestyle")
                .story("Cars of 2030", "https://news.example/cars", "Auto Weekly", "autos")
                .story("Soup season", "https://news.example/soup", "Kitchen", "foodanddrink")
                .story("Off the list", "https://news.example/off", "Nobody", "no-such-category"));
        View page = StartPageJobTest.startPage(activity).mContainer;
        // Titles appear in the order the service sent them, with the no-such-category story left
        // out.
        assertEquals(Arrays.asList("Red kites return", "Cars of 2030", "Soup season"),
                StartPageJobTest.texts(page, R.id.trending_title));
        // Each card shows its provider, in the same order as the titles.
        assertEquals(Arrays.asList("Birds Daily", "Auto Weekly", "Kitchen"),
                StartPageJobTest.texts(page, R.id.provider_name));

        // The section's settings button opens the source settings with the providers received.
        View settings = null;
        // Several settings buttons can exist; the loop keeps the last one that both has a click
        // listener and is shown. If none matches, settings stays null and the click below throws,
        // failing the test.
        for (View button : StartPageJobTest.views(page, R.id.carousel_settings_btn)) {
            if (button.hasOnClickListeners() && button.isShown()) settings = button;
        }
        // The click starts the settings activity; Robolectric records the intent instead of
        // launching it.
        settings.performClick();
        // The recorded intent is read so the settings activity can be built from exactly what the
        // page sent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrendingNewsSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The providers travel as a JSON array string in one extra.
        JSONArray providers = new JSONArray(intent.getStringExtra("com.amazon.slate.settings.silkhome.NEWS_PROVIDERS_EXTRA"));
        // Compared as sets, so the order the page sends the providers in is not checked, only that
        // all three and no other are present.
        assertEquals(new HashSet<>(Arrays.asList("Birds Daily", "Auto Weekly", "Kitchen")),
                new HashSet<>(Arrays.asList(providers.getString(0), providers.getString(1), providers.getString(2))));

        // Building the activity from the recorded intent lets it read the same providers extra the
        // page sent.
        TrendingNewsSettingsActivity sources = Robolectric.buildActivity(TrendingNewsSettingsActivity.class, intent).setup().get();
        // Idling runs posted work so the lists are filled before they are read.
        SlateHost.idle();
        View list = sources.findViewById(R.id.unblocked_sources_list);
        // The unblocked list is in alphabetical order, not the order received: Auto Weekly, Birds
        // Daily, Kitchen.
        assertEquals(Arrays.asList("Auto Weekly", "Birds Daily", "Kitchen"), StartPageJobTest.texts(list, R.id.source_name));
        // Index 2 of the sorted list is Kitchen's button, so this blocks Kitchen.
        StartPageJobTest.views(list, R.id.button).get(2).performClick();
        SlateHost.settle(sources);
        // Kitchen leaves the unblocked list and is the only entry in the blocked one.
        assertEquals(Arrays.asList("Auto Weekly", "Birds Daily"), StartPageJobTest.texts(list, R.id.source_name));
        assertEquals(Arrays.asList("Kitchen"),
                StartPageJobTest.texts(sources.findViewById(R.id.blocked_sources_list), R.id.source_name));
        // The block is also kept in the activity's blacklist manager, not only in the shown lists.
        assertTrue(sources.mTrendingNewsBlacklistManager.getBlacklist().contains("Kitchen"));
    }

    /**
     * Thirty stories are more than the first screen shows, so reaching the last needs scrolling.
     */
    @Test
    public void aStoryBelowTheScreenIsReachedByScrollingTheGrid() throws Exception {
        NewsService news = new NewsService();
        List<String> stories = new ArrayList<>();
        // Titles are numbered 1 to 30 so the expected list keeps the served order.
        for (int i = 1; i <= 30; i++) {
            stories.add("Story " + i);
            // From a source the test above lists too, as the sources received are kept all along.
            news.story("Story " + i, "https://news.example/" + i, "Birds Daily", "news");
        }
        // openNews returns once at least one title is shown.
        SlateActivity activity = openNews(news);
        SlateNativeStartPage startPage = StartPageJobTest.startPage(activity);
        // The last story is below the screen at first; the user scrolls the grid down to it.
        assertFalse(StartPageJobTest.texts(startPage.mContainer, R.id.trending_title).contains("Story 30"));
        // The trending tab is taken from the start page's tab manager by its type, and its
        // presenter is the recycler that owns the grid.
        StartPageTab tab = (StartPageTab) startPage.mTabManager.mTabs.get(StartPageTab$Type.TRENDING);
        RecyclerView grid = ((PresenterRecycler) tab.mPresenter).mFlexGrid;
        // All thirty titles must come back in order, so scrolling shows each story with none
        // missing or out of order.
        assertEquals(stories, StartPageJobTest.scrolledTexts(activity, grid, R.id.trending_title));
    }

    /**
     * The reply for the cards path is JSON that is never closed and whose cards value is a number;
     * every other path gets null.
     */
    @Test
    public void aReplyThatIsNoListOfStoriesShowsNone() throws Exception {
        // With no title ever shown, openNews returns once the bad-response histogram count rises.
        SlateActivity activity = openNews(request -> request.path.endsWith("/recommendationCards") ? "{\"cards\": 7" : null);
        List<String> titles = StartPageJobTest.texts(StartPageJobTest.startPage(activity).mContainer, R.id.trending_title);
        // No story title is shown at all.
        assertEquals(List.of(), titles);
    }
}

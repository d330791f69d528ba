package com.amazon.slate.browser.startpage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.slate.services.LoopbackServer;
import com.amazon.slate.services.NewsService;

import gen.base_module.R;

import org.chromium.base.CommandLine;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Under the news on the start page experiment's row layout, the
 * home tab shows the trending news in rows; only once the user has scrolled the grid to its end
 * does it ask the service for the next page, after the stories shown, and the new stories follow
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class HomeNewsPaginationJobTest {
    private LoopbackServer mServer;

    @After
    public void tearDown() {
        mServer.close();
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("NewsOnStartPage");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("NewsOnStartPage");
        NewsOnStartPageExperimentPolicy.sNewsOnStartPageExperimentPolicy = null;
    }

    private static List<String> titles(View page) {
        return StartPageJobTest.texts(page, R.id.trending_title);
    }

    @Test
    public void scrollingToTheGridsEndAsksForTheNextPage() throws Exception {
        ExperimentFetcher.getInstance().mFetchedTreatments.put("NewsOnStartPage", "RowLayout");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("NewsOnStartPage", "RowLayout");
        NewsService news = new NewsService();
        for (int i = 1; i <= 20; i++) news.story("Story " + i, "https://news.example/" + i, "Daily", "news");
        // Two more stories come in once the first twenty were sent.
        mServer = new LoopbackServer(request -> {
            String answer = news.answer(request);
            if (answer != null && !answer.contains("Story 21")) {
                news.story("Story 21", "https://news.example/21", "Daily", "news");
                news.story("Story 22", "https://news.example/22", "Daily", "news");
            }
            return answer;
        });
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules", mServer.rule("*.service.example"));
        SlateActivity activity = SlateHost.start("chrome-native://start-page/#home");
        View page = StartPageJobTest.startPage(activity).mContainer;
        SlateHost.settle(activity, () -> titles(page).contains("Story 1"));
        // The first stories fill the page; no more are asked for while the grid's end is out of view.
        assertFalse(titles(page).contains("Story 20"));
        assertEquals(1, mServer.requests.size());

        // The user scrolls the grid to its end: the stories after the twenty received are asked
        // for, and the two new ones follow them.
        RecyclerView grid = page.findViewById(R.id.home_page_recycler);
        List<String> seen = StartPageJobTest.scrolledTexts(activity, grid, R.id.trending_title);
        SlateHost.settle(activity, () -> grid.canScrollVertically(1) || seen.contains("Story 22"));
        for (String title : StartPageJobTest.scrolledTexts(activity, grid, R.id.trending_title)) {
            if (!seen.contains(title)) seen.add(title);
        }
        assertEquals("20", new JSONObject(mServer.requests.get(1).body).getString("start"));
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 22; i++) expected.add("Story " + i);
        assertEquals(expected, seen);
    }
}

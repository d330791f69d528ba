/*
 * A Robolectric test that puts the older trending experiment on, serves TrendingNewsService
 * stories for two markets from a LoopbackServer, and checks that the news tab shows only one
 * market's stories and opens a clicked one. The service address switch and the host-resolver rule
 * together send the page's request to that server; tearDown closes it and removes the treatment
 * from both experiment maps.
 */
package com.amazon.slate.browser.startpage.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.slate.services.LoopbackServer;
import com.amazon.slate.services.TrendingNewsService;

import gen.base_module.R;

import org.chromium.base.CommandLine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Under the older trending experiment the news tab's grid shows the stories that
 * the trending news service gives for the browser's market, and a click opens the story.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class OldTrendingGridJobTest {
    /**
     * Set by the test before the page starts, and closed in tearDown.
     */
    private LoopbackServer mServer;

    @After
    public void tearDown() {
        // The server is closed before the treatment is removed from both maps the test puts it in.
        mServer.close();
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("OldTrendingExperiment");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("OldTrendingExperiment");
    }

    @Test
    public void showsTheMarketsTrendingStoriesAndOpensOne() throws Exception {
        // The treatment is put in both maps, as tearDown removes it from both.
        ExperimentFetcher.getInstance().mFetchedTreatments.put("OldTrendingExperiment", "On");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("OldTrendingExperiment", "On");
        // Two stories are for en-US and one for en-GB; the grid below shows only the two en-US
        // ones, in the order served.
        mServer = new LoopbackServer(new TrendingNewsService()
                .story("en-US", "Red kites return", "https://www.bing.com/search?q=Red+kites+return")
                .story("en-GB", "Tea prices rise", "https://www.bing.com/search?q=Tea+prices")
                .story("en-US", "Cars of 2030", "https://www.bing.com/search?q=Cars+of+2030"));
        // The service address uses a host under service.example so the host-resolver rule below
        // covers it.
        CommandLine.getInstance().appendSwitchWithValue("trending-news-service-url", "https://trending.service.example/trending");
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules", mServer.rule("*.service.example"));
        SlateActivity activity = SlateHost.start("chrome://start-page/#trending");
        // The wait ends once any trending title is on the page.
        SlateHost.settle(activity, () -> !StartPageJobTest.texts(StartPageJobTest.startPage(activity).mContainer, R.id.trending_title).isEmpty());

        View page = StartPageJobTest.startPage(activity).mContainer;
        // Tea prices rise, the en-GB story, is left out.
        assertEquals(Arrays.asList("Red kites return", "Cars of 2030"), StartPageJobTest.texts(page, R.id.trending_title));
        // The title itself takes no clicks; the loop walks up to the nearest parent that has a
        // click listener.
        View story = StartPageJobTest.views(page, R.id.trending_title).get(0);
        while (!story.hasOnClickListeners()) story = (View) story.getParent();
        story.performClick();
        SlateHost.settle(activity);
        String opened = SlateHost.currentUrl(activity);
        // The opened address is not the served one: it keeps the story's query at its end but
        // gains fixed search parameters before it.
        assertTrue(opened, opened.startsWith("https://www.bing.com/search?pc=AMAZ&form=") && opened.endsWith("&q=Red+kites+return"));
    }
}

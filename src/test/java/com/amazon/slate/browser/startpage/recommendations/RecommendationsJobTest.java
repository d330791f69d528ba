/*
 * Robolectric tests for the recommended articles on the news tab and for the home tab's Just for
 * you feed, each served by a LoopbackServer. News tab tests reach their server through the
 * host-resolver rule and wait in openNews for recommendation titles; Just for you tests go through
 * openJustForYou, which sets the service address, turns the feed and ad treatments on only while
 * the page loads, clears the cached response and resets histograms. tearDown closes the current
 * server and clears the most visited domains, since a home tab shown adds them to every later
 * related articles request. Replies are checked for titles, domains, publish times, source
 * blocking, clicks and malformed input.
 */
package com.amazon.slate.browser.startpage.recommendations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.browser.startpage.home.JustForYouRecommendationsProvider;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager$LazyHolder;
import com.amazon.slate.services.JustForYouService;
import com.amazon.slate.services.LoopbackServer;
import com.amazon.slate.services.RecommendationsService;
import com.amazon.slate.settings.HomeTabPreferences;
import com.amazon.slate.settings.silkhome.RelatedArticlesSettingsActivity;

import gen.base_module.R;

import org.chromium.base.CommandLine;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

/**
 * The recommended articles: the news tab's carousel shows the articles the
 * recommendations service gives, with their domain, and leaves out one that the
 * reply gives without its address; only a recent article shows its publish time; its settings button opens the source settings with the domains
 * received, where blocking one leaves it out of the next request's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class RecommendationsJobTest {
    /**
     * Holds whichever server the test made last; tearDown closes only that one.
     */
    private LoopbackServer mServer;

    @After
    public void tearDown() {
        // Only the latest server is closed here, so a test that makes a second one closes the
        // first itself.
        mServer.close();
        // A home tab shown names its most visited sites' domains in each later related articles request.
        RelatedArticlesManager$LazyHolder.INSTANCE.mMostVisitedDomains.clear();
    }

    /**
     * Waits until at least one recommendation title is on the news tab.
     */
    private SlateActivity openNews() throws Exception {
        SlateActivity activity = SlateHost.start("chrome://start-page/#trending");
        SlateHost.settle(activity, () -> !StartPageJobTest.texts(StartPageJobTest.startPage(activity).mContainer,
                R.id.recommendation_title).isEmpty());
        return activity;
    }

    @Test
    public void showsTheRecommendedArticlesAndBlocksADomain() throws Exception {
        // One article is two hours old and one three days old, so only the first should show a
        // publish time.
        RecommendationsService recommendations = new RecommendationsService()
                .article("Kites over the hills", "https://kites.example/a", "kites.example",
                        Instant.now().minus(2, ChronoUnit.HOURS).toString())
                .article("Otters at dusk", "https://otters.example/b", "otters.example",
                        Instant.now().minus(3, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        // Paths ending /rss get null from the second handler, any other path an empty JSON object.
        mServer = new LoopbackServer(recommendations,
                request -> request.path.endsWith("/rss") ? null : "{}");
        // Hosts matching *.service.example are sent to the rule the server gives.
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules", mServer.rule("*.service.example"));
        SlateActivity activity = openNews();
        View page = StartPageJobTest.startPage(activity).mContainer;
        assertEquals(Arrays.asList("Kites over the hills", "Otters at dusk"),
                StartPageJobTest.texts(page, R.id.recommendation_title));
        // Each card shows its article's domain as its flavor text.
        assertEquals(Arrays.asList("kites.example", "otters.example"), StartPageJobTest.texts(page, R.id.flavor_text));
        // A publish time is shown for the article of today only.
        List<String> times = StartPageJobTest.texts(page, R.id.published_time);
        // Index 0 is the two-hour-old article, which shows a time; index 1 is the three-day-old
        // one, which shows an empty text.
        assertTrue(times.toString(), !times.get(0).isEmpty() && times.get(1).isEmpty());

        // The carousel's settings button opens the source settings with the domains received.
        StartPageJobTest.views(page, R.id.carousel_settings_btn).get(0).performClick();
        // This settings screen is started for a result, unlike the news source settings.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RelatedArticlesSettingsActivity.class.getName(), intent.getComponent().getClassName());
        RelatedArticlesSettingsActivity sources =
                Robolectric.buildActivity(RelatedArticlesSettingsActivity.class, intent).setup().get();
        // Settling fills the source lists before they are read.
        SlateHost.settle(sources);
        View list = sources.findViewById(R.id.unblocked_sources_list);
        // Both received domains start unblocked, in the order shown.
        assertEquals(Arrays.asList("kites.example", "otters.example"), StartPageJobTest.texts(list, R.id.source_name));
        // Index 0 is kites.example's button, so this blocks it.
        StartPageJobTest.views(list, R.id.button).get(0).performClick();
        SlateHost.settle(sources);
        // Only otters.example stays unblocked.
        assertEquals(List.of("otters.example"), StartPageJobTest.texts(list, R.id.source_name));
        // The settings activity is finished before the news tab is opened again.
        sources.finish();

        // The next request names the blocked domain, and the service leaves it out.
        mServer.requests.clear();
        // With the request list cleared, request 0 below is the first one this new page makes.
        SlateActivity again = openNews();
        // The blocked domain is named in the next request's body.
        assertTrue(mServer.requests.get(0).body, mServer.requests.get(0).body.contains("kites.example"));
        // The service leaves the blocked domain out, so only the otters article is shown.
        assertEquals(List.of("Otters at dusk"),
                StartPageJobTest.texts(StartPageJobTest.startPage(again).mContainer, R.id.recommendation_title));
    }

    /**
     * Builds a reply with one article under the given key, always on news.example with the keyword
     * birds and a matched city; for example key rssRecommendationsList gives a list of that name
     * plus matchedCity. Title and url go in unescaped, so they must hold no quote or backslash.
     */
    private static String articles(String key, String title, String url) {
        return "{\"" + key + "\": [{\"title\": \"" + title + "\", \"domain\": \"news.example\", \"url\": \"" + url
                + "\", \"keywords\": [\"birds\"]}], \"matchedCity\": \"Seattle\"}";
    }

    /** A related article, a nearby article and a topic article each open in the tab when clicked. */
    @Test
    public void clickingAnArticleOpensIt() throws Exception {
        // Turns on the topic carousel's New treatment; the finally block below removes it.
        treatment("TopicCarousel", "New");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Stores one topic, Birds, under t1 before the page starts, and commit writes it at once.
        app.getSharedPreferences("TopicPreferences", Context.MODE_PRIVATE).edit().putString("t1", "Birds").commit();
        // The nearby carousel asks with the device's last location.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations =
                (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Robolectric's location manager gets GPS enabled and a fix stamped with the current time.
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(47.6);
        here.setLongitude(-122.3);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // Three carousel paths get one article each; rss and nearby share the list key, the topic
        // path uses its own, and any other path gets an empty JSON object.
        mServer = new LoopbackServer(request -> request.path.endsWith("/rss")
                ? articles("rssRecommendationsList", "Kites over the hills", "https://kites.example/a")
                : request.path.endsWith("/nearby") ? articles("rssRecommendationsList", "Rain in the city", "https://city.example/n")
                : request.path.endsWith("/topickeyword") ? articles("topicKeywordRecommendations", "Birds in spring", "https://birds.example/t")
                : "{}");
        // The host-resolver rule sends the service hosts to this server for all three carousels.
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules", mServer.rule("*.service.example"));
        // The finally removes the topic treatment even when an assertion in the loop fails.
        try {
            // Each pass opens a fresh news tab and clicks one of the three articles, so a click in
            // one pass never starts from another's opened page.
            for (String[] article : new String[][] {{"Kites over the hills", "https://kites.example/a"},
                    {"Rain in the city", "https://city.example/n"}, {"Birds in spring", "https://birds.example/t"}}) {
                // openNews returns after the first title; the wait below goes on until all three
                // carousels have theirs.
                SlateActivity activity = openNews();
                SlateHost.settle(activity, () -> StartPageJobTest.texts(StartPageJobTest.startPage(activity).mContainer,
                        R.id.recommendation_title).size() == 3);
                View page = StartPageJobTest.startPage(activity).mContainer;
                // The nearby carousel's title uses the city from the reply's matchedCity field.
                assertTrue(StartPageJobTest.texts(page, R.id.carousel_title).toString(),
                        StartPageJobTest.texts(page, R.id.carousel_title).contains(
                                activity.getString(R.string.nearby_carousel_title_with_city, "Seattle")));
                ((View) SlateHost.items(page, R.id.recommendation_title, R.id.recommendation_title).get(article[0])
                        .getParent()).performClick();
                // Settling lets the click load the article in the tab.
                SlateHost.settle(activity);
                // The tab's address must equal the clicked article's url.
                assertEquals(article[1], SlateHost.currentUrl(activity));
            }
        } finally {
            // Removed from both maps, as they were set by treatment.
            ExperimentFetcher.getInstance().mFetchedTreatments.remove("TopicCarousel");
            ExperimentFetcher.getInstance().mCurrentTreatments.remove("TopicCarousel");
        }
    }

    @Test
    public void anArticleWithoutItsAddressIsLeftOut() throws Exception {
        // The first rss item has no url and the second has one; only the second is expected.
        mServer = new LoopbackServer(request -> request.path.endsWith("/rss")
                ? "{\"rssRecommendationsList\": [{\"title\": \"No address\", \"domain\": \"kites.example\"},"
                        + " {\"title\": \"Otters at dusk\", \"domain\": \"otters.example\", \"url\": \"https://otters.example/b\"}]}"
                : "{}");
        // Every other path gets an empty JSON object.
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules", mServer.rule("*.service.example"));
        SlateActivity activity = openNews();
        assertEquals(List.of("Otters at dusk"),
                StartPageJobTest.texts(StartPageJobTest.startPage(activity).mContainer, R.id.recommendation_title));
    }

    /**
     * Puts the treatment in both the fetched and the current maps.
     */
    private static void treatment(String experiment, String treatment) {
        ExperimentFetcher.getInstance().mFetchedTreatments.put(experiment, treatment);
        ExperimentFetcher.getInstance().mCurrentTreatments.put(experiment, treatment);
    }

    /** The home tab with its Just for you feed (and its ads) on, fed by the server. */
    private SlateActivity openJustForYou(LoopbackServer server) throws Exception {
        // Stored so tearDown closes it; a later call replaces it, so the caller must close the
        // earlier one first.
        mServer = server;
        // The feed's address goes straight to the server's loopback port, not through the
        // host-resolver rule.
        CommandLine.getInstance().appendSwitchWithValue("just-for-you-service-url",
                "http://127.0.0.1:" + mServer.getAddress().getPort() + "/getrecommendations");
        treatment("JustForYou", "On");
        treatment("JustForYouAds", "On");
        // Clearing the cached response makes the page ask this server instead of reusing an
        // earlier reply.
        JustForYouRecommendationsProvider.sCachedJustForYouResponseObject = null;
        // Resetting histograms makes the bad-response check below and the ad request count start
        // at zero.
        RecordHistogram.resetForTesting();
        // The treatments are removed in the finally block once the page has settled, whether or
        // not starting it fails.
        try {
            // The ad provider is made once the browser has started; a start page opened after that shows ads.
            SlateActivity activity = SlateHost.start("https://example.com/");
            // The browser is settled before the start page tab is made.
            SlateHost.settle(activity);
            // The home tab opens in a new tab of the already started browser.
            activity.getTabCreator(false).createNewTab(
                    new LoadUrlParams("chrome://start-page/#home"), TabLaunchType.FROM_CHROME_UI, null);
            // The articles are shown, or the reply was refused.
            SlateHost.settle(activity, () -> StartPageJobTest.startPage(activity) != null
                    && !StartPageJobTest.texts(StartPageJobTest.startPage(activity).mContainer, R.id.recommendations_title).isEmpty()
                    || RecordHistogram.getHistogramTotalCountForTesting("JustForYouRecommendationsAPI.Response.BadResponse") > 0);
            // The activity is returned whether the articles were shown or the reply was refused.
            return activity;
        } finally {
            // Removing the keys from both maps ends the treatments for any later test.
            ExperimentFetcher.getInstance().mFetchedTreatments.keySet().removeAll(List.of("JustForYou", "JustForYouAds"));
            ExperimentFetcher.getInstance().mCurrentTreatments.keySet().removeAll(List.of("JustForYou", "JustForYouAds"));
        }
    }

    /**
     * Personalised recommendations and ads: the home tab's Just for you feed
     * shows the articles the service gives, with their domain, and asks for an ad for each of its
     * slots; the ads SDK has none to give, so no ad stands between them.
     */
    @Test
    public void theHomeTabShowsTheArticlesJustForYou() throws Exception {
        // Two articles, two and three hours old, so both should show a publish time.
        JustForYouService justForYou = new JustForYouService(60_000)
                .article("Kites over the hills", "https://kites.example/a", "kites.example", "sports",
                        Instant.now().minus(2, ChronoUnit.HOURS).toString())
                .article("Otters at dusk", "https://otters.example/b", "otters.example", "nature",
                        Instant.now().minus(3, ChronoUnit.HOURS).toString());
        SlateActivity activity = openJustForYou(new LoopbackServer(justForYou));
        View page = StartPageJobTest.startPage(activity).mContainer;
        // The feed is inside the home page recycler, so its later items are only read by scrolling
        // it.
        RecyclerView grid = page.findViewById(R.id.home_page_recycler);
        assertEquals(Arrays.asList("Kites over the hills", "Otters at dusk"),
                StartPageJobTest.scrolledTexts(activity, grid, R.id.recommendations_title));
        // The grid goes back to the top so the second pass reads the provider names from the first
        // item.
        grid.scrollToPosition(0);
        assertEquals(Arrays.asList("kites.example", "otters.example"),
                StartPageJobTest.scrolledTexts(activity, grid, R.id.recommendations_provider_name));
        // Each shows how long ago it was published.
        assertTrue(StartPageJobTest.texts(page, R.id.recommendations_published_time).stream().allMatch(t -> !t.isEmpty()));
        // No ad banner container is on the page, so no ad sits between the articles.
        assertEquals(List.of(), StartPageJobTest.views(page, R.id.just_for_you_ad_banner_container));
        // The feed asked for an ad for each of its three ad slots.
        assertEquals(3, RecordHistogram.getHistogramTotalCountForTesting("AdProvider.RequestCount"));
        // The first request asks the service for up to 40 items.
        assertTrue(mServer.requests.get(0).body, mServer.requests.get(0).body.contains("\"maxCount\":40"));
    }

    /**
     * The home tab's enable-personalization card opens the opt-in dialog, whose "Turn on"
     * turns personalization on and takes the card off the home tab.
     */
    @Test
    public void theEnablePersonalizationCardIsGoneOncePersonalizationIsTurnedOn() throws Exception {
        // One article is enough to bring up the feed and its enable card.
        JustForYouService justForYou = new JustForYouService(60_000).article("Kites over the hills",
                "https://kites.example/a", "kites.example", "sports", Instant.now().minus(2, ChronoUnit.HOURS).toString());
        SlateActivity activity = openJustForYou(new LoopbackServer(justForYou));
        View page = StartPageJobTest.startPage(activity).mContainer;
        // Exactly one enable personalization button is on the home tab.
        List<View> buttons = StartPageJobTest.views(page, R.id.just_for_you_enable_personalization_button);
        assertEquals(1, buttons.size());
        SlateHost.tap(activity, buttons.get(0));
        // The opt-in dialog is found by its tag.
        View dialog = SlateHost.dialog(activity, "JustForYouGeneralPersonalizationOptInDialog");
        // The Turn on button is found by its text.
        SlateHost.tap(dialog, SlateHost.find(dialog, activity.getString(R.string.left_panel_disclaimer_dialog_enable)));
        SlateHost.settle(activity);
        // The tap sets the general personalization preference.
        assertTrue(HomeTabPreferences.isGeneralPersonalizationEnabledByPreference());
        // The card's title is gone from the same page, without reopening it.
        assertEquals(List.of(), StartPageJobTest.views(page, R.id.just_for_you_personalization_enable_title));
    }

    /** A card without its address is left out; a reply without its expiry time shows no article. */
    @Test
    public void theJustForYouFeedRefusesMalformedReplies() throws Exception {
        // A full card with a url; the copy below drops that url.
        String card = "{\"thumbnailurl\": \"https://otters.example/t\", \"title\": \"Otters at dusk\","
                + " \"publishedtime\": \"2026-01-01T00:00:00Z\", \"domain\": \"otters.example\","
                + " \"category\": \"nature\", \"item_id\": \"2\", \"url\": \"https://otters.example/b\"}";
        // Renames the copy and deletes its url field, leaving the card without an address.
        String withoutAddress = card.replace("Otters at dusk", "No address").replace(", \"url\": \"https://otters.example/b\"", "");
        // The list is left unclosed so each server can add its own ending: one with an expireTime
        // field, one with only the closing brace.
        String list = "{\"RecommendationList\": [" + withoutAddress + ", " + card + "],"
                + " \"recommendationType\": \"Popular\", \"nextToken\": \"\", \"recommendationId\": \"r1\"";
        // This reply ends with an expiry one minute ahead, then its closing brace.
        View page = StartPageJobTest.startPage(openJustForYou(new LoopbackServer(
                request -> list + ", \"expireTime\": " + (System.currentTimeMillis() + 60_000) + "}"))).mContainer;
        // The card without an address is left out; the other is shown.
        assertEquals(List.of("Otters at dusk"), StartPageJobTest.texts(page, R.id.recommendations_title));
        // Closed here because openJustForYou replaces mServer and tearDown closes only the last
        // one.
        mServer.close();

        // Without its expiry time the reply shows nothing; the wait ends once the bad-response
        // count, reset to zero, rises.
        page = StartPageJobTest.startPage(openJustForYou(new LoopbackServer(request -> list + "}"))).mContainer;
        // No article title is shown.
        assertEquals(List.of(), StartPageJobTest.texts(page, R.id.recommendations_title));
    }
}

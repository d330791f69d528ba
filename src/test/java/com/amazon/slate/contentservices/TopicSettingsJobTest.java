/*
 * Opens the topic settings screen from the news tab's carousel, with a loopback topic service
 * standing in for the real one. openTopicSettings sets the carousel treatment, starts the server,
 * starts the browser on the trending start page, and clicks the first carousel settings button
 * that has a listener. It then builds the settings activity from the intent the click tried to
 * start. search() types words and settles until the result list shows any keyword row; the
 * no-result row counts too, so both tests can use it. tearDown closes the server and removes the
 * treatment.
 */
package com.amazon.slate.contentservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.slate.services.LoopbackServer;
import com.amazon.slate.services.TopicService;

import gen.base_module.R;

import org.chromium.base.CommandLine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The news tab's topic carousel opens the topic settings, where a search asks the
 * topic service and a topic picked from its answer is kept as one of the user's topics; a reply
 * that is no list of topics gives the no-result row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class TopicSettingsJobTest {
    /**
     * Set by openTopicSettings, which both tests call first, and closed in tearDown.
     */
    private LoopbackServer mServer;

    /**
     * Undoes what openTopicSettings set up, since the fetcher instance and the command line
     * outlive the test.
     */
    @After
    public void tearDown() {
        mServer.close();
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("TopicCarousel");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("TopicCarousel");
    }

    /** The topic settings screen, opened from the topic carousel of the news tab. */
    private TopicSettingsActivity openTopicSettings(LoopbackServer.Service service) throws Exception {
        // The carousel treatment is "New" rather than "On", and it is set before the browser
        // starts.
        ExperimentFetcher.getInstance().mFetchedTreatments.put("TopicCarousel", "New");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("TopicCarousel", "New");
        mServer = new LoopbackServer(service);
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules", mServer.rule("*.service.example"));
        // The trending fragment opens the start page on the news tab, where the carousel lives.
        SlateActivity activity = SlateHost.start("chrome://start-page/#trending");
        SlateHost.settle(activity);
        View settings = null;
        // Several views may carry this id; the first that has a click listener is taken, and later
        // ones are ignored once settings is set.
        for (View button : StartPageJobTest.views(StartPageJobTest.startPage(activity).mContainer, R.id.carousel_settings_btn)) {
            if (button.hasOnClickListeners() && settings == null) settings = button;
        }
        settings.performClick();
        // Robolectric records the started activity instead of launching it, so the test checks its
        // class and builds it from the same intent.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TopicSettingsActivity.class.getName(), intent.getComponent().getClassName());
        TopicSettingsActivity topics = Robolectric.buildActivity(TopicSettingsActivity.class, intent).setup().get();
        SlateHost.settle(topics);
        return topics;
    }

    /** Types into the search box and lets the service answer. */
    private void search(TopicSettingsActivity topics, String words) throws Exception {
        ((EditText) topics.findViewById(R.id.search)).setText(words);
        // The answer's topics are listed, or the no-result row.
        SlateHost.settle(topics, () -> !StartPageJobTest.texts(topics.findViewById(R.id.topic_recycler_view), R.id.topicKeyword).isEmpty());
    }

    @Test
    public void searchesTopicsAndKeepsThePickedOne() throws Exception {
        // Three topics, and going by the assertions below, only those matching the search words
        // are returned.
        TopicSettingsActivity topics = openTopicSettings(new TopicService()
                .topic("t1", "Birds of prey", 12)
                .topic("t2", "Garden birds", 4)
                .topic("t3", "Electric cars", 9));
        // With no topic picked yet, the no-topics card is shown.
        assertTrue(topics.findViewById(R.id.no_topics_card_view).isShown());

        search(topics, "birds");
        // The latest request, not the first, carries the typed words as its keyword parameter.
        assertEquals("birds", mServer.requests.get(mServer.requests.size() - 1).query.get("keyword"));
        View results = topics.findViewById(R.id.topic_recycler_view);
        // "Electric cars" is left out, and the two matches keep the order they were registered in.
        assertEquals(Arrays.asList("Birds of prey", "Garden birds"), StartPageJobTest.texts(results, R.id.topicKeyword));

        // The picked topic becomes one of the user's topics, kept for the topic carousel.
        ((View) StartPageJobTest.views(results, R.id.topicKeyword).get(1).getParent()).performClick();
        SlateHost.settle(topics);
        assertEquals(List.of("Garden birds"),
                StartPageJobTest.texts(topics.findViewById(R.id.selected_topics_card_view), R.id.topic));
        // The preferences map each picked topic's id to its keyword, so the map holds exactly one
        // entry after one pick.
        Map<String, ?> kept = topics.getSharedPreferences("TopicPreferences", Context.MODE_PRIVATE).getAll();
        assertEquals(Map.of("t2", "Garden birds"), kept);
    }

    @Test
    public void aReplyThatIsNoListOfTopicsGivesTheNoResultRow() throws Exception {
        // The search endpoint answers with an array of plain strings instead of topic objects, and
        // other paths get null.
        TopicSettingsActivity topics = openTopicSettings(
                request -> request.path.endsWith("/topickeywordsearch") ? "[\"Birds of prey\"]" : null);
        search(topics, "birds");
        // The only row shown is the no-result text.
        assertEquals(List.of(topics.getString(R.string.no_result_topic_search)),
                StartPageJobTest.texts(topics.findViewById(R.id.topic_recycler_view), R.id.topicKeyword));
    }
}

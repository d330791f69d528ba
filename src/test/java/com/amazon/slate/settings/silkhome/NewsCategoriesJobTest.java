package com.amazon.slate.settings.silkhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.slate.news.TrendingNewsCategoriesDatabaseHelper;
import com.amazon.slate.news.TrendingNewsCategoriesDatabaseHelper$CategoryEntry;
import com.amazon.slate.services.LoopbackServer;
import com.amazon.slate.services.NewsService;

import gen.base_module.R;

import org.chromium.base.CommandLine;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The news tab's settings button leads to the news topics; two are picked and one
 * unpicked there; after a restart the news request asks for the picked ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class NewsCategoriesJobTest {
    private static final String EXPERIMENT = "MSNTrendingCategoryImprovementExperiment";
    private static final String SETTINGS = "TrendingNewsSettingsExperiment";
    private LoopbackServer mServer;

    @After
    public void tearDown() {
        mServer.close();
        ExperimentFetcher.getInstance().mFetchedTreatments.keySet().removeAll(List.of(EXPERIMENT, SETTINGS));
        ExperimentFetcher.getInstance().mCurrentTreatments.keySet().removeAll(List.of(EXPERIMENT, SETTINGS));
    }

    /** The categories (read from a copy, as the server may add requests meanwhile) that the first news request for stories after the given count scored, that is the picked ones. */
    private Set<String> requestedCategories(int requestsBefore) throws Exception {
        Set<String> categories = new HashSet<>();
        SlateHost.await(() -> {
            for (LoopbackServer.Request request : mServer.requests.stream().skip(requestsBefore).collect(Collectors.toList())) {
                if (request.path.endsWith("/recommendationCards") && request.body.contains("categoryScore")) return true;
            }
            return false;
        });
        for (LoopbackServer.Request request : mServer.requests.stream().skip(requestsBefore).collect(Collectors.toList())) {
            if (request.path.endsWith("/recommendationCards") && request.body.contains("categoryScore")) {
                new JSONObject(request.body).getJSONObject("categoryScore").keys().forEachRemaining(categories::add);
                break;
            }
        }
        return categories;
    }

    @Test
    public void picksTopicsThatTheNewsRequestCarriesAfterARestart() throws Exception {
        ExperimentFetcher.getInstance().mFetchedTreatments.put(EXPERIMENT, "On");
        ExperimentFetcher.getInstance().mCurrentTreatments.put(EXPERIMENT, "On");
        // The news tab's settings button works under its own experiment.
        ExperimentFetcher.getInstance().mFetchedTreatments.put(SETTINGS, "On");
        ExperimentFetcher.getInstance().mCurrentTreatments.put(SETTINGS, "On");
        // The topics the news service offered earlier are stored: cycling picked, golf and tennis not.
        TrendingNewsCategoriesDatabaseHelper store = new TrendingNewsCategoriesDatabaseHelper(RuntimeEnvironment.getApplication());
        for (String topic : new String[] {"golf", "tennis", "cycling"}) {
            store.getWritableDatabase().insert("TRENDING_NEWS_CATEGORIES", null,
                    TrendingNewsCategoriesDatabaseHelper$CategoryEntry.createContentValues(
                            topic, topic.equals("cycling"), true, "en-US", topic, "Sports", 10, 10, "https://img.example/" + topic));
        }
        store.close();
        mServer = new LoopbackServer(new NewsService().story("Tour stage won", "https://news.example/cycling", "Wheels", "cycling"));
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules", mServer.rule("*.service.example"));
        SlateActivity activity = SlateHost.start("chrome://start-page/#trending");
        assertEquals(Set.of("cycling"), requestedCategories(0));

        // The trending section's settings button, then the news topics entry.
        SlateHost.settle(activity, () -> !StartPageJobTest.texts(StartPageJobTest.startPage(activity).mContainer, R.id.trending_title).isEmpty());
        for (View button : StartPageJobTest.views(StartPageJobTest.startPage(activity).mContainer, R.id.carousel_settings_btn)) {
            if (button.hasOnClickListeners() && button.isShown()) button.performClick();
        }
        TrendingNewsRootActivity root = Robolectric.buildActivity(TrendingNewsRootActivity.class,
                SlateHost.started(shadowOf(activity).getNextStartedActivity(), TrendingNewsRootActivity.class)).setup().get();
        SlateHost.idle();
        ((PreferenceFragmentCompat) root.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("trending_news_topics").performClick();
        TrendingNewsCategorySettingsActivity topics = Robolectric.buildActivity(TrendingNewsCategorySettingsActivity.class,
                SlateHost.started(shadowOf(root).getNextStartedActivity(), TrendingNewsCategorySettingsActivity.class)).setup().get();
        View list = topics.findViewById(R.id.categories_list);
        SlateHost.settle(topics, () -> StartPageJobTest.texts(list, R.id.category_name).size() == 3);
        assertEquals(List.of("Sports"), StartPageJobTest.texts(list, R.id.parent_category_name));
        assertEquals(List.of("golf", "tennis", "cycling"), StartPageJobTest.texts(list, R.id.category_name));
        for (int row : new int[] {0, 1, 2}) {
            StartPageJobTest.views(list, R.id.block_button).get(row).performClick();
            SlateHost.settle(topics);
        }
        assertEquals(topics.getString(R.string.trending_news_block_source),
                ((TextView) StartPageJobTest.views(list, R.id.block_button).get(0)).getText().toString());

        // After a restart the news request asks for golf and tennis.
        int requests = mServer.requests.size();
        SlateHost.start("chrome://start-page/#trending");
        assertEquals(Set.of("golf", "tennis"), requestedCategories(requests));
    }
}

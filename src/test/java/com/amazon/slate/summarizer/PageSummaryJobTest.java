/*
 * Drives the page-summary flow end to end under Robolectric against a summary service on loopback.
 * Setup turns the treatment on, starts the server and points the service-URL switch at its port.
 * open() loads a page and plays the engine's part: it fakes the script results and the distiller's
 * verdict. panel() waits for the summary request to finish. The tests then read the panel's cards
 * and the request the server recorded. tearDown closes the server and undoes the treatment and the
 * first-run flag, so state shared through singletons does not carry into later tests.
 */
package com.amazon.slate.summarizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.services.LoopbackServer;
import com.amazon.slate.services.SummaryService;

import gen.base_module.R;

import org.chromium.base.CommandLine;
import org.chromium.chrome.browser.dom_distiller.TabDistillabilityProvider;
import org.chromium.chrome.browser.dom_distiller.TabDistillabilityProvider$DistillabilityObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.LoadUrlParams;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * With the summary treatment, the first page that can be summarised offers a summary;
 * asked for, the page's text goes to the summary service (on loopback, pointed at by its setting) and its
 * first sentences show as bullets, until the panel is closed; a page too short to summarise is told so,
 * with no retry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class PageSummaryJobTest {
    /**
     * Made fresh before each test and closed after it; its recorded requests let a test check what
     * the browser sent.
     */
    private LoopbackServer mServer;

    @Before
    public void theSummaryTreatmentAndService() throws Exception {
        // The treatment goes into both the fetched and the current map, and tearDown removes it
        // from both, so a later test on the same singleton does not inherit it.
        ExperimentFetcher.getInstance().mFetchedTreatments.put("Neptune", "On");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("Neptune", "On");
        mServer = new LoopbackServer(new SummaryService());
        // The port is known only once the server has bound, so this switch is appended after the
        // server is made; the summary request then goes to its /getsummary path.
        CommandLine.getInstance().appendSwitchWithValue("summarization-service-url",
                "http://127.0.0.1:" + mServer.getAddress().getPort() + "/getsummary");
    }

    @After
    public void tearDown() {
        mServer.close();
        // The second test sets this flag to skip the first-run card; clearing it here lets a later
        // test see the card again.
        KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean("summarization_first_run_flow_completed", false);
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("Neptune");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("Neptune");
    }

    /** Opens the page in a new tab and plays the engine: the page's body, and the distiller's verdict. */
    private static Tab open(SlateActivity activity, String url, String body) {
        // Settling lets the new tab load and become the activity's tab before getActivityTab reads
        // it.
        activity.getTabCreator(false).createNewTab(new LoadUrlParams(url), TabLaunchType.FROM_CHROME_UI, null);
        SlateHost.settle(activity);
        // The page's script hook answers any script containing "outerHTML" with the JSON-quoted
        // body wrapped in body tags, and every other script with "null"; this stands in for
        // reading the page's DOM.
        Tab tab = activity.getActivityTab();
        ((WebContentsImpl) tab.getWebContents()).mMainFrame.mPage =
                script -> script.contains("outerHTML") ? JSONObject.quote("<body>" + body + "</body>") : "null";
        // The distiller finds the page an article.
        TabDistillabilityProvider distillability = tab.getUserDataHost().getUserData(TabDistillabilityProvider.class);
        // The provider's flag is set before the observers are told, so an observer that reads the
        // provider back sees the page as distillable; the arguments mark it distillable, the
        // result as final, and the page as not mobile-friendly.
        distillability.mIsDistillable = true;
        for (TabDistillabilityProvider$DistillabilityObserver observer : distillability.mObserverList) {
            observer.onIsPageDistillableResult(tab, true, true, false);
        }
        // A second settle runs the observers' follow-up work, such as offering the summary, before
        // the caller inspects the tab.
        SlateHost.settle(activity);
        return tab;
    }

    private SummaryPanel panel(SlateActivity activity) throws Exception {
        // True once the panel has no visible progress bar; also true when there is no panel or no
        // bar yet, so a missing panel passes through to the caller's own assertions.
        java.util.function.BooleanSupplier answered = () -> {
            SummaryPanel panel = activity.mSummaryManager.mSummaryPanelPresenter.getSummaryPanel();
            return panel == null || panel.mProgressBar == null || panel.mProgressBar.getVisibility() != View.VISIBLE;
        };
        // A plain settle runs before the conditional one so that the click's work has started
        // before the wait checks for an answer.
        SlateHost.settle(activity);
        SlateHost.settle(activity, answered);
        // Failing here names the service as the cause, rather than a later null or visibility
        // assertion.
        if (!answered.getAsBoolean()) throw new AssertionError("no answer from the summary service");
        return activity.mSummaryManager.mSummaryPanelPresenter.getSummaryPanel();
    }

    @Test
    public void aPageIsSummarisedByItsFirstSentencesUntilThePanelIsClosed() throws Exception {
        SlateActivity activity = SlateHost.start("https://example.com/");
        // The start page comes first, so this is the first page offered for summary; the body has
        // five sentences over two paragraphs.
        open(activity, "https://example.com/kites", "<h1>Kites</h1><p>Kites fly on the wind. The first kites were made"
                + " of silk.</p><p>A kite needs a line. Box kites lift well! Most kites are paper.</p>");
        // The first page that can be summarised offers a summary.
        SummaryPanel panel = activity.mSummaryManager.mSummaryPanelPresenter.getSummaryPanel();
        assertEquals(View.VISIBLE, panel.mFirstRunCard.getVisibility());
        // The first-run card's button both accepts the first-run flow and asks for this page's
        // summary.
        panel.getBottomSheetView().findViewById(R.id.first_run_card_summarize_button).performClick();

        panel = panel(activity);
        assertEquals(View.VISIBLE, panel.mSummaryCard.getVisibility());
        TextView summary = panel.getBottomSheetView().findViewById(R.id.summary_text);
        // Of the five sentences only the first three are kept, across the paragraph break: "Box
        // kites lift well!" and "Most kites are paper." are dropped. Runs of newlines are
        // collapsed and the text is trimmed, so spacing between bullets does not matter.
        assertEquals("Kites fly on the wind.\nThe first kites were made of silk.\nA kite needs a line.",
                summary.getText().toString().replaceAll("\n+", "\n").trim());
        // The request body is JSON, and its url field is the summarised page rather than the start
        // page.
        assertEquals("https://example.com/kites", new JSONObject(mServer.requests.get(0).body).getString("url"));

        panel.mCloseButton.performClick();
        SlateHost.settle(activity);
        // After closing, the presenter holds no panel.
        assertNull(activity.mSummaryManager.mSummaryPanelPresenter.getSummaryPanel());
    }

    /**
     * With the first-run flag already set, no first-run card is offered; the summary is reached
     * through the toolbar's popup menu instead.
     */
    @Test
    public void aPageTooShortIsToldSoWithNoRetry() throws Exception {
        // The summary was offered before: the page's summary is asked for from the toolbar's menu.
        KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean("summarization_first_run_flow_completed", true);
        SlateActivity activity = SlateHost.start("https://example.com/");
        open(activity, "https://example.com/note", "<p>Back soon.</p>");
        View button = activity.findViewById(R.id.summary_popup_menu_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The menu opens as a popup window, found as the latest one the shadowed application saw;
        // its first list item asks for the summary.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        items.performItemClick(items.getChildAt(0), 0, 0);

        SummaryPanel panel = panel(activity);
        assertEquals(View.VISIBLE, panel.mErrorCard.getVisibility());
        assertEquals(activity.getString(R.string.summary_panel_error_message_request_too_short),
                ((TextView) panel.getBottomSheetView().findViewById(R.id.summary_panel_error_text)).getText().toString());
        // A too-short page cannot succeed on retry, so the error card hides its retry button.
        assertEquals(View.GONE, panel.mErrorCardRetryButton.getVisibility());
    }
}

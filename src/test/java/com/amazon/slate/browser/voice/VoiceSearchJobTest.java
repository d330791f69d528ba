/*
 * Drives the toolbar microphone against an in-process recogniser service. Before each test, the
 * setup registers the recogniser component, binds it to the binder of a Robolectric-built service,
 * turns the treatment on and resets the client singleton and the policy's connected flag. open()
 * starts the browser and opens a second tab, so the toolbar is built after the treatment is read.
 * Each test chooses an account and a phrase for the service to hear, clicks the microphone, and
 * checks the dialog or the URL that follows. The teardown clears the treatment, the account, the
 * phrase and the client.
 */
package com.amazon.slate.browser.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;

import com.amazon.cloud9.contentservice.voiceservice.VoiceSearchBoundService;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.bing.BingUrl;
import com.amazon.slate.policy.VoiceSearchPolicy$LazyHolder;

import gen.base_module.R;

import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * With the voice search treatment and the device's recogniser, the toolbar shows
 * the microphone, which starts the recogniser listening; silence is told as not heard, with a
 * retry; a heard phrase is searched in the tab; signed out, the user is asked to register the
 * device first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class VoiceSearchJobTest {
    /**
     * The component that the package manager reports and that bindService resolves to in these
     * tests.
     */
    static final ComponentName RECOGNISER = new ComponentName("com.amazon.cloud9.contentservice",
            "com.amazon.cloud9.contentservice.voiceservice.VoiceSearchBoundService");

    /**
     * Runs before each test, so every test starts with the recogniser present and nothing
     * connected.
     */
    @Before
    public void theDevicesRecogniser() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(RECOGNISER);
        // Any bind to RECOGNISER gets this binder, so the recogniser's replies come from
        // VoiceSearchBoundService inside the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(RECOGNISER,
                Robolectric.setupService(VoiceSearchBoundService.class).onBind(null));
        ExperimentFetcher.getInstance().mFetchedTreatments.put("VoiceSearchExperiment", "On");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("VoiceSearchExperiment", "On");
        // Clearing the singleton and the connected flag makes each test connect anew instead of
        // reusing a connection from an earlier test.
        VoiceRecognitionClient.sInstance = null;
        VoiceSearchPolicy$LazyHolder.INSTANCE.mVoiceServiceIsConnected.set(false);
    }

    @After
    public void noTreatmentNoAccount() {
        // Undoes the setup so later tests see no treatment, no account and an empty phrase.
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("VoiceSearchExperiment");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("VoiceSearchExperiment");
        MAPAccountManager.registerAccountForTest(null, null);
        VoiceSearchBoundService.hear("");
        VoiceRecognitionClient.sInstance = null;
    }

    /** The browser, with a page opened in a new tab once the treatment is read at the start. */
    static SlateActivity open() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        // The new tab is created after the start, so its toolbar is built once the treatment has
        // been read.
        activity.getTabCreator(false).createNewTab(
                new LoadUrlParams("https://example.com/kites"), TabLaunchType.FROM_CHROME_UI, null);
        SlateHost.settle(activity);
        return activity;
    }

    @Test
    public void theMicrophoneListensAndTellsWhenNothingWasHeard() {
        // An account is registered before the browser opens; the signed-out test skips this step.
        MAPAccountManager.registerAccountForTest("amzn1.account.speaker", null);
        SlateActivity activity = open();
        View mic = activity.findViewById(R.id.mic_button);
        assertEquals(View.VISIBLE, mic.getVisibility());

        // An empty phrase makes the recogniser report that nothing was heard.
        VoiceSearchBoundService.hear("");
        mic.performClick();
        SlateHost.settle(activity);
        // The dialog is looked up by its fragment tag after settling; a null here means the click
        // opened no dialog.
        VoiceSearchDialog dialog = (VoiceSearchDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("VoiceSearchDialog");
        assertNotNull(dialog);
        // The recogniser heard nothing: the dialog offers to try again instead of listening.
        assertEquals(View.VISIBLE, dialog.mVoiceRetryButton.getVisibility());
        // The listening animation is hidden when the retry button is shown.
        assertEquals(View.GONE, dialog.mVoiceAnimation.getVisibility());
        assertEquals(activity.getString(R.string.voice_retry_prompt_text), dialog.mVoiceStatus.getText().toString());
    }

    @Test
    public void aHeardPhraseIsSearchedInTheTab() {
        MAPAccountManager.registerAccountForTest("amzn1.account.speaker", null);
        SlateActivity activity = open();
        VoiceSearchBoundService.hear("paper kites");
        activity.findViewById(R.id.mic_button).performClick();
        SlateHost.settle(activity);
        // The resulting URL is parsed as a Bing URL, so the checks cover the page kind, the query
        // and the form code.
        BingUrl search = BingUrl.from(SlateHost.currentUrl(activity));
        assertTrue(search.isMainSearchResultsPage());
        assertEquals("paper kites", search.getSearchQuery());
        // This is the same form code that the typed search in the toolbar test puts in its URL.
        assertEquals("AMAZWB", search.getFormCode());
    }

    @Test
    public void signedOutTheUserIsAskedToRegister() {
        // No account is registered here, and the previous teardown left none.
        SlateActivity activity = open();
        activity.findViewById(R.id.mic_button).performClick();
        SlateHost.settle(activity);
        // Only the login-required dialog's presence is checked.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("VoiceSearchLoginRequiredDialog"));
    }
}

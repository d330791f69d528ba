/*
 * Tests that drive the feedback screen through the whole browser, each starting signed in with a
 * loopback server whose port is set as the feedback-service-url switch. openFeedback opens the
 * screen from the browser's right panel and builds it from the captured intent. sent waits for
 * posts to reach mService. logUploads drains the services the application started and counts the
 * log-upload ones. The shake test adds an accelerometer and turns a command-line switch on and off
 * around a shake over the downloads screen.
 */
package com.amazon.slate.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.components.key_value_store.KeyValueStoreSelector;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.LoginRequiredDialog;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.voice.VoiceSearchJobTest;
import com.amazon.slate.download.DownloadsActivity;
import com.amazon.slate.services.FeedbackService;
import com.amazon.slate.services.LoopbackServer;

import gen.base_module.R;

import org.chromium.base.CommandLine;
import org.chromium.base.metrics.RecordHistogram;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * On a device, the right panel's feedback opens the feedback screen for the page;
 * blank text can't be sent; sent feedback reaches the feedback service with its category in English
 * and the page unless unticked, and a category approved for device logs has them uploaded too.
 * Signed out, the screen asks to register the device first; back leaves the prompt and the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class FeedbackJobTest {
    /**
     * Shared with the loopback server made in setup; its feedback list holds the JSON bodies
     * received, in order, and sent() reads them.
     */
    private final FeedbackService mService = new FeedbackService();
    /**
     * Used only for its setup step theDevicesRecogniser and its teardown step
     * noTreatmentNoAccount.
     */
    private final VoiceSearchJobTest mVoice = new VoiceSearchJobTest();
    /**
     * Created fresh for each test and closed in tearDown, so no test sees another's posts.
     */
    private LoopbackServer mServer;

    /**
     * The server must be built before the switch is appended, because the switch's URL needs the
     * port the server actually bound.
     */
    @Before
    public void signedInOnAnAmazonDevice() throws Exception {
        ShadowBuild.setManufacturer("Amazon");
        mVoice.theDevicesRecogniser();
        // Replaces the store singleton with a manager over this run's application, so the screen
        // reads and writes a store built on the current test application.
        KeyValueStoreManager$LazyHolder.INSTANCE = new KeyValueStoreManager(
                new KeyValueStoreSelector(RuntimeEnvironment.getApplication()));
        // A non-null account makes the screen open signed in; the signed-out test overrides this
        // with a null account.
        MAPAccountManager.registerAccountForTest("amzn1.account.writer", null);
        mServer = new LoopbackServer(mService);
        CommandLine.getInstance().appendSwitchWithValue("feedback-service-url",
                "http://127.0.0.1:" + mServer.getAddress().getPort() + "/feedback");
    }

    /**
     * Undoes setup: the server's port is released and the VoiceSearchJobTest step paired with
     * theDevicesRecogniser runs.
     */
    @After
    public void tearDown() {
        mServer.close();
        mVoice.noTreatmentNoAccount();
    }

    /** The feedback screen, opened from the right panel of the browser showing the page. */
    private static FeedbackActivityDefault openFeedback(String url) {
        SlateActivity activity = SlateHost.start(url);
        activity.findViewById(R.id.menu_button).performClick();
        // Settling between the two clicks lets the opened menu finish showing before its feedback
        // item is clicked.
        SlateHost.settle(activity);
        activity.findViewById(R.id.right_panel_send_feedback).performClick();
        // The click only records the intent; the feedback activity is built and set up from that
        // intent here, so what it carries, such as the page URL, reaches the screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FeedbackActivityDefault feedback =
                Robolectric.buildActivity(FeedbackActivityDefault.class, intent).setup().get();
        SlateHost.idle();
        return feedback;
    }

    /** Picks the category with the given name. */
    private static void category(FeedbackActivityDefault feedback, int name) {
        // The adapter holds category names as strings, so the position is found by the localized
        // name of the resource id.
        android.widget.ArrayAdapter<String> choices = (android.widget.ArrayAdapter<String>) feedback.mCategorySpinner.getAdapter();
        feedback.mCategorySpinner.setSelection(choices.getPosition(feedback.getString(name)));
    }

    /** How many device log uploads were asked of the device's log service since last asked. */
    private static int logUploads() {
        int uploads = 0;
        // Each call removes one started service from the queue, so the loop empties it; after the
        // first send it counts 1, and the later call counts only starts made since.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if ("com.amazon.device.logmanager.UPLOAD_LOGS".equals(started.getAction())) uploads++;
        }
        return uploads;
    }

    private JSONObject sent(int count) throws Exception {
        // Waits for at least count posts, then asserts exactly count, so an extra post fails the
        // test; sent(2) returns the entry at index 1.
        SlateHost.await(() -> mService.feedback.size() >= count);
        assertEquals(count, mService.feedback.size());
        return mService.feedback.get(count - 1);
    }

    @Test
    public void feedbackIsSentWithItsCategoryAndPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeedbackActivityDefault feedback = openFeedback("https://example.com/kites");
        assertEquals("https://example.com/kites", feedback.mUrl.getText().toString());
        EditText text = feedback.findViewById(R.id.feedback_edit);
        // Text of spaces only counts as blank, so send stays disabled.
        text.setText("   ");
        assertFalse(feedback.mSendButton.isEnabled());

        // The leading and trailing spaces are trimmed before sending, as the next assertion on the
        // feedback field shows.
        text.setText(" The mic missed a word. ");
        category(feedback, R.string.feedback_category_voice_search);
        feedback.mSendButton.performClick();
        JSONObject first = sent(1);
        assertEquals("The mic missed a word.", first.getString("feedback"));
        assertEquals(app.getString(R.string.feedback_category_voice_search), first.getString("category"));
        assertEquals("https://example.com/kites", first.getString("url"));
        assertTrue(feedback.isFinishing());
        // Voice search feedback takes the device's logs along.
        assertEquals(1, logUploads());

        // The service keeps the first post, so this second send is read as sent(2).
        feedback = openFeedback("https://example.com/private");
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("Summaries are short.");
        category(feedback, R.string.feedback_category_summarization_feature);
        // With the page box unticked, the sent JSON has no url key at all.
        feedback.mSendUrl.setChecked(false);
        feedback.mSendButton.performClick();
        JSONObject second = sent(2);
        assertEquals(app.getString(R.string.feedback_category_summarization_feature), second.getString("category"));
        assertFalse(second.has("url"));
        assertEquals(0, logUploads());
    }

    @Test
    public void signedOutBackLeavesTheSignInPromptAndTheScreen() {
        // A null account makes the screen open signed out with the registration prompt; the
        // histogram reset makes the later count exactly 1.
        MAPAccountManager.registerAccountForTest(null, null);
        RecordHistogram.resetForTesting();
        FeedbackActivityDefault feedback = openFeedback("https://example.com/kites");
        LoginRequiredDialog login = (LoginRequiredDialog) feedback.getSupportFragmentManager()
                .findFragmentByTag("FeedbackLoginRequiredDialog");
        // Back is sent to the prompt's own dialog, not the activity, yet the feedback screen
        // finishes too.
        login.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(feedback.isFinishing());
        assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("Feedback.DeviceRegistrationDialog.Cancel"));
    }

    /** Opens the downloads screen from the browser's menu and shakes the device over it; what the screen then started. */
    private static Intent shakeOverDownloads() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        activity.onMenuOrKeyboardAction(R.id.action_downloads, true);
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowSensorManager sensors = shadowOf((SensorManager) downloads.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
        // Eight readings alternating between 30 and -30 on the x axis form the shake.
        for (int i = 0; i < 8; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {i % 2 == 0 ? 30 : -30, 0, 0}).build());
        }
        SlateHost.idle();
        // Null when the shake started nothing, which the switch-off case asserts.
        return shadowOf(downloads).getNextStartedActivity();
    }

    /** With its switch on, a shake on the downloads screen opens the feedback screen. */
    @Test
    public void shakeOnTheDownloadsScreenOpensFeedbackWithItsSwitchOn() {
        // The accelerometer must be added first; without it the sensor list in shakeOverDownloads
        // is empty and get(0) throws.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertNull(shakeOverDownloads());

        CommandLine.getInstance().appendSwitch("enable-shake-to-send-feedback");
        try {
            Intent intent = shakeOverDownloads();
            assertEquals(FeedbackActivityDefault.class.getName(), intent.getComponent().getClassName());
            FeedbackActivityDefault feedback = Robolectric.buildActivity(FeedbackActivityDefault.class, intent).setup().get();
            assertTrue(feedback.mSendButton.isShown());
        } finally {
            // Removed in finally so the switch cannot leak into later tests in the same process
            // even if an assertion fails.
            CommandLine.getInstance().mSwitches.remove("enable-shake-to-send-feedback");
        }
    }
}

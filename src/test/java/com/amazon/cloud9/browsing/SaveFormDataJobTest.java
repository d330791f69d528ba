/*
 * Raises the save-form-data prompt from the engine side by calling the engine-level chrome client,
 * reached through reflection. The prompt is answered once with each button, then the callback and
 * the metrics written to a captured stream are checked. The callback's two methods append to
 * answers, so the list shows which method each button reached and in which order. The log helper
 * decodes the whole stream on every call, so waiting on it sees entries written after a dialog
 * closes.
 */
package com.amazon.cloud9.browsing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.amazon.android.webkit.AmazonSaveFormDataCallback;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The engine asks to save a form's data: the user's Save or Not now reaches it and is counted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveFormDataJobTest {

    /**
     * Filled by the callback in the order the prompts are answered.
     */
    private final List<String> answers = new ArrayList<String>();

    @Test
    public void saveFormDataPromptAnswersTheEngineAndCountsTheChoice() throws Exception {
        // The page is started and loaded so that the tab has a web view for the engine calls.
        final BrowserActivity browser = Browsers.start("https://example.com/signup").get();
        final Tab tab = browser.getCurrentTab();
        Browsers.loadPage(tab, "https://example.com/signup", "Sign up");
        // The await below reads the application's metrics from this in-memory stream through
        // log().
        final ByteArrayOutputStream queryLog = new ByteArrayOutputStream();
        ((BrowserApplication) browser.getApplication()).getAndSetDebugMetricsOutputStream(queryLog);
        // The client that the engine behind the tab's web view calls.
        final AmazonWebChromeClient engineClient =
                ReflectionHelpers.getField(Browsers.platform(tab).getWebChromeClient(), "client");
        // remember is reached by the Save button and notNow by the negative button.
        final AmazonSaveFormDataCallback callback = new AmazonSaveFormDataCallback() {
            @Override
            public void remember() {
                answers.add("remember");
            }

            @Override
            public void notNow() {
                answers.add("not now");
            }
        };

        // The same callback serves both prompts, and each prompt is answered before the next is
        // raised, so answers gets exactly one entry per prompt.
        engineClient.onSaveFormData(tab.getWebView(), callback);
        answer(browser, DialogInterface.BUTTON_POSITIVE);
        engineClient.onSaveFormData(tab.getWebView(), callback);
        answer(browser, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[remember, not now]", answers.toString());

        // Metrics may be written after the click, so this waits until both a positive and a
        // negative result appear.
        Browsers.await(() -> log(queryLog).contains("DialogPositiveResult") && log(queryLog).contains("DialogNegativeResult"));
        // A limit of -1 keeps trailing empty pieces, so pieces minus one equals the number of
        // occurrences even when the log ends with the marker: text holding it twice splits into
        // three pieces, giving 2.
        assertEquals(2, log(queryLog).split("Operation=Autofill", -1).length - 1);
    }

    /**
     * Confirms by its title that the latest dialog is the save prompt before clicking, then idles
     * so the callback and metrics run.
     */
    private static void answer(BrowserActivity browser, int button) {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(browser.getString(R.string.create_autofill_profile_prompt_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        Browsers.idle();
    }

    /**
     * Decodes every byte written so far as UTF-8; a new string is built on each call, so later
     * writes are seen.
     */
    private static String log(ByteArrayOutputStream queryLog) {
        return new String(queryLog.toByteArray(), StandardCharsets.UTF_8);
    }
}

/*
 * Feeds page dialog requests straight into the tab's WebChromeClient and a sign-in request into
 * its WebViewClient, then answers the dialogs those callbacks show by clicking their buttons.
 * Every JsResult reports to one shared receiver that appends to answers, so the list holds the
 * answers in the order the dialogs were confirmed. The sign-in handler appends to the same list,
 * so the index-based checks rely on the steps running in this order.
 */
package com.amazon.cloud9.browsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** A page's confirm, prompt and alert dialogs, and a site's sign-in, are put to the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagePromptsJobTest {

    /**
     * Holds booleans from confirms and alerts as text, the string from prompts, and the name and
     * password joined by a slash from sign-in.
     */
    private final List<String> answers = new ArrayList<String>();

    @Test
    public void pageDialogsAndSignInAreAskedAndAnswered() {
        final BrowserActivity browser = Browsers.start("https://example.com/otters").get();
        final Tab tab = browser.getCurrentTab();
        Browsers.loadPage(tab, "https://example.com/otters", "Otters");
        final WebView view = Browsers.platformView(tab);
        final WebChromeClient chrome = Browsers.platform(tab).getWebChromeClient();
        // JsPromptResult extends JsResult, so it is checked first to record the typed string
        // rather than a boolean.
        final JsResult.ResultReceiver receiver = new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answers.add(result instanceof JsPromptResult ? ((JsPromptResult) result).getStringResult()
                        : String.valueOf(result.getResult()));
            }
        };

        // A confirm names the page's site and is answered with OK.
        assertTrue(chrome.onJsConfirm(view, "https://example.com/otters", "Feed them?", new JsResult(receiver)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The page at https://example.com says:", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the result reach the receiver before the next dialog opens.
        Browsers.idle();

        // A prompt offers the page's default answer, which the user changes.
        chrome.onJsPrompt(view, "https://example.com/otters", "Name?", "Otto", new JsPromptResult(receiver));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The field starts with the page's default Otto; replacing it with Pip shows the recorded
        // answer is the user's text, not the default.
        final EditText value = (EditText) dialog.findViewById(R.id.value);
        assertEquals("Otto", value.getText().toString());
        value.setText("Pip");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Browsers.idle();

        // A data: page has no site to name.
        chrome.onJsAlert(view, "data:text/html,hi", "Hi", new JsResult(receiver));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no site to name, the title falls back to the default string resource.
        assertEquals(browser.getString(R.string.js_dialog_title_default), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Browsers.idle();
        // Confirm gives true, the prompt gives Pip, and the alert's OK also gives true, in that
        // order.
        assertEquals("[true, Pip, true]", answers.toString());

        // A site's sign-in asks for a name and password and hands them on.
        Browsers.platform(tab).getWebViewClient().onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answers.add(username + "/" + password);
            }
        }, "example.com", "Otters");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The expected title is formatted with the realm first and the host second.
        assertEquals(browser.getString(R.string.auth_prompt_http, "Otters", "example.com"),
                shadowOf(dialog).getTitle().toString());
        ((EditText) dialog.findViewById(R.id.username_edit)).setText("otto");
        ((EditText) dialog.findViewById(R.id.password_edit)).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Browsers.idle();
        // Index 3 because the three dialog answers come before it.
        assertEquals("otto/secret", answers.get(3));
    }
}

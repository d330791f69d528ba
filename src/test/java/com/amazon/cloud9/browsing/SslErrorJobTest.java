/*
 * Delivers an expired-certificate SSL error to the tab's WebViewClient twice and answers the
 * resulting dialog by tapping its buttons. On the first error the user opens the certificate,
 * which must show the expired-problem text and the issued-to common name, returns to the choices
 * and continues. On the second error the user goes back. Both handlers append to the shared
 * answers list, so the last check proves the order of the calls.
 */
package com.amazon.cloud9.browsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.ContentScreens;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A site's bad certificate is put to the user, who looks at it, then continues or goes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SslErrorJobTest {

    /**
     * Filled by every handler that handler() creates, in the order the dialog calls them. JUnit
     * makes a new test instance per test method, so the list starts empty.
     */
    private final List<String> answers = new ArrayList<String>();

    @Test
    public void sslErrorShowsTheCertificateThenContinuesOrCancels() {
        final BrowserActivity browser = Browsers.start("https://expired.example.com/").get();
        final Tab tab = browser.getCurrentTab();
        final WebView view = Browsers.platformView(tab);
        // The certificate is valid from the epoch to 1000 ms after it, and it is issued to
        // CN=expired.example.com. The certificate screen is expected to show that CN value as
        // "expired.example.com".
        final SslError expired = new SslError(SslError.SSL_EXPIRED, new SslCertificate("CN=expired.example.com",
                "CN=Example CA", new Date(0), new Date(1000)), "https://expired.example.com/");

        // Show certificate: the certificate's problem and owner, then back to the choices; continue.
        Browsers.platform(tab).getWebViewClient().onReceivedSslError(view, handler(), expired);
        // Tapping the show-certificate button replaces nothing, so the certificate dialog becomes
        // the latest dialog.
        tap(R.id.sslerror_choice_show_cert_button);
        // Read right after the tap, so this is the certificate dialog and not the choice dialog it
        // came from.
        final Dialog certificate = ShadowDialog.getLatestDialog();
        assertNotNull(ContentScreens.withText(certificate.getWindow().getDecorView(),
                browser.getString(R.string.sslerror_problem_expired)));
        assertEquals("expired.example.com",
                ((TextView) certificate.findViewById(R.id.sslerror_issued_to_common_name_value)).getText().toString());
        // The positive answer leaves the certificate, so the following tap finds the continue
        // button on the choice dialog again.
        ContentScreens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        tap(R.id.sslerror_choice_continue_button);

        // Go back cancels the load.
        Browsers.platform(tab).getWebViewClient().onReceivedSslError(view, handler(), expired);
        tap(R.id.sslerror_choice_abort_button);
        // The list must hold exactly two entries, proceed then cancel: opening the certificate
        // calls neither method, and each error is answered once.
        assertEquals("[proceed, cancel]", answers.toString());
    }

    /**
     * Arguments are evaluated before the call, so Browsers.idle runs before onReceivedSslError
     * gets the error. Each call returns a new handler, so each error has its own.
     */
    private SslErrorHandler handler() {
        Browsers.idle();
        return new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
    }

    /**
     * Acts on the latest dialog only, so the caller must have just brought up the dialog that
     * holds this button. If the button is missing, findViewById gives null and the click fails the
     * test. Idling on both sides of the click orders it after earlier work and before the caller's
     * checks.
     */
    private static void tap(int button) {
        Browsers.idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Browsers.idle();
    }
}

/*
 * Checks that settings made on a web view's settings object reach the engine, observed through the
 * DNT header of each main-frame request the engine makes. webView creates views through the
 * embedded factory and records each main-frame request's DNT value into the shared doNotTrack
 * list. load runs a page load on the main looper. One test toggles do-not-track between loads. The
 * other sets the value from a background thread and shows that the setter waits until the UI
 * thread has pushed it.
 */
package com.amazon.android.chromium.content_extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebSettings;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.android.webkit.embedded.EmbeddedWebKitFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A web view's preferences reach the engine, which then acts on them for the pages it requests. */
@RunWith(RobolectricTestRunner.class)
public class ChromePreferencesJobTest {
    private Activity activity;
    /**
     * Holds the DNT header of each main-frame request, in order, with null where the request
     * carried none.
     */
    private final List<String> doNotTrack = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The client records every main-frame request's DNT header, so the tests read the engine's
     * behaviour from the requests it sends.
     */
    private AmazonWebView webView(boolean privateBrowsing) {
        AmazonWebView view = new EmbeddedWebKitFactory().createWebView(activity, 0, null, privateBrowsing,
                (Bundle) null);
        view.setWebViewClient(new AmazonWebViewClient() {
            @Override
            public void onBeforeMainFrameUrlRequest(AmazonUrlRequest request) {
                doNotTrack.add(request.getHeaders().get("DNT"));
            }
        });
        return view;
    }

    private void load(AmazonWebView view) {
        view.loadUrl("http://example.com/");
        // Idling the main looper lets the load run as far as making and recording its main-frame
        // request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void preferencesArePushedToTheEngine() {
        AmazonWebView view = webView(false);
        AmazonWebSettings settings = view.getSettings();
        load(view);
        // With loads made while the setting is off, then on, then off, the headers read null, "1",
        // null.
        settings.setDoNotTrackEnabled(true);
        load(view);
        settings.setDoNotTrackEnabled(false);
        load(view);

        List<String> expected = new ArrayList<>();
        expected.add(null);
        expected.add("1");
        expected.add(null);
        assertEquals(expected, doNotTrack);
        // A normal web view saves form data by default.
        assertTrue(settings.getSaveFormData());

        // A private web view never saves form data.
        AmazonWebSettings privateSettings = webView(true).getSettings();
        assertFalse(privateSettings.getSaveFormData());
        // Even when asked to, a private view still reports that it does not save form data.
        privateSettings.setSaveFormData(true);
        assertFalse(privateSettings.getSaveFormData());
    }

    @Test
    public void aChangeOffTheUiThreadReachesTheEngineBeforeTheSetterReturns() throws InterruptedException {
        AmazonWebView view = webView(false);
        final AmazonWebSettings settings = view.getSettings();
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                settings.setDoNotTrackEnabled(true);
            }
        });
        writer.start();
        // After 300 ms the main looper has not run, so the value cannot have been pushed yet, and
        // a setter that did not wait would already have returned.
        writer.join(300);
        // The setter waits for the UI thread to push the value.
        assertTrue(writer.isAlive());
        // Idling the main looper in 10 ms steps lets the posted push run, after which the setter
        // returns and the thread ends.
        while (writer.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            writer.join(10);
        }
        load(view);
        // The first load after the setter returned already carries "1", so the value was in place
        // before it returned.
        assertEquals("1", doNotTrack.get(0));
    }
}

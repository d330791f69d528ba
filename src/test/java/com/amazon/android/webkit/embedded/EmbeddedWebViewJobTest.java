/*
 * Checks that the default factory, chosen the way the browser chooses it, is the embedded one, and
 * that its web view loads pages and reports them. A loopback server serves one titled page. Client
 * callbacks record page starts, titles and finishes in one list. The test loads a URL without a
 * scheme, replaces it with the served page, then loads inline data. It checks the event order,
 * title, history and back navigation, and that a snippet rectangle outside the page is rejected.
 */
package com.amazon.android.webkit.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;

import com.amazon.android.webkit.AmazonPictureReadyListener;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.cloud9.LoopbackCloud;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The embedded backend, chosen the way the browser chooses it, loads pages and tells its clients. */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedWebViewJobTest {
    @Test
    public void embeddedWebViewLoadsUrlAndReportsItThroughItsClients() throws IOException {
        // Serves one page titled First on a loopback port, which is read from the returned
        // address.
        InetSocketAddress server = LoopbackCloud.webServer("/first.html", "<html><head><title>First</title></head></html>");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test uses the default factory rather than building one, so it exercises the
        // browser's own choice.
        AmazonWebKitFactory factory = AmazonWebKitFactories.getDefaultFactory();
        assertTrue(factory instanceof EmbeddedWebKitFactory);
        factory.initialize(activity);
        AmazonWebView view = factory.createWebView(activity, 0, null, false, (Bundle) null);
        final List<String> events = new ArrayList<>();
        view.setWebViewClient(new AmazonWebViewClient() {
            @Override
            public void onPageStarted(AmazonWebView v, String url, Bitmap favicon) {
                events.add("started " + url);
            }

            @Override
            public void onPageFinished(AmazonWebView v, String url) {
                events.add("finished " + url);
            }
        });
        view.setWebChromeClient(new AmazonWebChromeClient() {
            @Override
            public void onReceivedTitle(AmazonWebView v, String title) {
                events.add("title " + title);
            }
        });

        // The URL is current at once; the next load takes its place before it runs.
        view.loadUrl("www.example.com");
        assertEquals("http://www.example.com", view.getUrl());
        final String first = "http://127.0.0.1:" + server.getPort() + "/first.html";
        view.loadUrl(first);
        // The page is fetched on another thread, so the test polls until its finish event arrives.
        LoopbackCloud.await("the first page to finish", () -> events.contains("finished " + first));
        // With a null encoding, the page's URL becomes a data: URL made of the MIME type and the
        // raw markup, as the expected list shows.
        view.loadData("<html><head><title>Second</title></head></html>", "text/html", null);
        shadowOf(Looper.getMainLooper()).idle();

        String second = "data:text/html,<html><head><title>Second</title></head></html>";
        // Each page reports its start, title and finish in that order, and the scheme-less URL
        // never appears because the next load replaced it.
        assertEquals(Arrays.asList("started " + first, "title First", "finished " + first,
                "started " + second, "title Second", "finished " + second),
                events);
        assertEquals("Second", view.getTitle());
        assertTrue(view.canGoBack());
        // The two loaded pages form a history of two, so going back is possible.
        assertEquals(2, view.copyBackForwardList().getSize());

        // A snippet of the page must lie inside it.
        try {
            // A left edge of -1 lies outside the page, so captureSnippet throws
            // IllegalArgumentException before the listener is called. Either fail call catches a
            // snippet that is taken anyway.
            view.captureSnippet(new Rect(-1, 0, 10, 10), 10, 10, new AmazonPictureReadyListener() {
                @Override
                public void onPictureReady(Bitmap picture) {
                    fail();
                }
            });
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}

/*
 * Puts the app on a connected Wi-Fi network and announces the change, then primes the loopback
 * discovery service with endpoints, a slipstream list and a client config. Only after that does it
 * sign in and load two pages. It polls the slipstream manager until the list has arrived, waits
 * for the config request, runs the config update, then opens a new tab and points the app's debug
 * metrics output at an in-memory log. Each suggestion lookup is followed by counting prerender
 * operations in that log with prerenders, which awaitPrerenders polls through the loopback wait.
 */
package com.amazon.cloud9.prerender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.LoopbackCloud;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.cloudservice.DiscoveryService;
import com.amazon.cloud9.prerender.slipstream.SlipstreamManager;
import com.amazon.cloud9.provider.BrowserProviderClient;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Predictive loading in the started browser on Wi-Fi: the slipstream URL list comes from the
 * discovery service once the endpoint director is known, and whitelisted pages are marked for
 * slipstreaming unless the request asks for no cache; with the client config's title-bar prerender
 * experiment on, each new tab schedules a prerender of the top URL suggestion for what the user
 * types, once per suggestion, and not for queries shorter than the experiment allows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
public class PredictiveLoadingJobTest {

    private final BrowserApplication app = (BrowserApplication) RuntimeEnvironment.getApplication();
    /**
     * The shared loopback discovery service; the setters in the test decide what it answers.
     */
    private final DiscoveryService discovery = LoopbackCloud.DISCOVERY;

    @Test
    public void slipstreamAndTitleBarPrerendersFollowTheServiceAndTheConfig() throws Exception {
        final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one. The broadcast on the next line is what
        // tells the app that connectivity changed.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Endpoints and the slipstream list are set before sign-in and before the browser starts.
        discovery.setEndpoints("predict-1", 300000, "token", new InetSocketAddress(InetAddress.getLoopbackAddress(), 4430));
        discovery.setSlipstreamUrls("slip-1", "http://fast.test/", "http://quick.test/a");
        // Turns the title-bar prerender experiment on with a minimum query length of four. For
        // example, the three-letter query later is below it and gets no prerender.
        discovery.setClientConfig("{\"experiments\":{\"TitleBarPrerender\":{\"treatment\":\"ON\","
                + "\"params\":{\"minQueryLength\":\"4\"}}}}");
        LoopbackCloud.signIn(app);
        final ActivityController<BrowserActivity> controller = Browsers.start("http://otters.test/");
        Browsers.loadPage(controller.get().getCurrentTab(), "http://otters.test/", "Otters");
        // The second page is opened through an intent to the running browser, so both visits are
        // made before any suggestions are asked for.
        controller.newIntent(BrowserIntent.open(controller.get(), "http://pandas.test/"));
        Browsers.loadPage(controller.get().getCurrentTab(), "http://pandas.test/", "Pandas");

        final SlipstreamManager slipstream = app.getSlipstreamManager();
        // The list arrives asynchronously, so the test polls until one listed address is accepted
        // before checking the others.
        LoopbackCloud.await("the slipstream list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return slipstream.shouldSlipstream(request("http://fast.test/", Collections.<String, String>emptyMap()));
            }
        });
        assertTrue(slipstream.shouldSlipstream(request("http://quick.test/a", Collections.<String, String>emptyMap())));
        assertFalse(slipstream.shouldSlipstream(request("http://slow.test/", Collections.<String, String>emptyMap())));
        // A listed address is not slipstreamed when its request carries a no-cache Cache-Control
        // header.
        assertFalse(slipstream.shouldSlipstream(request("http://fast.test/", Collections.singletonMap("Cache-Control", "no-cache"))));

        // The experiment reaches the browser; tabs opened from then on prerender suggestions.
        LoopbackCloud.await("the config to be fetched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the loopback service has seen the config fetch before running the
                // update that applies it.
                return discovery.getRequests().contains("POST /config");
            }
        });
        LoopbackCloud.runConfigUpdate(app);
        // The tab is opened after the config update, since the experiment applies to tabs opened
        // from then on.
        controller.newIntent(BrowserIntent.openInNewTab(controller.get(), "http://start.test/"));
        Browsers.idle();
        final ByteArrayOutputStream queryLog = new ByteArrayOutputStream();
        // From here, the app's debug metrics are written to this in-memory log, which prerenders
        // reads.
        app.getAndSetDebugMetricsOutputStream(queryLog);

        final BrowserProviderClient suggestions = BrowserProviderClient.getInstance();
        // Waits for the second page's title in history, so the later query for it has a visited
        // suggestion.
        Browsers.awaitHistoryTitle("http://pandas.test/", "Pandas");
        // The cursor is closed at once; only the lookup matters here, and one prerender is awaited
        // after it.
        suggestions.findSuggestions("otters", 2).close();
        awaitPrerenders(queryLog, 1);
        assertTrue(new String(queryLog.toByteArray(), StandardCharsets.UTF_8).contains("Url=http://otters.test/"));
        // The same suggestion again, and one for a query shorter than the experiment's minimum.
        suggestions.findSuggestions("otters", 2).close();
        suggestions.findSuggestions("pan", 2).close();
        Browsers.idle();
        // A count that must stay at one can't be polled for, so a fixed wait gives any extra
        // prerender time to reach the log.
        Thread.sleep(200);
        // Still one: the repeated suggestion is not prerendered again, and the three-letter query
        // is below the minimum of four.
        assertEquals(1, prerenders(queryLog));
        suggestions.findSuggestions("pandas", 2).close();
        awaitPrerenders(queryLog, 2);
    }

    /**
     * Builds a GET request for the address with the given headers, for shouldSlipstream to judge.
     */
    private static AmazonUrlRequest request(String url, Map<String, String> headers) {
        return new AmazonUrlRequest(url, "GET", headers, true);
    }

    private static void awaitPrerenders(final ByteArrayOutputStream queryLog, final int count) {
        LoopbackCloud.await(count + " title bar prerenders", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prerenders(queryLog) >= count;
            }
        });
    }

    /** The title-bar suggestion prerenders in the browser's query log so far. */
    private static int prerenders(ByteArrayOutputStream queryLog) {
        final String log = new String(queryLog.toByteArray(), StandardCharsets.UTF_8);
        // Split with limit -1 keeps trailing empty parts, so the number of parts is one more than
        // the number of matches. A log holding the operation twice splits into three parts and
        // gives 2; an empty log gives one part and 0.
        return log.split("Operation=TitleBarSuggestionPrerender", -1).length - 1;
    }
}

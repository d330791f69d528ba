package com.amazon.cloud9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazon.cloud9.cloudservice.DiscoveryService;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The client configuration: fetched from the discovery service once the browser knows its
 * endpoint director, refreshed by the scheduled ConfigUpdateService and published to the parts
 * that follow it (the experiments and the SPDY blacklist here); a malformed configuration is
 * refused and the one the service names as its fallback is taken instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
public class ClientConfigJobTest {

    private static final String CONFIG_ON = "{\"experiments\":{\"JavaScriptCachePreParse\":{\"treatment\":\"ON\"}},"
            + "\"spdyBlacklistUrlRegexes\":[\"http://blocked\\\\.test/.*\"]}";
    private static final String CONFIG_OFF = "{\"experiments\":{\"JavaScriptCachePreParse\":{\"treatment\":\"OFF\"}},"
            + "\"spdyBlacklistUrlRegexes\":[]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final DiscoveryService discovery = LoopbackCloud.DISCOVERY;

    @Test
    public void clientConfigIsFetchedRefreshedAndPublished() {
        discovery.setEndpoints("config-1", 300000, "token", new InetSocketAddress(InetAddress.getLoopbackAddress(), 4430));
        discovery.setClientConfig(CONFIG_ON);
        LoopbackCloud.signIn(app);
        Browsers.start(null);
        LoopbackCloud.await("the config to be fetched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return discovery.getRequests().contains("POST /config");
            }
        });

        // The scheduled run refreshes and publishes it.
        LoopbackCloud.runConfigUpdate(app);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(preferences.getBoolean("javascript-cache-preparse", false));
        assertTrue(SpdyBlacklistManager.getInstance().getBlacklist().isMatching("http://blocked.test/a"));

        // A malformed config is refused: the published one stays.
        discovery.setClientConfig("{\"experiments\":");
        LoopbackCloud.runConfigUpdate(app);
        assertEquals(1, ConfigUpdateService.getPublisher().getLatestConfig().getSpdyBlacklistUrlRegexes().size());
        assertTrue(preferences.getBoolean("javascript-cache-preparse", false));

        // With a fallback, the config at the URL the service names is taken instead.
        discovery.setFallbackClientConfig(CONFIG_OFF);
        LoopbackCloud.runConfigUpdate(app);
        assertFalse(preferences.getBoolean("javascript-cache-preparse", true));
        assertFalse(SpdyBlacklistManager.getInstance().getBlacklist().isMatching("http://blocked.test/a"));

        // Two entries for one domain are joined, also beside an entry for the bare dot.
        discovery.setClientConfig("{\"experiments\":{},\"spdyBlacklistUrlRegexes\":[\"https?://([^/]+\\\\.)?\\\\./x\","
                + "\"https?://([^/]+\\\\.)?blocked\\\\.test/a\",\"https?://([^/]+\\\\.)?blocked\\\\.test/b\"]}");
        LoopbackCloud.runConfigUpdate(app);
        assertTrue(SpdyBlacklistManager.getInstance().getBlacklist().isMatching("http://blocked.test/a"));

        // The iron config keeps the web engine's map beside the netstack's.
        discovery.setClientConfig("{\"experiments\":{},\"ironConfig\":{\"webkitConfig\":{\"a\":\"1\"}}}");
        LoopbackCloud.runConfigUpdate(app);
        assertEquals("1", ConfigUpdateService.getPublisher().getLatestConfig().getIronConfig().getWebkitConfig().get("a"));
    }
}

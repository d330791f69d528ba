/*
 * Publishes a client configuration with an immersion blacklist and whitelist through the loopback
 * cloud. It then counts the scripts a page's web view receives on three sites. The config is first
 * fetched over POST /config and then published by running the ConfigUpdateService the browser
 * started. The bookmarklets must finish initializing before any page is loaded. The script count
 * on PageScriptShadowWebView shows whether the immersibility test was injected.
 */
package com.amazon.cloud9.immersion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.ConfigUpdateService;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.ImmersionJavascriptBookmarklets;
import com.amazon.cloud9.LoopbackCloud;
import com.amazon.cloud9.PageScriptShadowWebView;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.browsing.BrowserActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The client configuration's immersion blacklist keeps the immersibility test out of its sites;
 * the whitelist lets it into parts of them again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidBackedFireBrowserApplication.class,
        shadows = FrameDelayShadowValueAnimator.class)
public class ImmersionBlacklistRulesTest {

    @Test
    public void blacklistedSitesAreNotTestedUnlessWhitelisted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackCloud.DISCOVERY.setEndpoints("config-1", 300000, "token",
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 4430));
        // Each \\\\. in the Java source becomes \\. in the JSON and a literal dot in the regex.
        // The blacklist covers every path on news.example.com, and the whitelist only the paths
        // under /features/.
        LoopbackCloud.DISCOVERY.setClientConfig("{\"immersionBlacklistUrlRegexes\":[\"http://news\\\\.example\\\\.com/.*\"],"
                + "\"immersionWhitelistUrlRegexes\":[\"http://news\\\\.example\\\\.com/features/.*\"]}");
        LoopbackCloud.signIn(app);
        BrowserActivity browser = Browsers.start("http://www.example.com/").get();
        LoopbackCloud.await("the config to be fetched", () -> LoopbackCloud.DISCOVERY.getRequests().contains("POST /config"));
        Intent firstRun;
        // Started services are taken in order until the config update one, skipping any others
        // started before it.
        do {
            firstRun = shadowOf(app).getNextStartedService();
        } while (!ConfigUpdateService.class.getName().equals(firstRun.getComponent().getClassName()));
        ConfigUpdateService service =
                Robolectric.buildService(ConfigUpdateService.class, firstRun).create().startCommand(0, 1).get();
        // The service stopping itself marks the end of its command, after which the pages are
        // loaded.
        LoopbackCloud.await("the config to be published", () -> shadowOf(service).isStoppedBySelf());
        Browsers.await(ImmersionJavascriptBookmarklets::hasFinishedInitialization);

        Tab tab = browser.getCurrentTab();
        PageScriptShadowWebView page = (PageScriptShadowWebView) Browsers.platform(tab);
        Browsers.loadPage(tab, "http://www.example.com/story", "Story");
        assertEquals(2, page.scripts.size());
        Browsers.loadPage(tab, "http://news.example.com/story", "Story");
        // The blacklisted page adds no script, while the whitelisted one below raises the count
        // from two to four and ends with the test bookmarklet.
        assertEquals(2, page.scripts.size());
        Browsers.loadPage(tab, "http://news.example.com/features/story", "Feature");
        assertEquals(4, page.scripts.size());
        assertEquals(ImmersionJavascriptBookmarklets.getImmersionTestBookmarklet(), page.lastScript());
    }
}

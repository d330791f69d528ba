package com.amazon.cloud9.proxy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.EmbeddedBackedFireBrowserApplication;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.LoopbackCloud;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.cloudservice.DiscoveryService;
import com.amazon.cloud9.cloudservice.RemoteProxyEndpoint;
import com.amazon.cloud9.event.CorPfmHasChangedEvent;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The per-domain on-cloud or off-cloud decision, as the started browser makes it for each page:
 * the on-cloud domain list (a domain, or a domain's URL) that the browser fetched sends a page
 * through the proxy to the remote end only when its domain or URL is listed. A list that answers
 * "not modified" stays, and a list without its ETag and count is refused; a new list under a new
 * ETag replaces it, keeping as many domains as the client config allows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EmbeddedBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnOffCloudJobTest {

    private final BrowserApplication app = (BrowserApplication) RuntimeEnvironment.getApplication();
    private final DiscoveryService discovery = LoopbackCloud.DISCOVERY;
    private RemoteProxyEndpoint remote;
    private ActivityController<BrowserActivity> browser;

    @Test
    public void pagesGoOnCloudWhenTheirDomainIsListed() throws Exception {
        final InetSocketAddress origin = LoopbackCloud.webServer("/today", "<title>Today</title>",
                "/cart", "<title>Cart</title>", "/", "<title>Shop</title>");
        remote = new RemoteProxyEndpoint("on-off-token");
        for (String host : new String[] {"news.test", "shop.test", "sub.news.test", "other.test"}) {
            remote.mapHost(host, origin);
        }
        browser = LoopbackCloud.onCloud(app, remote, "on-off-token", "news.test", "http://shop.test/cart");

        assertTrue(onCloud("http://news.test/today", "Today"));
        assertTrue(onCloud("http://shop.test/cart", "Cart"));
        assertFalse(onCloud("http://shop.test/", "http://shop.test/"));
        assertFalse(onCloud("http://sub.news.test/today", "http://sub.news.test/today"));

        // Unchanged lists answer 304 and stay; a list without its ETag and count is refused.
        discovery.setOnCloudDomains("WIFI", null, "other.test");
        refreshLists();
        assertTrue(onCloud("http://news.test/cart", "Cart"));
        assertFalse(onCloud("http://other.test/today", "http://other.test/today"));

        // A new list under a new ETag replaces the old one.
        discovery.setOnCloudDomains("WIFI", "wifi-2", "other.test");
        refreshLists();
        LoopbackCloud.await("the new list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OnCloudDomainsManager.getInstance().isDomainOnCloud("http://other.test/");
            }
        });
        assertTrue(onCloud("http://other.test/", "Shop"));
        assertFalse(onCloud("http://news.test/", "http://news.test/"));

        // A config without decision thresholds still sets how many listed domains are kept: none.
        discovery.setClientConfig("{\"experiments\":{\"maxCachedDomainsExperiment\":{\"treatment\":\"ON\","
                + "\"params\":{\"maxCachedDomains\":\"0\"}}}}");
        LoopbackCloud.runConfigUpdate(app);
        discovery.setOnCloudDomains("WIFI", "wifi-3", "news.test");
        refreshLists();
        LoopbackCloud.await("the list to be reloaded",
                () -> !OnCloudDomainsManager.getInstance().isDomainOnCloud("http://other.test/"));
        assertFalse(OnCloudDomainsManager.getInstance().isDomainOnCloud("http://news.test/"));
    }

    /** Opens the page in the browser; whether the remote end was asked for it. */
    private boolean onCloud(String url, String title) throws InterruptedException {
        Browsers.open(browser, url, title);
        return remote.getRequests().contains("GET " + url);
    }

    /**
     * A change of country expires both lists, each asked for again with its ETag, and the proxy
     * endpoints, which the browser discovers again.
     */
    private void refreshLists() {
        final int asked = discovery.getRequests().size();
        app.getEventManager().post(CorPfmHasChangedEvent.INSTANCE);
        LoopbackCloud.await("both lists to be asked for", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int lists = 0;
                // A copy: the loopback service keeps adding requests while they are counted.
                final List<String> requests = new ArrayList<String>(discovery.getRequests());
                for (String request : requests.subList(asked, requests.size())) {
                    lists += request.startsWith("GET /on-cloud-domains-list") ? 1 : 0;
                }
                return lists >= 2 && app.getProxyService().resolveProxy() != null;
            }
        });
    }
}

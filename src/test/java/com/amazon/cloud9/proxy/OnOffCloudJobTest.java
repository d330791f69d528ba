package com.amazon.cloud9.proxy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.LoopbackCloud;
import com.amazon.cloud9.NetworkInfoCache.NetworkType;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.cloudservice.DiscoveryService;
import com.amazon.cloud9.event.CorPfmHasChangedEvent;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The per-domain on-cloud or off-cloud decision: once the started browser knows its endpoint
 * director, its on-cloud domains managers fetch the on-cloud domain list of their network type,
 * and the decider that the browser's proxy manager builds from the browser's page-load statistics
 * and these lists sends a page on cloud only when it has no statistics to go by and the page's
 * domain is listed. A list that answers "not modified" stays, and so does the list when the
 * service sends a malformed one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
public class OnOffCloudJobTest {

    private final BrowserApplication app = (BrowserApplication) RuntimeEnvironment.getApplication();
    private final DiscoveryService discovery = LoopbackCloud.DISCOVERY;

    @Test
    public void pagesGoOnCloudWhenTheirDomainIsListed() {
        discovery.setEndpoints("onoff-1", 300000, "token", new InetSocketAddress(InetAddress.getLoopbackAddress(), 4430));
        discovery.setOnCloudDomains("WIFI", "wifi-1", "news.test", "http://shop.test/cart");
        discovery.setOnCloudDomains("MOBILE", "mobile-1", "news.test");
        LoopbackCloud.signIn(app);
        final BrowserActivity browser = Browsers.start("http://start.test/").get();
        // The lists are fetched while no tab is loading.
        Browsers.loadPage(browser.getCurrentTab(), "http://start.test/", "Start");
        final OnCloudDomainsManager wifi = OnCloudDomainsManager.getInstance(NetworkType.WIFI);
        final OnCloudDomainsManager mobile = OnCloudDomainsManager.getInstance(NetworkType.MOBILE);
        LoopbackCloud.await("the on-cloud domains", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return wifi.isDomainOnCloud("http://news.test/") && mobile.isDomainOnCloud("http://news.test/");
            }
        });

        final OnOffCloudDecider decider = new OnOffCloudDecider(app.getOnOffCloudUrlStatistics(),
                app.getOnOffCloudDomainStatistics(), app.getMetricsFactory(), app.getEventManager(), wifi);
        assertTrue(decider.isPageOnCloud("http://news.test/today", "page-1"));
        assertTrue(decider.isPageOnCloud("http://shop.test/cart", "page-2"));
        assertFalse(decider.isPageOnCloud("http://shop.test/", "page-3"));
        assertFalse(decider.isPageOnCloud("http://sub.news.test/", "page-4"));
        assertFalse(mobile.isDomainOnCloud("http://shop.test/cart"));

        // Unchanged lists answer 304 and stay; a list without its ETag and count is refused.
        discovery.setOnCloudDomains("MOBILE", null, "other.test");
        refreshLists();
        assertTrue(decider.isPageOnCloud("http://news.test/today", "page-5"));
        assertTrue(mobile.isDomainOnCloud("http://news.test/"));
        assertFalse(mobile.isDomainOnCloud("http://other.test/"));

        // A new list under a new ETag replaces the old one.
        discovery.setOnCloudDomains("WIFI", "wifi-2", "other.test");
        refreshLists();
        LoopbackCloud.await("the new list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return wifi.isDomainOnCloud("http://other.test/");
            }
        });
        assertFalse(decider.isPageOnCloud("http://news.test/today", "page-6"));
    }

    /** A change of country expires both lists; each is asked for again with its ETag. */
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
                return lists >= 2;
            }
        });
    }
}

package com.amazon.cloud9.metrics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.EmbeddedBackedFireBrowserApplication;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.LoopbackCloud;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.cloudservice.MetricsService;
import com.amazon.cloud9.cloudservice.RemoteProxyEndpoint;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Metrics upload of the browser on its own engine: on cloud, the records of the pages browsed are
 * posted through the proxy to the metrics service (its address given by the browser's setting, and
 * mapped to loopback by the proxy's remote end); with collection switched off by the client config,
 * nothing of the pages browsed then is posted; a post that fails is sent again later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EmbeddedBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MetricsJobTest {

    private final BrowserApplication app = (BrowserApplication) RuntimeEnvironment.getApplication();
    private static final Pattern LOAD_PAGE_URL = Pattern.compile("\"name\":\"Url\",\"value\":\"([^\"]*)\"");
    private final MetricsService metrics = LoopbackCloud.METRICS;

    @Test
    public void browsedPagesAreUploadedToTheMetricsServiceUnlessCollectionIsOff() throws Exception {
        final InetSocketAddress origin = LoopbackCloud.webServer("/a.html", "<title>A</title>", "/b.html", "<title>B</title>",
                "/c.html", "<title>C</title>", "/d.html", "<title>D</title>", "/e.html", "<title>E</title>",
                "/f.html", "<title>F</title>");
        final RemoteProxyEndpoint remote = new RemoteProxyEndpoint("metrics-token");
        remote.mapHost("pages.test", origin);
        // The client config's metrics experiment has the browser report its metrics in full.
        publish("ON");
        final ActivityController<BrowserActivity> browser = LoopbackCloud.onCloud(app, remote, "metrics-token", "pages.test");

        Browsers.open(browser, "http://pages.test/a.html", "A");
        Browsers.open(browser, "http://pages.test/b.html", "B");
        awaitLoadPagePosted("http://pages.test/a.html");

        // Switched off by the config, the browser sends nothing of the pages browsed then.
        publish("OFF");
        LoopbackCloud.runConfigUpdate(app);
        Browsers.open(browser, "http://pages.test/c.html", "C");
        Browsers.open(browser, "http://pages.test/d.html", "D");
        publish("ON");
        LoopbackCloud.runConfigUpdate(app);
        Browsers.open(browser, "http://pages.test/e.html", "E");
        Browsers.open(browser, "http://pages.test/a.html", "A");
        awaitLoadPagePosted("http://pages.test/e.html");
        assertFalse(loadPagesPosted().contains("http://pages.test/c.html"));
        assertFalse(loadPagesPosted().contains("http://pages.test/d.html"));

        // Posts that fail while the metrics host answers 404 are sent again, whole, once it is back.
        remote.mapHost("metrics.test", origin);
        final long tried = metricsPosts(remote);
        Browsers.open(browser, "http://pages.test/f.html", "F");
        Browsers.open(browser, "http://pages.test/b.html", "B");
        Browsers.await(() -> metricsPosts(remote) >= tried + 2);
        remote.mapHost("metrics.test", metrics.getAddress());
        Browsers.open(browser, "http://pages.test/e.html", "E");
        awaitLoadPagePosted("http://pages.test/f.html");

        // A metrics experiment that names no treatment is passed over: a new window still starts.
        LoopbackCloud.DISCOVERY.setClientConfig("{\"experiments\":{\"Kenny\":{}}}");
        LoopbackCloud.runConfigUpdate(app);
        assertNotNull(Browsers.start(null).get().getCurrentTab());
    }

    private static long metricsPosts(RemoteProxyEndpoint remote) {
        return remote.getRequests().stream().filter(r -> r.startsWith("POST http://metrics.test/")).count();
    }

    private static void publish(String collection) {
        LoopbackCloud.DISCOVERY.setClientConfig("{\"experiments\":{\"Kenny\":{\"treatment\":\"ON\"},"
                + "\"MetricsCollectionEnabled\":{\"treatment\":\"" + collection + "\"}}}");
    }

    private void awaitLoadPagePosted(String url) throws InterruptedException {
        Browsers.await(() -> loadPagesPosted().contains(url));
    }

    /** The URLs of the page loads whose records (their callbacks' timings) the metrics service was sent. */
    private List<String> loadPagesPosted() {
        final List<String> urls = new ArrayList<String>();
        for (String post : metrics.getPosts()) {
            for (String record : post.split("\\{\"countMetrics\"")) {
                final Matcher url = LOAD_PAGE_URL.matcher(record);
                if (record.contains("\"Operation\",\"value\":\"pageLoadCallbacks\"") && url.find()) {
                    urls.add(url.group(1));
                }
            }
        }
        return urls;
    }
}

package com.amazon.cloud9.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.LoopbackCloud;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.cloudservice.DiscoveryService;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Metrics of the started browser: the activity's deferred start, the user's behaviour (new tabs)
 * and the page-load KPI are collected and reported to the device's metrics client and to the
 * debug query log; the client config's MetricsCollectionEnabled experiment switches collection
 * off and on, and a treatment it does not know is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
public class MetricsJobTest {

    private final BrowserApplication app = (BrowserApplication) RuntimeEnvironment.getApplication();
    private final DiscoveryService discovery = LoopbackCloud.DISCOVERY;

    @Test
    public void metricsAreCollectedReportedAndSwitchedByTheConfig() throws Exception {
        discovery.setEndpoints("metrics-1", 300000, "token", new InetSocketAddress(InetAddress.getLoopbackAddress(), 4430));
        LoopbackCloud.signIn(app);
        final Tab tab = Browsers.start("http://a.test/").get().getCurrentTab();
        final ByteArrayOutputStream queryLog = new ByteArrayOutputStream();
        app.getAndSetDebugMetricsOutputStream(queryLog);
        Browsers.loadPage(tab, "http://a.test/", "A");
        awaitReported("Browser:LoadPage", 1);
        assertTrue(reported("BrowserActivity:onDeferredCreate") == 1);
        assertTrue(reported("WebView:UserBehavior") >= 1);
        LoopbackCloud.await("the query log", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new String(queryLog.toByteArray(), StandardCharsets.UTF_8).contains("Operation=LoadPage");
            }
        });

        // Switched off by the config, the browser collects nothing.
        publish("OFF");
        Browsers.loadPage(tab, "http://b.test/", "B");
        // A treatment the browser does not know is refused: collection stays off.
        publish("SOMETIMES");
        Browsers.loadPage(tab, "http://c.test/", "C");
        publish("ON");
        Browsers.loadPage(tab, "http://d.test/", "D");
        awaitReported("Browser:LoadPage", 2);
        Thread.sleep(200);
        assertEquals(2, reported("Browser:LoadPage"));
    }

    private void publish(String treatment) {
        discovery.setClientConfig("{\"experiments\":{\"MetricsCollectionEnabled\":{\"treatment\":\"" + treatment + "\"}}}");
        LoopbackCloud.runConfigUpdate(app);
    }

    private static void awaitReported(final String event, final int count) {
        LoopbackCloud.await(count + " " + event, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reported(event) >= count;
            }
        });
    }

    /** The events of the name (source:operation) that the device's metrics client recorded. */
    private static int reported(String event) {
        int count = 0;
        for (MetricEvent recorded : ((AndroidMetricsFactoryImpl) AndroidMetricsFactoryImpl.getInstance(null)).getRecorded()) {
            count += event.equals(recorded.getSource()) ? 1 : 0;
        }
        return count;
    }
}

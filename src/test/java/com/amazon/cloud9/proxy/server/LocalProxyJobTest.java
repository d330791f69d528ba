package com.amazon.cloud9.proxy.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.EmbeddedBackedFireBrowserApplication;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.LoopbackCloud;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.cloudservice.RemoteProxyEndpoint;
import com.amazon.cloud9.preference.Cloud9PreferenceActivity;
import com.amazon.cloud9.proxy.ProxyStatusListener;
import com.amazon.cloud9.proxy.endpoint.EndpointService;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

import org.jboss.netty.channel.socket.oio.SslOioClientSocketChannelFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * On-cloud browsing on the browser's own engine: once the browser has discovered its proxy endpoint
 * (the remote end on loopback) and its on-cloud domains, the engine sends a listed domain's page
 * through the local proxy server over SPDY to the remote end, which fetches it from its web server;
 * an unlisted page goes direct. With cloud switched off in the settings, no page goes on cloud. A
 * connection that fails is tried again after a backoff, which endpoints that go away cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EmbeddedBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalProxyJobTest {

    private final BrowserApplication app = (BrowserApplication) RuntimeEnvironment.getApplication();

    @Test
    public void listedPagesGoThroughTheLocalProxyOverSpdy() throws Exception {
        final InetSocketAddress origin = LoopbackCloud.webServer("/a.html", "<title>A</title>", "/b.html", "<title>B</title>");
        final RemoteProxyEndpoint remote = new RemoteProxyEndpoint("local-proxy-token");
        remote.mapHost("pages.test", origin);
        final ActivityController<BrowserActivity> browser = LoopbackCloud.onCloud(app, remote, "local-proxy-token", "pages.test");

        Browsers.open(browser, "http://pages.test/a.html", "A");
        assertTrue(remote.getRequests().contains("GET http://pages.test/a.html"));

        // An unlisted page goes direct to its server.
        final String unlisted = "http://127.0.0.1:" + origin.getPort() + "/b.html";
        Browsers.open(browser, unlisted, "B");
        assertFalse(remote.getRequests().toString().contains("/b.html"));

        // Switched off in the settings (its check box clicked), cloud stays off for every page.
        final ActivityController<Cloud9PreferenceActivity> settings = Robolectric.buildActivity(
                Cloud9PreferenceActivity.class,
                new Intent().putExtra(Cloud9PreferenceActivity.OPEN_PREFERENCE_EXTRA, "use_cloud9_proxy")).setup();
        settings.pause();
        Browsers.await(() -> !app.getProxyService().isCloudEnabled());
        final int asked = remote.getRequests().size();
        Browsers.open(browser, "http://pages.test/b.html", "http://pages.test/b.html");
        assertEquals(asked, remote.getRequests().size());

        // A backoff retry that fails again schedules the next one; endpoints that go away cancel that
        // retry, so the next endpoints are tried at once.
        final ScheduledExecutorService pool = Executors.newSingleThreadScheduledExecutor();
        final EndpointService.EndpointChangeListener[] endpoints = new EndpointService.EndpointChangeListener[1];
        final AtomicInteger attempts = new AtomicInteger();
        new SpdyConnectionFactory(new EndpointService() {
            @Override
            public void registerEndpointChangeListener(EndpointChangeListener listener) {
                endpoints[0] = listener;
            }

            @Override
            public void freshenEndpoints() {
            }

            @Override
            public void invalidateEndpoints() {
            }

            @Override
            public void setSecureMode(boolean isSecure) {
            }
        }, null, null, callback -> callback.onBind(), null, null, ProxyStatusListener.NULL, null, pool,
                SpdyConnectionFactory.ConnectionCreationFilter.NO_OP_CONNECTION_CREATION_FILTER) {
            @Override
            protected SslOioClientSocketChannelFactory getSecureSpdyClientChannelFactory(SSLContext sslContext) {
                return null;
            }

            @Override
            protected SpdyConnection getRealSpdyConnection(InetSocketAddress address) {
                attempts.incrementAndGet();
                throw new IllegalStateException("refused");
            }
        };
        final List<InetSocketAddress> one = Collections.singletonList(new InetSocketAddress(InetAddress.getLoopbackAddress(), 1));
        // Two failed connects start the backoff; its retry fails a third time.
        endpoints[0].onChange("token", one, false);
        endpoints[0].onChange("token", one, false);
        endpoints[0].onChange("token", one, false);
        Browsers.await(() -> attempts.get() == 3);
        pool.submit(() -> null).get();
        endpoints[0].onChange("token", Collections.<InetSocketAddress>emptyList(), false);
        endpoints[0].onChange("token", one, false);
        pool.submit(() -> null).get();
        assertEquals(4, attempts.get());
        pool.shutdownNow();
    }
}

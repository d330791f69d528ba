package com.amazon.cloud9;

import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.cloud9.NetworkInfoCache.NetworkType;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.cloudservice.DiscoveryService;
import com.amazon.cloud9.cloudservice.MetricsService;
import com.amazon.cloud9.cloudservice.RemoteProxyEndpoint;
import com.amazon.cloud9.proxy.OnCloudDomainsManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

import com.amazon.android.webkit.AmazonWebKitFactories;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The cloud services of the browser, as stand-ins on loopback, and the browser's own settings
 * (system properties that its Knobs read) that point it at them, so that no run reaches an address
 * that the code names. The services live as long as the test JVM's sandbox; each start of the
 * browser finds them emptied.
 */
public final class LoopbackCloud {

    public static final DiscoveryService DISCOVERY = start();
    /**
     * The metrics service, and the address the browser's setting gives it, whose host the proxy's
     * remote end maps to it.
     */
    public static final MetricsService METRICS = startMetrics();
    private static final String METRICS_HOST = "metrics.test";

    private LoopbackCloud() {}

    /** Empties the services and points the knobs at them; the browser reads them as it starts. */
    static void point() {
        DISCOVERY.clear();
        ShadowSystemProperties.override("cloud9_endpoint_director", DISCOVERY.getHostAndPort());
        ShadowSystemProperties.override("cloud9_discovery_disable_ssl", "true");
        METRICS.getPosts().clear();
        ShadowSystemProperties.override("cloud9_metrics_url", "http://" + METRICS_HOST + "/metrics/silk");
    }

    /** Signs the device in (country of residence US), as the sign-in service announces it. */
    public static void signIn(Context context) {
        final Bundle values = new Bundle();
        values.putString("COR", "US");
        values.putString("PFM", "ATVPDKIKX0DER");
        MAPAccountManager.registerAccountForTest("amzn1.account.network", values);
        context.sendBroadcast(new Intent("com.amazon.dcp.sso.action.account.added"));
        await("the account to register", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.amazon.cloud9.sso.AccountRegistrationManager.getInstance().isRegistered();
            }
        });
    }

    /**
     * Starts the browser on cloud: its discovery names the remote end as its proxy endpoint (over
     * plain TCP, as the device's setting allows; it passes metrics on to the metrics service), with
     * the auth token that the remote end takes, and the domains as on cloud; the device is signed in
     * and on Wi-Fi,
     * and the browser is started and waited for until its SPDY channel answers and the lists are in.
     */
    public static ActivityController<BrowserActivity> onCloud(final BrowserApplication app, RemoteProxyEndpoint remote,
            String authToken, String... domains) {
        ShadowSystemProperties.override("cloud9_proxy_disable_spdy_ssl", "true");
        remote.mapHost(METRICS_HOST, METRICS.getAddress());
        DISCOVERY.setEndpoints("proxy-1", 300000, authToken, remote.getAddress());
        DISCOVERY.setOnCloudDomains("WIFI", "wifi-1", domains);
        DISCOVERY.setOnCloudDomains("MOBILE", "mobile-1", domains);
        signIn(app);
        Browsers.onWifi();
        final ActivityController<BrowserActivity> browser = Browsers.start(null);
        final String listed = "http://" + domains[0] + "/";
        await("the cloud to be on", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getProxyService().isSpdyHealthy()
                        && OnCloudDomainsManager.getInstance(NetworkType.WIFI).isDomainOnCloud(listed)
                        && OnCloudDomainsManager.getInstance(NetworkType.MOBILE).isDomainOnCloud(listed);
            }
        });
        return browser;
    }

    /**
     * A configuration the browser has pushed to its web engine, as the platform backend keeps it,
     * or null.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> engineConfiguration(String name) {
        final Object manager = AmazonWebKitFactories.getDefaultFactory().getBrowserConfigurationManager();
        try {
            final Field configurations = manager.getClass().getDeclaredField("configurations");
            configurations.setAccessible(true);
            synchronized (manager) {
                final Map<String, String> configuration =
                        ((Map<String, Map<String, String>>) configurations.get(manager)).get(name);
                return configuration == null ? null : new HashMap<String, String>(configuration);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A web server on loopback, the origin of the pages the tests browse: it serves each path's
     * page (given as path, page, path, page...) as HTML, and 404 for any other path.
     */
    public static InetSocketAddress webServer(String... pathsAndPages) throws IOException {
        final Map<String, String> pages = new HashMap<String, String>();
        for (int i = 0; i < pathsAndPages.length; i += 2) {
            pages.put(pathsAndPages[i], pathsAndPages[i + 1]);
        }
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                final String page = pages.get(exchange.getRequestURI().getPath());
                if (page == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    final byte[] body = page.getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "text/html");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        return server.getAddress();
    }

    /**
     * Runs the client config service as its hourly alarm starts it, once the browser has set the
     * alarm, and waits for the run to end.
     */
    public static void runConfigUpdate(final Application app) {
        final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        await("the config service's alarm", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(alarms).peekNextScheduledAlarm() != null;
            }
        });
        final Intent intent =
                Shadows.shadowOf(Shadows.shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        final ConfigUpdateService service =
                Robolectric.buildService(ConfigUpdateService.class, intent).create().startCommand(0, 1).get();
        await("the config service's run", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(service).isStoppedBySelf();
            }
        });
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds, and once more. */
    public static void await(String what, Callable<Boolean> condition) {
        final long deadline = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < deadline) {
                // A device's main thread is never long without work; each pass gives the idle
                // handlers their turn after it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    // What the main thread was handed on the way is done too.
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue("waited in vain for " + what, false);
    }

    private static MetricsService startMetrics() {
        try {
            return new MetricsService();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DiscoveryService start() {
        try {
            return new DiscoveryService();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

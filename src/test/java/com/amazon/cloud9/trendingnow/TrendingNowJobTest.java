/*
 * Runs trending pages from fetch to screen. tls() builds the server's TLS context and installs a
 * matching default trust for HTTPS clients; pointConfigAt writes a copy of the bundled client
 * config whose trendingPagesConfig section names the local WebDataServer, and points the
 * config-URL property at it. The test starts the browser, runs the config update and trending
 * pages services by hand, and checks the provider's row count and the grid. Opening a row,
 * reporting one, a locale change with refetch, and a nameless page follow in order against one
 * server, whose page list and recorded feedback the test reads; stopServer closes it afterwards.
 */
package com.amazon.cloud9.trendingnow;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AbsListView;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.ConfigUpdateService;
import com.amazon.cloud9.ContentScreens;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.cloud9.webdata.TrendingPagesService;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.webdata.WebDataServer;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Trending pages come from the web-data service, whose replacement runs on this machine and the
 * client config (named by the browser's own config-URL knob) points at; the screen lists them,
 * opens one and reports one as inappropriate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class,
        qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrendingNowJobTest {

    /**
     * Held in a field so stopServer can close it after the test, whether or not the test passed.
     */
    private WebDataServer server;

    @After
    public void stopServer() {
        // Null when the test failed before creating the server.
        if (server != null) {
            server.close();
        }
    }

    /** The service's keys; the device trusts its certificate. */
    public static SSLContext tls() throws Exception {
        // One PKCS12 store from the test resources serves as both the server's key material and
        // the client's trust anchors, opened with the same password.
        final KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = TrendingNowJobTest.class.getResourceAsStream("/webdata.p12")) {
            keys.load(in, "webdata".toCharArray());
        }
        // Key managers give the server its certificate; trust managers from the same store make a
        // client accept the certificate held in it.
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "webdata".toCharArray());
        final TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        final SSLContext device = SSLContext.getInstance("TLS");
        // The client side gets trust managers but no key managers, so it presents no certificate
        // of its own.
        device.init(null, trust.getTrustManagers(), null);
        // As the default HttpsURLConnection factory, the client context affects every later HTTPS
        // connection in this JVM that uses the default, so the browser's fetches trust the server.
        HttpsURLConnection.setDefaultSSLSocketFactory(device.getSocketFactory());
        final SSLContext service = SSLContext.getInstance("TLS");
        // The returned server context carries the keys; its null trust managers are replaced by
        // JSSE defaults.
        service.init(keyManagers.getKeyManagers(), null, null);
        return service;
    }

    /**
     * Registers the device's account and points the pages' section (as "TrendingPages") of the client
     * config that the browser's config-URL knob names at the service.
     */
    public static void pointConfigAt(WebDataServer server, String pages) throws Exception {
        // Registers a test account with a device type before the browser starts; the test later
        // waits for registration to finish.
        final Bundle account = new Bundle();
        account.putString("DeviceType", "A2TABLET");
        MAPAccountManager.registerAccountForTest("amzn1.account.WEBDATA", account);
        final ObjectMapper json = new ObjectMapper();
        // Each call writes the edited config to a new temp file.
        final File config = File.createTempFile("client_config", ".json");
        final ObjectNode clientConfig;
        // The bundled client_config is the base, so every other section of it stays as shipped.
        try (InputStream bundled = org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.client_config)) {
            clientConfig = (ObjectNode) json.readTree(bundled);
        }
        // The section name lower-cases the first letter of pages and appends Config:
        // "TrendingPages" gives "trendingPagesConfig", with minTrendingPages 1 and
        // maxTrendingPages 20; putObject replaces any section of that name.
        final ObjectNode section = clientConfig.putObject(Character.toLowerCase(pages.charAt(0)) + pages.substring(1) + "Config");
        section.put("host", server.getHost());
        section.put("port", server.getPort());
        section.put("min" + pages, 1);
        section.put("max" + pages, 20);
        json.writeValue(config, clientConfig);
        // The file URI goes into the config-URL property, so the next config fetch reads this
        // file.
        ShadowSystemProperties.override("cloud9_custom_client_config_url", config.toURI().toString());
    }

    /**
     * Counts rows of the provider's trending pages table; a null selection counts all, and
     * try-with-resources closes the cursor.
     */
    private static int trendingPages(BrowserActivity browser, String selection) {
        try (Cursor c = browser.getContentResolver().query(BrowserProviderClient.TRENDING_PAGES_URI,
                new String[] {"_id"}, selection, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void trendingPagesAreFetchedListedOpenedAndReported() throws Exception {
        server = new WebDataServer(tls(), 3600000);
        // Three pages are served; only two are expected to reach the provider.
        server.setTrendingPages(Arrays.asList(
                new WebDataServer.Page("News of the day", "https://news.example/today", "news", null),
                new WebDataServer.Page("Match report", "https://sports.example/match", "sports", null),
                // A page whose address the browser cannot open is left out.
                new WebDataServer.Page("Script", "javascript:alert(1)", "other", null)));

        pointConfigAt(server, "TrendingPages");

        final BrowserActivity browser = Browsers.start(null).get();
        // The config refresh is run only once account registration is seen.
        Browsers.await(AccountRegistrationManager.getInstance()::isRegistered);

        // The config refresh alarm goes off; the new config starts the trending pages service.
        browser.startService(new Intent(browser, ConfigUpdateService.class));
        // Services run by hand: first the config update, which the test expects to start the
        // trending pages service, then that service.
        Browsers.runStartedService(browser, ConfigUpdateService.class);
        Browsers.runStartedService(browser, TrendingPagesService.class);
        // Two rows, not three: the javascript: page was dropped.
        Browsers.await(() -> trendingPages(browser, null) == 2);

        final TrendingNowActivity screen = ContentScreens.open(browser, "Trending Now", TrendingNowActivity.class).get();
        final AbsListView grid = ContentScreens.withList(screen);
        // The grid fills asynchronously, so the test waits for its two rows.
        Browsers.await(() -> grid.getChildCount() == 2);

        ContentScreens.tapRow(grid, "Match report");
        // Tapping a row starts an intent carrying the page's URL and TRENDING_PAGES as its
        // navigation request type.
        final Intent open = ContentScreens.nextStarted(screen);
        assertEquals("https://sports.example/match", open.getDataString());
        assertEquals(NavigationRequestType.TRENDING_PAGES, BrowserIntent.fromIntent(open).getNavigationRequestType());

        // A page reported as inappropriate leaves the list, and the service is told.
        final TrendingNowItemView news = (TrendingNowItemView) ContentScreens.row(grid, "News of the day");
        // The overflow menu, then the inappropriate item, then the dialog's positive button report
        // the page.
        news.findViewById(R.id.item_overflow).performClick();
        news.findViewById(R.id.inappropriate).performClick();
        ContentScreens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The server records one feedback entry holding the reported URL and the word
        // inappropriate.
        Browsers.await(() -> server.getFeedback().size() == 1);
        final Map<String, Object> feedback = server.getFeedback().get(0);
        assertEquals("inappropriate", feedback.get("feedback"));
        assertEquals("https://news.example/today", feedback.get("url"));
        // The reported page leaves the grid once the report is sent.
        Browsers.await(() -> grid.getChildCount() == 1);

        // A change of language clears the pages, and the next refresh fetches them all again.
        browser.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // The locale change empties the table; the service is then started again to refetch.
        Browsers.await(() -> trendingPages(browser, null) == 0);
        browser.startService(new Intent(browser, TrendingPagesService.class));
        Browsers.runStartedService(browser, TrendingPagesService.class);
        // Both pages return, including the one reported earlier.
        Browsers.await(() -> grid.getChildCount() == 2);

        // A page the service sends without a name is listed too.
        server.setTrendingPages(Arrays.asList(new WebDataServer.Page(null, "https://untitled.example/", "other", null)));
        // The same clear-and-refetch cycle, now against a one-page list.
        browser.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        Browsers.await(() -> trendingPages(browser, null) == 0);
        browser.startService(new Intent(browser, TrendingPagesService.class));
        Browsers.runStartedService(browser, TrendingPagesService.class);
        Browsers.await(() -> grid.getChildCount() == 1);
        // The nameless page is found by the text Untitled.example, the host of its URL with a
        // capital first letter.
        ContentScreens.row(grid, "Untitled.example");
    }
}

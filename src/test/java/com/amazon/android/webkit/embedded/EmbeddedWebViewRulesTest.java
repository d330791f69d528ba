/*
 * Checks the rules the embedded web view keeps in four areas: which file URLs may load, when saved
 * history is restored, what a back-forward client hears, and how a request handler's answers
 * become the engine's request properties. Each test gets a fresh activity and two loopback pages,
 * a and b. The load helper loads URLs one by one, and settle waits until each load reaches
 * progress 100. requestProperties installs a handler on the shared factory and calls the request
 * manager the way the engine does before a request, returning the properties it filled.
 */
package com.amazon.android.webkit.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.amazon.android.chromium.content_extension.UrlRequestManager;
import com.amazon.android.webkit.AmazonUrlRequestHandler;
import com.amazon.android.webkit.AmazonWebBackForwardList;
import com.amazon.android.webkit.AmazonWebBackForwardListClient;
import com.amazon.android.webkit.AmazonWebHistoryItem;
import com.amazon.android.webkit.AmazonWebResourceResponse;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.android.webkit.ProxyInfo;
import com.amazon.cloud9.LoopbackCloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the embedded backend's delegates keep on file access, history and its restore. */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedWebViewRulesTest {
    private Activity activity;
    /**
     * One factory serves every view in a test and also holds the request handler that
     * requestProperties installs.
     */
    private final EmbeddedWebKitFactory factory = new EmbeddedWebKitFactory();
    /** The pages a and b, served on loopback. */
    private String a;
    private String b;

    @Before
    public void setUp() throws IOException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both pages share one loopback port, and each has its own title.
        InetSocketAddress server = LoopbackCloud.webServer("/a", "<title>A</title>", "/b", "<title>B</title>");
        a = "http://127.0.0.1:" + server.getPort() + "/a";
        b = "http://127.0.0.1:" + server.getPort() + "/b";
    }

    /**
     * Each URL is loaded and finished before the next, so every URL gets its own history entry and
     * client calls. The view is returned for chaining.
     */
    private AmazonWebView load(AmazonWebView view, String... urls) {
        for (String url : urls) {
            view.loadUrl(url);
            settle(view);
        }
        return view;
    }

    /** Runs the load the view was given until it has finished or stopped (its page fetched on a network thread). */
    private static void settle(final AmazonWebView view) {
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 100 marks the load as ended, finished or stopped. The page comes from a network
        // thread, so idling the main looper alone cannot end it.
        LoopbackCloud.await("the load to end", () -> view.getProgress() == 100);
    }

    @Test
    public void fileUrlsOutsideTheAppAndTheCardAreRefusedBeforeTheClientIsAsked() throws IOException {
        AmazonWebView view = factory.createWebView(activity, 0, null, false, (Bundle) null);
        final List<String> asked = new ArrayList<>();
        view.setWebViewClient(new AmazonWebViewClient() {
            @Override
            public AmazonWebResourceResponse shouldInterceptRequest(AmazonWebView v, String url) {
                asked.add(url);
                return null;
            }
        });
        // A page written into the app's files directory counts as the app's own file.
        File own = new File(activity.getFilesDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(own)) {
            out.write("<title>Own</title>".getBytes("UTF-8"));
        }
        String ownUrl = "file://" + own.getAbsolutePath();

        // Only the app's own file reaches the client. /proc/version is refused both directly and
        // when reached by climbing out of the files directory with .. segments.
        load(view, ownUrl, "file:///proc/version", "file://" + own.getParent() + "/../../../../proc/version");
        // With file access off, even the app's own file is refused, while the http page a still
        // reaches the client.
        view.getSettings().setAllowFileAccess(false);
        load(view, ownUrl, a);

        assertEquals(Arrays.asList(ownUrl, a), asked);
    }

    @Test
    public void savedHistoryIsRestoredOnlyIntoAViewWithoutHistory() {
        // Loading a then b and going back leaves a history of two entries with index 0 current.
        AmazonWebView first = load(factory.createWebView(activity, 0, null, false, (Bundle) null), a, b);
        first.goBack();
        settle(first);
        Bundle state = new Bundle();
        first.saveState(state);

        AmazonWebView second = factory.createWebView(activity, 0, null, false, (Bundle) null);
        // Restoring into a fresh view returns both entries with index 0 current, and loads a.
        AmazonWebBackForwardList restored = second.restoreState(state);
        settle(second);

        assertEquals(2, restored.getSize());
        assertEquals(0, restored.getCurrentIndex());
        assertEquals(b, restored.getItemAtIndex(1).getUrl());
        assertEquals(a, second.getUrl());
        // A second restore into the view, which now has history, returns null, as does restoring
        // an empty bundle into a fresh view.
        assertNull(second.restoreState(state));
        assertNull(factory.createWebView(activity, 0, null, false, (Bundle) null).restoreState(new Bundle()));
    }

    @Test
    public void backForwardClientHearsNewPagesAndMovesThroughHistory() {
        AmazonWebView view = factory.createWebView(activity, 0, null, false, (Bundle) null);
        final List<String> heard = new ArrayList<>();
        view.setWebBackForwardListClient(new AmazonWebBackForwardListClient() {
            @Override
            public void onNewHistoryItem(AmazonWebHistoryItem item) {
                heard.add("new " + item.getUrl());
            }

            @Override
            public void onIndexChanged(AmazonWebHistoryItem item, int index) {
                heard.add("index " + index + " " + item.getUrl());
            }
        });
        // The client hears one new item for each of a and b. Going back changes the index to 0,
        // and reloading a adds neither an item nor an index change.
        load(view, a, b);
        view.goBack();
        settle(view);
        view.reload();
        settle(view);

        assertEquals(Arrays.asList("new " + a, "new " + b, "index 0 " + a), heard);
    }

    private Map<String, String> requestProperties(final ProxyInfo proxy) {
        factory.setWebKitUrlRequestHandler(new AmazonUrlRequestHandler() {
            @Override
            public String getUserAgent(String url) {
                return "Agent/" + url.length();
            }

            @Override
            public Map<String, String> getExtraHeaders() {
                return Collections.singletonMap("X-Extra", "1");
            }

            @Override
            public ProxyInfo getHttpProxy(String method, String url, Map<String, String> headers) {
                return proxy;
            }

            @Override
            public String getPageLoadId() {
                return "page-7";
            }

            @Override
            public String getRequestId() {
                // A null request id adds no property, which is why the expected map has no key for
                // it.
                return null;
            }
        });
        Map<String, String> properties = new HashMap<>();
        // As the engine's IO thread asks before each request.
        UrlRequestManager.getInstance().onBeforeUrlRequest("http://a.example/", "GET", properties,
                new HashMap<String, String>());
        return properties;
    }

    @Test
    public void theRequestHandlersAnswersBecomeTheEnginesRequestProperties() {
        Map<String, String> amazon = requestProperties(new ProxyInfo("proxy.example:443", "token", true));
        Map<String, String> expected = new HashMap<>();
        // Headers are joined as name:value pairs separated by CRLF, with the extra header before
        // the user agent.
        expected.put("amazon.request.headers", "X-Extra:1\r\nUser-Agent:Agent/17");
        expected.put("proxy.silk.location", "proxy.example:443");
        expected.put("proxy.silk.auth_token", "token");
        expected.put("page.silk.id", "page-7");
        assertEquals(expected, amazon);

        // A proxy flagged false goes under the system location key and carries no token.
        Map<String, String> system = requestProperties(new ProxyInfo("system.example:8080", "token", false));
        assertEquals("system.example:8080", system.get("proxy.system.location"));
        assertNull(system.get("proxy.silk.auth_token"));
        // With no proxy, no proxy location is set.
        assertNull(requestProperties(null).get("proxy.system.location"));
    }
}

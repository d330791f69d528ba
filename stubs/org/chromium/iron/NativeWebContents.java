// Stand-in for the old embedded engine's native web contents (the C++ side of the project's
// content_extension classes, in the engine library that LibraryLoader would load). The engine is not
// rebuilt: a web contents here keeps its history and the clients the project hands it, and a load
// runs the steps the engine would report through them; a plain-HTTP page that the project's client
// does not supply is fetched on a network thread over the proxy the client set for it
// (EngineNetwork), and nothing is rendered.
package org.chromium.iron;

import android.os.Handler;
import android.os.Looper;

import com.amazon.android.chromium.content_extension.ContentsIoThreadClient;
import com.amazon.android.chromium.content_extension.SimpleWebResourceResponse;
import com.amazon.android.chromium.content_extension.WebContentsDelegate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.components.navigation_interception.InterceptNavigationDelegate;
import org.chromium.components.navigation_interception.NavigationParams;
import org.chromium.content.browser.NavigationEntry;

public class NativeWebContents {
    private static final Map<Long, NativeWebContents> sContents = new HashMap<Long, NativeWebContents>();
    private static long sLastHandle = 0;

    public final long handle;
    public final boolean incognito;
    public InterceptNavigationDelegate interceptNavigationDelegate;
    public WebContentsDelegate webContentsDelegate;
    public ContentsIoThreadClient ioThreadClient;
    /** The preferences the project pushes (ChromePreferences). */
    public boolean autofillEnabled;
    public boolean passwordManagerEnabled;
    public boolean doNotTrackEnabled;
    /** The history, and the index of the page shown (-1 while empty). */
    public final List<NavigationEntry> entries = new ArrayList<NavigationEntry>();
    public int currentIndex = -1;

    private NativeWebContents(long handle, boolean incognito) {
        this.handle = handle;
        this.incognito = incognito;
    }

    public static synchronized NativeWebContents create(boolean incognito) {
        NativeWebContents contents = new NativeWebContents(++sLastHandle, incognito);
        sContents.put(contents.handle, contents);
        return contents;
    }

    /** The contents behind a handle; a handle the engine did not make gets contents of its own. */
    public static synchronized NativeWebContents get(long handle) {
        NativeWebContents contents = sContents.get(handle);
        if (contents == null) {
            contents = new NativeWebContents(handle, false);
            sContents.put(handle, contents);
        }
        return contents;
    }

    public static synchronized void destroy(long handle) {
        sContents.remove(handle);
    }

    /** Asks the project's intercept delegate whether a navigation goes ahead. */
    public boolean shouldIgnoreNavigation(String url, boolean isPost, int transitionType) {
        return interceptNavigationDelegate != null
                && interceptNavigationDelegate.shouldIgnoreNavigation(
                        new NavigationParams(url, isPost, false, transitionType, false));
    }

    /** Receives a main-frame load's page content, or null when there is none. */
    public interface PageCallback {
        void onPage(SimpleWebResourceResponse response);
    }

    /**
     * Runs the request steps of a main-frame load through the project's IO-thread client: the
     * request hooks, then the page content the client supplies; else the page is fetched on a
     * network thread over the proxy the hooks set, and the steps end when it is in. The callback
     * hears the content (null when there is none) on the UI thread.
     */
    public void requestMainFrame(final String url, Map<String, String> headers, final PageCallback callback) {
        if (ioThreadClient == null) {
            callback.onPage(null);
            return;
        }
        final Map<String, String> properties = new HashMap<String, String>();
        final Map<String, String> requestHeaders = new HashMap<String, String>();
        if (headers != null) {
            requestHeaders.putAll(headers);
        }
        if (doNotTrackEnabled) {
            requestHeaders.put("DNT", "1");
        }
        final ContentsIoThreadClient client = ioThreadClient;
        client.onBeforeMainFrameUrlRequest(url, "GET", properties, requestHeaders);
        SimpleWebResourceResponse response = client.shouldInterceptRequest(url);
        if (response != null || !EngineNetwork.fetches(url, properties.get("proxy.silk.location"),
                properties.get("proxy.system.location"))) {
            client.onCompletedUrlRequest(url, "GET", properties, true);
            callback.onPage(response);
            return;
        }
        final Handler ui = new Handler(Looper.getMainLooper());
        final Thread network = new Thread(new Runnable() {
            @Override
            public void run() {
                final SimpleWebResourceResponse page = fetch(url, requestHeaders, properties);
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        client.onCompletedUrlRequest(url, "GET", properties, true);
                        callback.onPage(page);
                    }
                });
            }
        }, "EngineNetwork");
        network.setDaemon(true);
        network.start();
    }

    /** The page over the proxy the request's properties name, with their headers; null if it failed. */
    private static SimpleWebResourceResponse fetch(String url, Map<String, String> headers,
            Map<String, String> properties) {
        String extra = properties.get("amazon.request.headers");
        if (extra != null) {
            for (String line : extra.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon), line.substring(colon + 1));
                }
            }
        }
        try {
            EngineNetwork.Response response = EngineNetwork.fetch("GET", url, headers, null,
                    properties.get("proxy.silk.location"), properties.get("proxy.silk.auth_token"),
                    properties.get("proxy.system.location"));
            return new SimpleWebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(response.body));
        } catch (IOException e) {
            return null;
        }
    }
}

// Stand-in for the old embedded engine's native web contents (the C++ side of the project's
// content_extension classes, in the engine library that LibraryLoader would load). The engine is not
// rebuilt: a web contents here keeps its history and the clients the project hands it, and a load
// runs the steps the engine would report through them, without fetching or rendering anything.
package org.chromium.iron;

import com.amazon.android.chromium.content_extension.ContentsIoThreadClient;
import com.amazon.android.chromium.content_extension.SimpleWebResourceResponse;
import com.amazon.android.chromium.content_extension.WebContentsDelegate;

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

    /**
     * Runs the request steps of a main-frame load through the project's IO-thread client: the
     * request hooks, then the page content the client supplies, or null when the engine would
     * fetch it.
     */
    public SimpleWebResourceResponse requestMainFrame(String url, Map<String, String> headers) {
        if (ioThreadClient == null) {
            return null;
        }
        Map<String, String> properties = new HashMap<String, String>();
        Map<String, String> requestHeaders = new HashMap<String, String>();
        if (headers != null) {
            requestHeaders.putAll(headers);
        }
        if (doNotTrackEnabled) {
            requestHeaders.put("DNT", "1");
        }
        ioThreadClient.onBeforeMainFrameUrlRequest(url, "GET", properties, requestHeaders);
        SimpleWebResourceResponse response = ioThreadClient.shouldInterceptRequest(url);
        ioThreadClient.onCompletedUrlRequest(url, "GET", properties, true);
        return response;
    }
}

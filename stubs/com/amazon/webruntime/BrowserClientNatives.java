// Stand-in for the native half of the web runtime's client library (libwebruntime, libbrowser_client)
// and the engine it drives in the runtime's own process: the engine is not rebuilt, so the device
// (Robolectric) runs these in place of BrowserClientView's native methods (robolectric.properties
// lists them); the others return nothing. The client matches the runtime; a view keeps its own
// navigation list, and a load is reported started, then finished, as the engine reports it.
package com.amazon.webruntime;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;

@Implements(className = "com.amazon.webruntime.BrowserClientView", isInAndroidSdk = false)
public class BrowserClientNatives extends ShadowTextureView {
    @RealObject
    private BrowserClientView view;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<String> entries = new ArrayList<String>();
    private int current = -1;

    @Implementation
    protected boolean native_isValidVersion() {
        return true;
    }

    @Implementation
    protected void native_loadUrl(String url) {
        while (entries.size() > current + 1) {
            entries.remove(entries.size() - 1);
        }
        entries.add(url);
        go(current + 1);
    }

    @Implementation
    protected void native_loadUrl(String url, String extraHeaders) {
        native_loadUrl(url);
    }

    @Implementation
    protected void native_reload() {
        if (current >= 0) {
            go(current);
        }
    }

    @Implementation
    protected boolean native_canGoBack() {
        return current > 0;
    }

    @Implementation
    protected boolean native_canGoForward() {
        return current + 1 < entries.size();
    }

    @Implementation
    protected void native_goBack() {
        if (native_canGoBack()) {
            go(current - 1);
        }
    }

    @Implementation
    protected void native_goForward() {
        if (native_canGoForward()) {
            go(current + 1);
        }
    }

    @Implementation
    protected String native_getUrl() {
        return current < 0 ? "" : entries.get(current);
    }

    @Implementation
    protected String native_getOriginalURL() {
        return native_getUrl();
    }

    @Implementation
    protected void native_clearHistory() {
        final String url = current < 0 ? null : entries.get(current);
        entries.clear();
        current = -1;
        if (url != null) {
            entries.add(url);
            current = 0;
        }
    }

    private void go(int index) {
        current = index;
        final String url = entries.get(index);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                view.onPageStarted(url, null);
                view.onPageFinished(url);
            }
        });
    }
}

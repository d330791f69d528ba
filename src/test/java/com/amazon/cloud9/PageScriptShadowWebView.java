package com.amazon.cloud9;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The platform web view's part in running scripts in a page: a javascript: URL runs in the page
 * shown, which stays (Robolectric's web view would take it for a new page); the scripts run are
 * recorded. A page saved as a web archive is written as a MIME document that names it. The web
 * view that last began loading a page is kept, for pages that the browser loads out of sight. It is
 * the web view of every test of the browser (robolectric.properties).
 */
@Implements(WebView.class)
public class PageScriptShadowWebView extends ShadowWebView {

    public static volatile WebView lastLoading;

    public final List<String> scripts = new ArrayList<String>();

    @RealObject
    private WebView realView;

    @Implementation
    protected void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Implementation
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url.startsWith("javascript:")) {
            scripts.add(url);
        } else {
            super.loadUrl(url, additionalHttpHeaders);
            lastLoading = realView;
        }
    }

    @Implementation
    protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        String saved = basename;
        try (OutputStream out = new FileOutputStream(basename)) {
            out.write(("Snapshot-Content-Location: " + getLastLoadedUrl() + "\r\nContent-Type: text/html\r\n\r\n<html></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            saved = null;
        }
        final String result = saved;
        new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(result));
    }

    public String lastScript() {
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }
}

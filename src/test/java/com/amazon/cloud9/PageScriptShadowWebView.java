package com.amazon.cloud9;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The platform web view's part in running scripts in a page: a javascript: URL runs in the page
 * shown, which stays (Robolectric's web view would take it for a new page); the scripts run are
 * recorded. It is the web view of every test of the browser (robolectric.properties).
 */
@Implements(WebView.class)
public class PageScriptShadowWebView extends ShadowWebView {

    public final List<String> scripts = new ArrayList<String>();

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
        }
    }

    public String lastScript() {
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }
}

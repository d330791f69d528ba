package com.amazon.cloud9.older;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The platform web view's part in finding text for the older browser's tests: every page holds
 * {@link #pageText}, in which a search counts the matches.
 */
@Implements(WebView.class)
public class OlderPageShadowWebView extends ShadowWebView {

    static String pageText = "";

    @Implementation
    protected int findAll(String find) {
        int count = 0;
        for (int at = pageText.indexOf(find); at >= 0; at = pageText.indexOf(find, at + 1)) {
            count++;
        }
        return count;
    }
}

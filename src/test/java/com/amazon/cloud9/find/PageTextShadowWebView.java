package com.amazon.cloud9.find;

import android.webkit.WebView;

import com.amazon.cloud9.PageScriptShadowWebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The platform web view's part in finding text: the page holds the given text, in which a search
 * counts the matches, and the steps between matches are recorded.
 */
@Implements(WebView.class)
public class PageTextShadowWebView extends PageScriptShadowWebView {

    static String pageText = "";
    final List<String> finds = new ArrayList<String>();

    @Implementation
    protected int findAll(String find) {
        finds.add(find);
        int count = 0;
        for (int at = pageText.indexOf(find); at >= 0; at = pageText.indexOf(find, at + 1)) {
            count++;
        }
        return count;
    }

    @Implementation
    protected void findNext(boolean forward) {
        finds.add(forward ? "next" : "previous");
    }

    @Implementation
    protected void clearMatches() {
        finds.add("clear");
    }
}

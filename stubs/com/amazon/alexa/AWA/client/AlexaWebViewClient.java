// Stand-in for the assistant web-view SDK's com.amazon.alexa.AWA.client.AlexaWebViewClient: told of a web
// view's page loads; decides which URLs the assistant takes over (none unless it is given some).
package com.amazon.alexa.AWA.client;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class AlexaWebViewClient {
    /** URL prefixes that the assistant handles itself. */
    public final List<String> mInterceptedPrefixes = new ArrayList<>();
    public final List<String> mStartedUrls = new ArrayList<>();
    public final List<String> mFinishedUrls = new ArrayList<>();
    public int mLastErrorCode;

    public boolean shouldOverrideUrlLoading(AlexaWebView view, String url) {
        for (String prefix : mInterceptedPrefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public void onPageStarted(AlexaWebView view, String url, Bitmap favicon) {
        mStartedUrls.add(url);
    }

    public void onPageFinished(AlexaWebView view, String url) {
        mFinishedUrls.add(url);
    }

    public void onReceivedError(AlexaWebView view, int errorCode, String description, String failingUrl) {
        mLastErrorCode = errorCode;
    }
}

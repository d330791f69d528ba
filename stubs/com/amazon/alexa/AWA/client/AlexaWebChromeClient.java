// Stand-in for the assistant web-view SDK's com.amazon.alexa.AWA.client.AlexaWebChromeClient: shows a page's
// full screen view over the assistant's screen and hides it again, and keeps the title a page reports.
package com.amazon.alexa.AWA.client;

import android.view.View;
import android.webkit.WebChromeClient;

public class AlexaWebChromeClient {
    public View mCustomView;
    public WebChromeClient.CustomViewCallback mCustomViewCallback;
    public String mTitle;

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        mCustomView = view;
        mCustomViewCallback = callback;
    }

    public void onHideCustomView() {
        mCustomView = null;
        mCustomViewCallback = null;
    }

    public void onReceivedTitle(AlexaWebView view, String title) {
        mTitle = title;
    }
}

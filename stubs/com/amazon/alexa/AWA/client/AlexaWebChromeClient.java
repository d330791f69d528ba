// Stand-in for the assistant web-view SDK's com.amazon.alexa.AWA.client.AlexaWebChromeClient: shows a page's
// full screen view over the assistant's screen and hides it again.
package com.amazon.alexa.AWA.client;

import android.view.View;
import android.webkit.WebChromeClient;

public class AlexaWebChromeClient {
    public View mCustomView;
    public WebChromeClient.CustomViewCallback mCustomViewCallback;

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        mCustomView = view;
        mCustomViewCallback = callback;
    }

    public void onHideCustomView() {
        mCustomView = null;
        mCustomViewCallback = null;
    }
}

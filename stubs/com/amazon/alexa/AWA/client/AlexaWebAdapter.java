// Stand-in for the assistant web-view SDK's com.amazon.alexa.AWA.client.AlexaWebAdapter: joins the assistant to
// a web view; while active it registers its status interface ("AWA") and its clients on the view.
package com.amazon.alexa.AWA.client;

import android.app.Activity;

import com.amazon.alexa.AWA.webview.state.StatusManager;

public class AlexaWebAdapter {
    public final Activity mActivity;
    public final AlexaWebView mWebView;
    public final StatusManager mStatusManager = new StatusManager();
    public final AlexaWebViewClient mViewClient = new AlexaWebViewClient();
    public final AlexaWebChromeClient mChromeClient = new AlexaWebChromeClient();
    public boolean mActive;

    public AlexaWebAdapter(Activity activity, AlexaWebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public void setActive(boolean active) {
        if (active == mActive || mWebView == null) {
            return;
        }
        mActive = active;
        if (active) {
            mWebView.setAlexaWebViewClient(mViewClient);
            mWebView.setAlexaWebChromeClient(mChromeClient);
            mWebView.addJavascriptInterface(mStatusManager, "AWA");
        } else {
            mWebView.removeJavascriptInterface("AWA");
            mWebView.setAlexaWebViewClient(null);
            mWebView.setAlexaWebChromeClient(null);
        }
    }
}

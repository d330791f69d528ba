// Stand-in for the assistant web-view SDK's com.amazon.alexa.AWA.client.AlexaWebView: the web view that the
// assistant's adapter drives (the browser hands in its own implementation).
package com.amazon.alexa.AWA.client;

import android.view.ViewGroup;
import android.webkit.ValueCallback;

public interface AlexaWebView {
    void setMediaPlaybackRequiresUserGesture(boolean require);

    void setUserAgentString(String userAgentString);

    void pauseTimers();

    void resumeTimers();

    void addJavascriptInterface(Object object, String name);

    void removeJavascriptInterface(String name);

    void setAlexaWebChromeClient(AlexaWebChromeClient client);

    void setAlexaWebViewClient(AlexaWebViewClient client);

    ViewGroup getViewGroup();

    void loadUrl(String url);

    String getTitle();

    String getUrl();

    String getUserAgentString();

    void stopLoading();

    void goBack();

    void goForward();

    void clearHistory();

    boolean canGoBack();

    boolean canGoForward();

    void evaluateJavascript(String script, ValueCallback resultCallback);

    void destroy();

    void finish();

    void onResume();

    void onPause();
}

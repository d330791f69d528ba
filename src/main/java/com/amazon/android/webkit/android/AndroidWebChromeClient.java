/*
 * Adapts the platform's WebChromeClient callbacks for one AndroidWebView. Each platform event goes
 * to the Amazon client with the wrapping AndroidWebView in place of the platform view. Each
 * platform result or callback object is wrapped in an Amazon type whose methods call straight back
 * to it. Return values flow back unchanged, so the Amazon client's answer decides whether the
 * platform goes on to handle a dialog or console message itself.
 */
package com.amazon.android.webkit.android;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.amazon.android.webkit.AmazonConsoleMessage;
import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.android.webkit.AmazonJsPromptResult;
import com.amazon.android.webkit.AmazonJsResult;
import com.amazon.android.webkit.AmazonWebChromeClient;

/**
 * Hands the platform WebView's chrome events to the {@link AmazonWebChromeClient} of an
 * {@link AndroidWebView}, with the Amazon web view and Amazon result types in place of the
 * platform ones. Without a client the defaults of AmazonWebChromeClient answer.
 */
class AndroidWebChromeClient extends WebChromeClient {

    /**
     * The web view handed to the client in every callback; the platform's own view argument is
     * ignored.
     */
    private final AndroidWebView webView;
    private final AmazonWebChromeClient client;

    AndroidWebChromeClient(AndroidWebView webView, AmazonWebChromeClient client) {
        this.webView = webView;
        // With no client given, a plain AmazonWebChromeClient stands in, so no callback needs a
        // null check.
        this.client = client != null ? client : new AmazonWebChromeClient();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        client.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        client.onReceivedTitle(webView, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        client.onReceivedIcon(webView, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        client.onReceivedTouchIconUrl(webView, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView view) {
        client.onRequestFocus(webView);
    }

    @Override
    public void onCloseWindow(WebView window) {
        // The platform names the window to close, but the client is always told of this adapter's
        // own web view.
        client.onCloseWindow(webView);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true tells the platform that the client handles the dialog and will call
        // confirm or cancel on the wrapped result, which settles the platform JsResult.
        return client.onJsAlert(webView, url, message, wrap(result));
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return client.onJsConfirm(webView, url, message, wrap(result));
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return client.onJsBeforeUnload(webView, url, message, wrap(result));
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            final JsPromptResult result) {
        // Confirming with a value sends that text back to the page's prompt; the plain confirm and
        // cancel answer as the platform's own do.
        return client.onJsPrompt(webView, url, message, defaultValue, new AmazonJsPromptResult() {
            @Override
            public void confirm(String value) {
                result.confirm(value);
            }

            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        });
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
        client.onGeolocationPermissionsShowPrompt(origin, new AmazonGeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                // The client's choice goes to the platform as given; retain asks the platform to
                // remember the choice for that origin.
                callback.invoke(origin, allow, retain);
            }
        });
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        client.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onShowCustomView(View view, final CustomViewCallback callback) {
        // The custom view itself is passed through unwrapped; only the callback is adapted.
        client.onShowCustomView(view, new AmazonWebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                callback.onCustomViewHidden();
            }
        });
    }

    @Override
    public void onHideCustomView() {
        client.onHideCustomView();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        // The level is mapped by constant name: a platform WARNING picks the Amazon constant named
        // WARNING. A name the Amazon enum lacks makes valueOf throw IllegalArgumentException.
        return client.onConsoleMessage(new AmazonConsoleMessage(message.message(), message.sourceId(),
                message.lineNumber(), AmazonConsoleMessage.MessageLevel.valueOf(message.messageLevel().name())));
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return client.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return client.getVideoLoadingProgressView();
    }

    /**
     * Shared by alert, confirm and before-unload, whose platform results all take only confirm or
     * cancel.
     */
    private static AmazonJsResult wrap(final JsResult result) {
        return new AmazonJsResult() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        };
    }
}

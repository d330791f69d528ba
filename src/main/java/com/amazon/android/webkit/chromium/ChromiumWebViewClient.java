/*
 * Adapts the app's AmazonWebViewClient to the inner WebView's client interface: every callback is
 * forwarded with the outer ChromiumWebView in place of the inner view, and auth and SSL handlers
 * are wrapped in Amazon-typed handlers that forward each call. Its one piece of logic uses the
 * shared isLoadUrlPending flag, so the first shouldOverrideUrlLoading after an explicit load is
 * answered here instead of by the app's client.
 */
package com.amazon.android.webkit.chromium;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;

import com.amazon.android.webkit.AmazonHttpAuthHandler;
import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.torvolor.android.webkit.HttpAuthHandler;
import com.torvolor.android.webkit.SslErrorHandler;
import com.torvolor.android.webkit.WebView;
import com.torvolor.android.webkit.WebViewClient;

/**
 * Created by ChromiumWebView.setWebViewClient, which passes only a non-null client, so no callback
 * checks client for null.
 */
public class ChromiumWebViewClient extends WebViewClient {

	/**
	 * Passed to the app's client in place of the inner view argument, and also holds the shared
	 * load flag.
	 */
	private final ChromiumWebView webview;
	private final AmazonWebViewClient client;

	public ChromiumWebViewClient(ChromiumWebView webview, AmazonWebViewClient client) {
		this.webview = webview;
		this.client = client;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The first override check after loadUrl or restoreState is allowed without asking the
		// client, and the flag is cleared so later redirects or link clicks go to the client.
		if(webview.isLoadUrlPending){
			webview.isLoadUrlPending = false;
			return false;
		}
		// Only reached when no explicit load is pending, so the app decides for navigations the
		// page starts itself.
		return client.shouldOverrideUrlLoading(webview, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		client.onLoadResource(webview, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Reports the outer view's current URL rather than the url argument, so the two can
		// differ, for example after a redirect.
		client.onPageFinished(webview, webview.getUrl());
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Clearing here stops a pending flag from a load that started without any override check
		// from letting a later navigation skip the client.
		webview.isLoadUrlPending = false;
		client.onPageStarted(webview, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		client.onReceivedError(webview, errorCode, description, failingUrl);
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		client.doUpdateVisitedHistory(webview, url, isReload);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
		// The wrapper forwards all three calls to the inner handler, so the app's choice to
		// proceed or cancel reaches the inner view unchanged.
		client.onReceivedHttpAuthRequest(webview, new AmazonHttpAuthHandler() {
			@Override
			public void proceed(String username, String password) {
				handler.proceed(username, password);
			}

			@Override
			public void cancel() {
				handler.cancel();
			}

			@Override
			public boolean useHttpAuthUsernamePassword() {
				return handler.useHttpAuthUsernamePassword();
			}
		}, host, realm);
	}

	@Override
	public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
		// The SSL handler wrapper forwards proceed and cancel; the SslError object is passed
		// through as is.
		client.onReceivedSslError(webview, new AmazonSslErrorHandler() {

			@Override
			public void proceed() {
				sslErrorHandler.proceed();
			}

			@Override
			public void cancel() {
				sslErrorHandler.cancel();
			}
		}, sslError);
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		client.onFormResubmission(webview, dontResend, resend);
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		client.onTooManyRedirects(webview, cancelMsg, continueMsg);
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return client.shouldOverrideKeyEvent(webview, event);
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		client.onUnhandledKeyEvent(webview, event);
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		client.onScaleChanged(webview, oldScale, newScale);
	}
}

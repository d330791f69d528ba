/*
 * Adapts an inner WebView to the AmazonWebView API: most calls forward straight to the delegate
 * built in the constructor, while clients, listeners, history lists, hit-test results and captured
 * bitmaps are wrapped or copied into their Amazon-typed counterparts. Touch events go to the outer
 * view first, and scroll changes from the delegate are posted back as pooled runnables that update
 * verticalScrollOffset and notify the scroll and overscroll listeners. The package-private
 * isLoadUrlPending flag is shared with ChromiumWebViewClient: loadUrl and restoreState set it, and
 * the client clears it so the first shouldOverrideUrlLoading after an explicit load is not offered
 * to the app's client.
 */
package com.amazon.android.webkit.chromium;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;

import com.amazon.android.webkit.AmazonDownloadListener;
import com.amazon.android.webkit.AmazonFindListener;
import com.amazon.android.webkit.AmazonPictureReadyListener;
import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebBackForwardList;
import com.amazon.android.webkit.AmazonWebBackForwardListClient;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebHistoryItem;
import com.amazon.android.webkit.AmazonWebSettings;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.cloud9.Pool;
import com.torvolor.android.webkit.DownloadListener;
import com.torvolor.android.webkit.ValueCallback;
import com.torvolor.android.webkit.WebBackForwardList;
import com.torvolor.android.webkit.WebBackForwardListClient;
import com.torvolor.android.webkit.WebHistoryItem;
import com.torvolor.android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * WebView implementation that uses Chromium's browser as a back-end.
 */
@SuppressLint("ViewConstructor")
public class ChromiumWebView extends AmazonWebView {

	/**
	 * The inner view every forwarding method calls; it is assigned once in the constructor, so all
	 * methods assume the constructor has finished.
	 */
	private WebView webviewDelegate;
	/**
	 * Last offset computed from a posted scroll change, clamped to zero or more;
	 * getVerticalScrollOffset returns it as is.
	 */
	private int verticalScrollOffset = 0;
	private final int solidColor;
	private final AmazonWebSettings webSettings;
	/**
	 * Reuses scroll runnables instead of allocating one per scroll event; run returns each
	 * runnable here after it fires.
	 */
	private final Pool<OnChromiumScrollChangedRunnable> onChromiumScrollChangedRunnablePool = new Pool<OnChromiumScrollChangedRunnable>(10);
	/**
	 * Package-private so ChromiumWebViewClient can read and clear it; true means an explicit
	 * non-javascript load is in flight and its first URL-override check should be let through.
	 */
	boolean isLoadUrlPending = false;

	/** Pooled runnable that delivers a Chromium scroll change on the view's thread. */
	private class OnChromiumScrollChangedRunnable extends Pool.Poolable<OnChromiumScrollChangedRunnable> implements Runnable {
		private int deltaX, deltaY;
		private int scrollX, scrollY;

		/**
		 * Returns this so a freshly obtained runnable can be filled and handed to post in one
		 * expression.
		 */
		public OnChromiumScrollChangedRunnable withData(int deltaX, int deltaY, int scrollX, int scrollY) {
			this.deltaX = deltaX;
			this.deltaY = deltaY;
			this.scrollX = scrollX;
			this.scrollY = scrollY;
			return this;
		}

		@Override
		public void run() {
			try {
				// Runs on the view's thread because the runnable arrives there through post.
				onChromiumScrollChanged(deltaX, deltaY, scrollX, scrollY);
			} finally {
				// Recycling in finally returns the runnable to the pool even when the listener
				// throws, so a failing listener does not leak pool entries.
				onChromiumScrollChangedRunnablePool.recycle(this);
			}
		}
	}

	/**
	 * Constructor.
	 * @param context the context
	 * @param solidColor the solid color
	 * @param tab the chromium tab to use for this web view
	 * @param isPrivate whether this instance is used in private browsing mode
	 */
	public ChromiumWebView(Context context, int solidColor, Object tab, boolean isPrivate) {
		// The tab object is only handed to the superclass; this class keeps no reference to it.
		super(context, tab);
		// we need fading edges to hint there's more content above
		setVerticalFadingEdgeEnabled(true);
		setFadingEdgeLength(10);
		// set the background to white
		setBackgroundColor(0xffffffff);
		// overlay the scroll bars inside the content
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		// create a new Chromium web view and prepare it
		this.solidColor = solidColor;
		// The anonymous subclass hooks touch and scroll events of the inner view; the hooks call
		// back into this outer instance, so they only work while the two stay paired.
		webviewDelegate = new com.torvolor.android.webkit.WebView(context) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// make sure to this view is in focus
				requestFocus();
				// give the outer view the first chance to handle the event
				if (ChromiumWebView.this.onWebViewTouchEvent(event)) {
					return true;
				}
				return super.onTouchEvent(event);
			};

			// Returning true here means the inner view's children never receive touch events
			// directly; everything goes through onTouchEvent above.
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				// always intercept so touches are handled by this view instead of its children
				return true;
			};

			@Override
			public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
				// post the change with negated page offsets
				OnChromiumScrollChangedRunnable onChromiumScrollChangedRunnable = onChromiumScrollChangedRunnablePool.obtain();
				// A null from obtain means no pooled runnable is free, so a new one is made; it
				// joins the pool once it has run.
				if (onChromiumScrollChangedRunnable == null) {
					onChromiumScrollChangedRunnable = new OnChromiumScrollChangedRunnable();
				}
				// The old offsets are negated before posting, so onChromiumScrollChanged sees them
				// as its oldLeft and oldTop: a reported old top of -30 arrives as 30 and sets the
				// offset to 30, while an old top of 100 arrives as -100 and clamps to 0; a
				// reported old top of 0 with a new top below 0 also triggers the overscroll
				// callback.
				post(onChromiumScrollChangedRunnable.withData(left, top, -oldLeft, -oldTop));
				// The superclass call runs immediately, while the listener notification is
				// deferred until the posted runnable runs.
				super.onScrollChanged(left, top, oldLeft, oldTop);
			}
		};
		// Settings wrap the delegate's own settings object, so this must follow the delegate's
		// creation; getSettings then returns the same wrapper every time.
		webSettings = new ChromiumWebSettings(webviewDelegate.getSettings());
		// Adding the delegate as a child is what makes it lay out and draw inside this view.
		addView(webviewDelegate);
	}

	/** Handles a scroll change posted from the Chromium view. */
	private void onChromiumScrollChanged(int left, int top, int oldLeft, int oldTop) {
		// update the vertical scroll offset
		verticalScrollOffset = Math.max(0, oldTop);
		// if oldTop is 0 and top is negative, a bounce scroll is occurring
		if (oldTop == 0 && top < 0) {
			// notify the overscroll listener
			onWebViewOverScrollBy(left, top, oldLeft, oldTop, getHeight(), getWidth(), 0, 0, true);
		}
		// notify the listener
		onWebViewScrollChanged(oldLeft, oldTop);
	}

	/****************************************************************************
	 * Delegate methods and members.
	 ***************************************************************************/

	@Override
	public void loadUrl(String url) {
		// Set before the delegate load starts so a shouldOverrideUrlLoading callback raised by
		// this load already sees the flag; javascript: URLs leave it false and a null url throws
		// here.
		isLoadUrlPending = !url.startsWith("javascript:");
		onUrlLoadRequested(url);
		webviewDelegate.loadUrl(url);
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		// Same flag rule as the single-argument loadUrl; the extra headers are passed through
		// unchanged.
		isLoadUrlPending = !url.startsWith("javascript:");
		onUrlLoadRequested(url);
		webviewDelegate.loadUrl(url, additionalHttpHeaders);
	}

	@Override
	public void reload() {
		// Reports the current URL as the one being requested, just as loadUrl does, but leaves
		// isLoadUrlPending unchanged.
		onUrlLoadRequested(getUrl());
		webviewDelegate.reload();
	}

	@Override
	public void setWebViewClient(AmazonWebViewClient client) {
		// Wraps the client so callbacks name this outer view rather than the delegate; a null
		// client clears the delegate's client.
		webviewDelegate.setWebViewClient(client != null ? new ChromiumWebViewClient(this, client) : null);
	}

	@Override
	public void saveWebArchive(String filename, boolean autoname, final AmazonValueCallback<String> callback) {
		// The adapter calls the caller's callback without a null check, so a null callback fails
		// only when the archive result arrives.
		webviewDelegate.saveWebArchive(filename, autoname, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				callback.onReceiveValue(value);
			}
		});
	}

	@Override
	public void loadWebArchive(String filename) {
		webviewDelegate.loadWebArchive(filename);
	}

	@Override
	public void clearHistory() {
		// TODO: implement
	}

	@Override
	public void goBack() {
		webviewDelegate.goBack();
	}

	@Override
	public void goForward() {
		webviewDelegate.goForward();
	}

	@Override
	public void goBackOrForward(int steps) {
		// TODO: implement
	}

	@Override
	public Bitmap getFavicon() {
		return webviewDelegate.getFavicon();
	}

	@Override
	public String getUrl() {
		return webviewDelegate.getUrl();
	}

	@Override
	public String getOriginalUrl() {
		return webviewDelegate.getOriginalUrl();
	}

	@Override
	public String getTitle() {
		return webviewDelegate.getTitle();
	}

	@Override
	public void debugDump() {
		webviewDelegate.debugDump();
	}

	@Override
	public void zoomIn() {
		// TODO: implement
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		// TODO: implement
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
			String historyUrl) {
		// TODO: implement
	}

	@Override
	public boolean canGoBack() {
		return webviewDelegate.canGoBack();
	}

	@Override
	public boolean canGoForward() {
		return webviewDelegate.canGoForward();
	}

	@Override
	public boolean canGoBackOrForward(int steps) {
		// TODO: implement
		return false;
	}

	@Override
	public void setNetworkAvailable(boolean flg) {
		webviewDelegate.setNetworkAvailable(flg);
	}

	@Override
	public void requestFocusNodeHref(Message hrefMsg) {
		webviewDelegate.requestFocusNodeHref(hrefMsg);
	}

	@Override
	public void destroy() {
		webviewDelegate.destroy();
	}

	@Override
	public void pauseTimers() {
		webviewDelegate.pauseTimers();
	}

	@Override
	public void resumeTimers() {
		webviewDelegate.resumeTimers();
	}

	@Override
	public void clearMatches() {
		webviewDelegate.clearMatches();
	}

	@Override
	public int findAll(String find) {
		return webviewDelegate.findAll(find);
	}

	@Override
	public void findAllAsync(String find) {
		webviewDelegate.findAllAsync(find);
	}

	@Override
	public void setFindListener(final AmazonFindListener listener) {
		// A null listener clears the delegate's listener; otherwise each find result is passed
		// through with its three values unchanged.
		webviewDelegate.setFindListener(listener != null ? new com.torvolor.android.webkit.WebView.FindListener() {
			@Override
			public void onFindResultReceived(int numberOfMatches, int activeMatchOrdinal, boolean isDoneCounting) {
				listener.onFindResultReceived(numberOfMatches, activeMatchOrdinal, isDoneCounting);
			}
		} : null);
	}

	@Override
	public void findNext(boolean forward) {
		webviewDelegate.findNext(forward);
	}

	@Override
	@Deprecated
	public String[] getHttpAuthUsernamePassword(String host, String realm) {
		return webviewDelegate.getHttpAuthUsernamePassword(host, realm);
	}

	@Override
	@Deprecated
	public void setHttpAuthUsernamePassword(String host, String realm, String username,
			String password) {
		webviewDelegate.setHttpAuthUsernamePassword(host, realm, username, password);
	}

	@Override
	public void stopLoading() {
		webviewDelegate.stopLoading();
	}

	@Override
	public void saveState(Bundle outState) {
		webviewDelegate.saveState(outState);
	}

	@Override
	public void freeMemory() {
		webviewDelegate.freeMemory();
	}

	@Override
	public void clearCache(boolean includeDiskFiles) {
		webviewDelegate.clearCache(includeDiskFiles);
	}

	@Override
	public void clearFormData() {
		webviewDelegate.clearFormData();
	}

	@Override
	public String getTouchIconUrl() {
		return webviewDelegate.getTouchIconUrl();
	}

	@Override
	public int getProgress() {
		return webviewDelegate.getProgress();
	}

	@Override
	public void setNetworkType(String networkType, String subtype) {
		webviewDelegate.setNetworkType(networkType, subtype);
	}

	@Override
	public void setFindIsUp(boolean flag) {
		webviewDelegate.setFindIsUp(flag);
	}

	@Override
	public void notifyFindDialogDismissed() {
		webviewDelegate.notifyFindDialogDismissed();
	}

	@Override
	public void dumpDisplayTree() {
		webviewDelegate.dumpDisplayTree();
	}

	@Override
	public void dumpDomTree(boolean toFile) {
		webviewDelegate.dumpDomTree(toFile);
	}

	@Override
	public void dumpRenderTree(boolean toFile) {
		webviewDelegate.dumpRenderTree(toFile);
	}

	@Override
	public void dumpV8Counters() {
		webviewDelegate.dumpV8Counters();
	}

	@Override
	public void onPause() {
		webviewDelegate.onPause();
	}

	@Override
	public void onResume() {
		webviewDelegate.onResume();
	}

	@Override
	public void addJavascriptInterface(Object object, String name) {
		webviewDelegate.addJavascriptInterface(object, name);
	}

	@Override
	@Deprecated
	public void removeJavascriptInterface(String name) {
		webviewDelegate.removeJavascriptInterface(name);
	}

	@Override
	public void setWebChromeClient(AmazonWebChromeClient client)
	{
		// Wrapped like the view client so callbacks receive this view; null clears the delegate's
		// chrome client.
		webviewDelegate.setWebChromeClient(client != null ? new ChromiumWebChromeClient(this, client) : null);
	}

	/**
	 * Helper to convert back forward list.
	 * @param backForwardList the back forward list
	 * @return the converted back forward list, or null if none was given
	 */
	private AmazonWebBackForwardList convertWebBackForwardList(WebBackForwardList backForwardList) {
		// Stays null when the delegate returns no list, so callers must handle a null result.
		AmazonWebBackForwardList convertedWebBackForwardList = null;
		if (backForwardList != null) {
			List<AmazonWebHistoryItem> historyItems = new ArrayList<AmazonWebHistoryItem>();
			// Items are copied in index order, so index i in the result matches index i in the
			// delegate's list and the current index carries over unchanged.
			for (int i = 0; i < backForwardList.getSize(); i++) {
				WebHistoryItem webHistoryItem = backForwardList.getItemAtIndex(i);
				AmazonWebHistoryItem amazonWebHistoryItem = new AmazonWebHistoryItem(
						webHistoryItem.getFavicon(), webHistoryItem.getId(),
						webHistoryItem.getOriginalUrl(), webHistoryItem.getTitle(),
						webHistoryItem.getUrl(), webHistoryItem.getFlattenedData());
				historyItems.add(amazonWebHistoryItem);
			}
			convertedWebBackForwardList = new AmazonWebBackForwardList(historyItems,
					backForwardList.getCurrentIndex());
		}
		return convertedWebBackForwardList;
	}

	@Override
	public AmazonWebBackForwardList copyBackForwardList() {
		return convertWebBackForwardList(webviewDelegate.copyBackForwardList());
	}

	@Override
	public AmazonWebBackForwardList restoreState(Bundle inState) {
		// Converts whatever list the delegate restores; a null from the delegate becomes a null
		// result.
		AmazonWebBackForwardList webBackForwardList = convertWebBackForwardList(webviewDelegate.restoreState(inState));
		// A restored current item will be reloaded by the delegate, so that load is treated like
		// an explicit loadUrl and its first override check is let through.
		isLoadUrlPending = (webBackForwardList != null && webBackForwardList.getCurrentItem() != null);
		return webBackForwardList;
	}

	@Override
	public void setDownloadListener(final AmazonDownloadListener listener)
	{
		// Null clears the delegate's download listener; otherwise all five download values pass
		// through unchanged.
		webviewDelegate.setDownloadListener(listener != null ? new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				listener.onDownloadStart(url, userAgent, contentDisposition, mimetype,
						contentLength);
			}
		} : null);
	}

	@Override
	public void setWebBackForwardListClient(final AmazonWebBackForwardListClient client)
	{
		// Each history item is copied into a new AmazonWebHistoryItem on every callback, so the
		// client never holds the delegate's own item objects.
		webviewDelegate.setWebBackForwardListClient(client != null ? new WebBackForwardListClient() {
			@Override
			public void onNewHistoryItem(WebHistoryItem item) {
				client.onNewHistoryItem(new
						AmazonWebHistoryItem(item.getFavicon(), item.getId(),
						item.getOriginalUrl(), item.getTitle(), item.getUrl(),
						item.getFlattenedData()));
			}

			@Override
			public void onIndexChanged(WebHistoryItem item, int index) {
				client.onIndexChanged(new
						AmazonWebHistoryItem(item.getFavicon(), item.getId(),
						item.getOriginalUrl(), item.getTitle(), item.getUrl(),
						item.getFlattenedData()), index);
			}
		} : null);
	}

	@Override
	@Deprecated
	public int getVerticalScrollOffset() {
		// Value from the most recent posted scroll change; it lags the delegate until the runnable
		// has run.
		return verticalScrollOffset;
	}

	@Override
	public void setOverScrollMode(int overScrollMode) {
	}

	@Override
	public void capturePicture(int capturedPageWidth, int capturedPageHeight, int imageWidth, final AmazonPictureReadyListener listener) {
		// check input arguments
		if (capturedPageWidth <= 0 || capturedPageHeight <= 0 || imageWidth <= 0) {
			// Checked before the aspect ratio is computed; a zero width would otherwise reach the
			// division below.
			throw new IllegalArgumentException("Invalid width or height.");
		}
		// Rejected up front because the capture callback calls the listener without a check.
		if (listener == null) {
			throw new IllegalArgumentException("AmazonPictureReadyListener cannot be null.");
		}
		// calculate the corresponding height of the image
		int imageHeight = AmazonWebView.scale((float) capturedPageHeight / capturedPageWidth, imageWidth);
		// create a new PictureReadyListener to be used for this capture
		WebView.PictureReadyListener pictureReadyListener = new WebView.PictureReadyListener() {
			@Override
			public void onPictureReady(WebView source, int requestId, Bitmap originalImage) {
				// The listener gets a non-mutable RGB_565 copy, not the delegate's bitmap; for a
				// 800 by 1200 page region the height passed in is derived from the float ratio
				// 1.5, where integer division would have given 1.
				listener.onPictureReady(originalImage.copy(Bitmap.Config.RGB_565, false));
			}
		};
		// capture the web view contents as a bitmap
		webviewDelegate.initiateCapturePicture(new Rect(0, 0, capturedPageWidth, capturedPageHeight), imageWidth, imageHeight, pictureReadyListener);
	}

	@Override
	public Picture capturePicture() {
		return new Picture();
	}

	@Override
	public AmazonWebView.HitTestResult getHitTestResult() {
		// The delegate's type and extra value are copied into the outer HitTestResult type.
		com.torvolor.android.webkit.WebView.HitTestResult hitTestResult = webviewDelegate.getHitTestResult();
		return new HitTestResult(hitTestResult.getType(), hitTestResult.getExtra());
	}

	@Override
	public AmazonWebSettings getSettings() {
		// Always the wrapper made in the constructor, never a new instance.
		return webSettings;
	}

	@Override
	public int getSolidColor() {
		// The color passed to the constructor, not the background color set there.
		return solidColor;
	}

	/**
	 * Returns a reference to the inner Chromium WebView instance.
	 * @return the WebView delegate
	 */
	WebView getDelegate() {
		// Package-private access to the inner view for other classes in this package.
		return webviewDelegate;
	}
}

package com.torvolor.android.webkit;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ZoomButtonsController;

import com.amazon.webruntime.BrowserClientView;
import com.amazon.webruntime.BrowserClientViewHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebView extends AbsoluteLayout implements BrowserClientViewHandler, WebStorage.QuotaUpdater {

	private static final Logger log = LoggerFactory.getLogger(WebView.class);

	private BrowserClientView mView;
	private ZoomButtonsController mZoomButtonsController;

	static final int mIdMultiChoiceSelectDialog;
	static final int mIdSingleChoiceSelectDialog;
	static final int mIdSelectDialog;

	private boolean mIsLiveLink = false;
	private boolean mIsEditable = false;
	private String mszURL = "";
	private String mTitle = "";
	private String mImageSrc = "";
	private boolean mGotHitTestResult = false;
	private WebViewHandler mHandler;
	private Context mContext;
	private ActionMode mSelectActionMode = null;
	boolean mActionModeOn = false;
	boolean mActionModeEdit = false;
	private SelectActionModeCallback mSelectActionModeCallback;
	private SelectActionModeCallback mEditSelectActionModeCallback;
  private Map<Integer, ValueCallback<String>> mSaveWebArchiveCallbacks = null;
  private Map<Integer, ValueCallback<Boolean>> mLoadWebArchiveCallbacks = null;
	DownloadListener mDownloadListener;
	Drawable mTitleShadow;
  int caretX = 0;
  int caretY = 0;
	private static final int NAV_ENTRY_COMMITTED = 1;
	private static final int NAV_ENTRY_CHANGED = 2;
	private static final int NAV_ENTRY_RESTORED = 3;
	private static final int NAV_ENTRY_RELOADED = 4;
	private WebBackForwardList mBackForwardList = new WebBackForwardList();
	private WebBackForwardListClient mBackForwardListClient;
	private final int CREATE_WINDOW = 100;
	private final int FORM_RESUBMISSION_PROCEED = 101;
	private final int FORM_RESUBMISSION_DONT_PROCEED = 102;
	private final int SHOULD_OVERRIDE_URL = 103;
	private WebSettings mWebSettings;
	private static final int SYNCHRONOUS_CAPTURE_PICTURE_TIMEOUT_MILLISECONDS = 1000;
	private AlertDialog mListBoxDialog = null;
	WebChromeClient mChromeClient = new WebChromeClient();
	private FindListener mFindListener = null;
	private FindResponse mfindResponse = new FindResponse();
	WebViewClient mWebViewClient = new WebViewClient();
	private Map<Integer, PictureReadyListener> mBlockingPictureRequestMap = Collections.synchronizedMap(new HashMap<Integer, PictureReadyListener>());
	private Map<Integer, PictureReadyListener> mAsyncPictureRequestMap = Collections.synchronizedMap(new HashMap<Integer, PictureReadyListener>());
	View mTitleBar = null;

	private final WebChromeClient.CustomViewCallback mCustomViewCallback = new WebChromeClient.CustomViewCallback() {
		@Override
		public void onCustomViewHidden() {
			log.debug("onCustomViewHidden");
		}
	};

	static LinkedList<WebViewTransport> mPendingWindowCreates = new LinkedList<WebViewTransport>();
	static {
		// Framework layouts are looked up by name; getIdentifier returns 0 for a name that does
		// not exist.
		Resources res = Resources.getSystem();
		mIdMultiChoiceSelectDialog = res.getIdentifier("select_dialog_multichoice", "layout", "android");
		mIdSingleChoiceSelectDialog = res.getIdentifier("webview_select_singlechoice", "layout", "android");
		mIdSelectDialog = res.getIdentifier("select_dialog", "layout", "android");
	}

	/**
	 * Static and shared by every instance, so each access is synchronized on the list.
	 */
	private static List<HttpAuthHandlerPrivate> mHttpAuthHandlers = new LinkedList<HttpAuthHandlerPrivate>();

	public static String SCHEME_TEL = "tel:";
	public static String SCHEME_MAILTO = "mailto:";
	public static String SCHEME_GEO = "geo:0,0?q=";

	/**
	 * Provide constructor based on the Interface
	 * 
	 * @param context context
	 */
	public WebView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Provide constructor based on the Interface
	 * 
	 * @param context context
	 * @param attrs attribute settings
	 */
	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Provide constructor based on the Interface
	 * 
	 * @param context context
	 * @param attrs attribute settings
	 * @param defStyle defStyle option
	 */
	public WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The function to get the webkit browser client object
	 * 
	 * @return the webkit browser client object
	 */
	BrowserClientView getBrowserClientView() {
		return mView;
	}

	/**
	 * The function to set the webkit browser client object
	 * 
	 * @param v webkit browser client object
	 */
	private void setBrowserClientView(BrowserClientView v) {
		mView = v;
	}

	/**
	 * The function to construct new webkit object, or restores an existing webkit object.
	 * 
	 * @param context a browser Context
	 */
	private void init(Context context) {
		mContext = context;
		mSaveWebArchiveCallbacks = Collections.synchronizedMap(new HashMap<Integer, ValueCallback<String>>());
    mLoadWebArchiveCallbacks = Collections.synchronizedMap(new HashMap<Integer, ValueCallback<Boolean>>());
		int token = 0;
		WebViewTransport pendingMsg = null;

		// Check to see if there is any threads waiting for me
		synchronized (mPendingWindowCreates) {
			// A WebView built while a create-window request is pending takes the oldest queued
			// transport and attaches to that request's token instead of opening a fresh engine
			// instance. The list is static and shared by every WebView in the process, so pairing
			// follows arrival order. The new view has to be constructed while its request is being
			// handled, before another request is queued.
			if (!mPendingWindowCreates.isEmpty()) {
				pendingMsg = mPendingWindowCreates.removeFirst();
				token = pendingMsg.getToken();
			}
		}

		// The default Handler constructor binds to the looper of the constructing thread, and the
		// engine callbacks below post to it. It must therefore exist before this view is
		// registered as the BrowserClientView's handler a few lines down.
		mHandler = new WebViewHandler();
		mZoomButtonsController = new ZoomButtonsController(this);

		setBrowserClientView(new BrowserClientView(context));
		addView(getBrowserClientView());
		getBrowserClientView().setParent(this);
		getBrowserClientView().setBrowserClientViewHandler(this);
		// A token of 0 means no request was waiting, so a new engine instance is connected. Any
		// other value reattaches to the instance the engine already made for that token.
		if (token == 0) {
			// Request for a new page
			token = getBrowserClientView().connectNewInstance();
			log.trace("Created Webview token = {}", token);
		}
		else {
			// We are being asked to connect to an existing WebView.
			log.trace("Connect to an existing webview {}", token);
			connectExisting(token, pendingMsg);
		}

		mWebSettings = new WebSettings(this);
		mSelectActionModeCallback = new SelectActionModeCallback(getBrowserClientView(), mHandler, getContext(), false, this);
		mEditSelectActionModeCallback = new SelectActionModeCallback(getBrowserClientView(), mHandler, getContext(), true, this);
		getBrowserClientView().setScrollContainer(true);
	}

	/**
	 * The function to connect to the Open App
	 * 
	 * @param tkn token
	 * @param creatingMsg message
	 */
	void connectExisting(int tkn, WebViewTransport creatingMsg) {
		log.trace("Connect to existing an token = {}", tkn);
		getBrowserClientView().connectExisting(tkn);
	}

	/**
	 * The function to load the url
	 * 
	 * @param url url
	 */
	public void loadUrl(String url) {
		log.trace("loadUrl {} ", url);
		getBrowserClientView().loadUrl(url);
	}

	/**
	 * The function to load the url
	 * 
	 * @param url url
	 */
	public void loadUrl(String url, Map<String, String> extraHeaders) {
		log.trace("loadUrl(W/Headers) {}", url);
		getBrowserClientView().loadUrl(url, extraHeaders);
	}

	public boolean shouldOverrideLoading(String url) {
		// The engine gets false immediately. The real decision comes later through
		// sendShouldOverrideUrlLoadingResult from the SHOULD_OVERRIDE_URL case of WebViewHandler.
		Message msg = mHandler.obtainMessage(SHOULD_OVERRIDE_URL);
		msg.obj = url;
		msg.sendToTarget();
		// Always return false as the message will be handled asynchronously through the WebViewClient
		return false;
	}

	public void onHold(final int x, final int y, final boolean isStart) {
		log.trace("onHold() x: " + x + " y: " + y + " isStart: " + isStart);

		mHandler.post(new Runnable() {
			public void run() {
				// A long click happens only at the start of a hold, and only while a WebViewClient
				// is set.
				if (null != mWebViewClient) {
					if (isStart) performLongClick();
				}
			}
		});
	}

	/**
	 * The function to reload
	 */
	public void reload() {
		log.trace("reload");
		getBrowserClientView().reload();
	}

	/**
	 * The function to go back
	 */
	public void goBack() {
		log.trace("goBack");
		getBrowserClientView().back();
	}

	/**
	 * The function to go forward
	 */
	public void goForward() {
		log.trace("goForward");
		getBrowserClientView().forward();
	}

	/**
	 * The function to gets the fav icon.
	 * 
	 * @return favicon
	 */
	public Bitmap getFavicon() {
		return getBrowserClientView().getFavicon();
	}

	/**
	 * The function to get the settings control object
	 * 
	 * @return WebSettings browser settings
	 */
	public WebSettings getSettings() {
		return mWebSettings;
	}

	/**
	 * The function to get the URL of the page.
	 * 
	 * @return URL
	 */
	public String getUrl() {
		return getBrowserClientView().getUrl();
	}

	/**
	 * The function to get the original URL of the page
	 * 
	 * @return OriginalUrl
	 */
	public String getOriginalUrl() {
		return getBrowserClientView().getOriginalUrl();
	}

	/**
	 * The function to get the title of the page
	 * 
	 * @return title
	 */
	public String getTitle() {
		return getBrowserClientView().getTitle();
	}

	/**
	 * The function currently does nothing
	 */
	public void debugDump() {
		log.trace("debugDump");
	}

	/**
	 * The function to get hit test result
	 * 
	 * @return hit test result
	 */
	public synchronized HitTestResult getHitTestResult() {
		// Synchronized with onHitTestResult, so the five fields are read as one consistent set.
		log.trace("getHitTestResult ");
		return createHitTestResult(mIsLiveLink, mIsEditable, mszURL, mTitle, mImageSrc);
	}

	/**
	 * The function currently does nothing
	 * 
	 * @param flg
	 */
	public void setNetworkAvailable(boolean flg) {
		log.trace("setNetworkAvailable");
	}

	/**
	 * The function to set the download listener
	 * 
	 * @param listener.
	 */
	public void setDownloadListener(DownloadListener listener) {
		log.trace("setDownloadListener");
		mDownloadListener = listener;
	}

	/**
	 * The function to return a copy of the back forward list
	 * 
	 * @return back forward list 
	 */
	public WebBackForwardList copyBackForwardList() {
		log.trace("copyBackForwardList");
		return mBackForwardList.clone();
	}

	/**
	 * The function to fill the message with the url, title and image src of the last hit test and send it
	 * 
	 * @param msg handler
	 */
	public void requestFocusNodeHref(Message msg) {
		log.trace("requestFocusNodeHref ");
		if (msg != null) {
			Bundle bundle = msg.getData();
			bundle.putString("url", mszURL);
			bundle.putString("title", mTitle);
			bundle.putString("src", mImageSrc);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	/**
	 * Order matters here. Editable wins over any URL, and the tel, mailto and geo prefixes are
	 * tested before the link and image cases, so a tel: link becomes PHONE_TYPE, not
	 * SRC_ANCHOR_TYPE. Until the first onHitTestResult the result stays UNKNOWN_TYPE with a null
	 * extra.
	 */
	HitTestResult createHitTestResult(boolean isLiveLink, boolean isEditable, String szURL, String szTitle, String szSrc) {
		HitTestResult result = new HitTestResult();

		if (mGotHitTestResult) {
			if (isEditable) {
				// Editable...type is always EDIT_TEXT.
				result.setType(HitTestResult.EDIT_TEXT_TYPE);
			}
			else if (szURL != null) {
				// Every branch below needs a non-null szURL, so an image under a null URL yields
				// UNKNOWN_TYPE. szSrc must be non-null wherever it is read.
				if (szURL.startsWith(SCHEME_TEL)) {
					result.setType(HitTestResult.PHONE_TYPE);
					result.setExtra(szURL.substring(SCHEME_TEL.length()));
				}
				else if (szURL.startsWith(SCHEME_MAILTO)) {
					result.setType(HitTestResult.EMAIL_TYPE);
					result.setExtra(szURL.substring(SCHEME_MAILTO.length()));
				}
				else if (szURL.startsWith(SCHEME_GEO)) {
					result.setType(HitTestResult.GEO_TYPE);
					// Only the exact prefix "geo:0,0?q=" matches. The rest is URL-decoded, so
					// "geo:0,0?q=10+Main%20St" gives "10 Main St".
					result.setExtra(URLDecoder.decode(szURL.substring(SCHEME_GEO.length())));
				}
				else if (isLiveLink && szSrc.length()!=0) {
					// (SRC_IMAGE_ANCHOR_TYPE
					// a>img with src
					//  type = 8 and img src in extra
					result.setType(HitTestResult.SRC_IMAGE_ANCHOR_TYPE);
					// An image inside a link reports the image source, not the link URL.
					result.setExtra(szSrc);
				}
				else if (isLiveLink) {
					// (SRC_ANCHOR_TYPE
					// a>img without src
					//  type = 7 and link URI in extra
					result.setType(HitTestResult.SRC_ANCHOR_TYPE);
					result.setExtra(szURL);
				}
				else if (szSrc.length()!=0) {
					// (IMAGE_TYPE
					// img without a
					//  type = 5 and img src in extra
					result.setType(HitTestResult.IMAGE_TYPE);
					// An image outside any link reports its source.
					result.setExtra(szSrc);
				}	
			}
		}
		return result;
	}

	/**
	 * The function to set the chrome client
	 * 
	 * @param client chrome client
	 */
	public void setWebChromeClient(WebChromeClient client) {
		log.trace("setWebChromeClient");
		mChromeClient = client;
	}

	/**
	 * The function to get the chrome client
	 * 
	 * @return WebChromeClient the chrome client object
	 */
	WebChromeClient getWebChromeClient() {
		return mChromeClient;
	}

	/**
	 * The function to pause timers
	 */
	public void pauseTimers() {
		getBrowserClientView().pauseTimers();
	}

	/**
	 * The function to resume timers
	 */
	public void resumeTimers() {
		getBrowserClientView().resumeTimers();
	}

	/**
	 * The function to get the text size
	 * 
	 * @return we pick up the text size from the view and returns the
	 *         corresponding text size configuration.
	 */
	WebSettings.TextSize getTextSize() {
		BrowserClientView vw = getBrowserClientView();
		// The engine's text size is an ordinal into WebSettings.TextSize and must lie within
		// values(). A missing view gives NORMAL.
		return vw != null ? WebSettings.TextSize.values()[vw.getTextSize()] : WebSettings.TextSize.NORMAL;
	}

	/**
	 * The function to set the text size
	 * 
	 * @param size text size
	 */
	void setTextSize(int size) {
		BrowserClientView vw = getBrowserClientView();
		if (vw != null) {
			vw.setTextSize(size);
		}
	}

	/**
	 * The function to set the Find Listener object
	 * 
	 * @param listener FindListener object
	 */
	public void setFindListener(FindListener listener) {
		mFindListener = listener;
	}

	/**
	 * Accept the message sent to the handler by the BrowserClientView after occurence of a call
	 * to findAll().
	 * 
	 * @param findAllResultsCount
	 */
	public void onReceivedFindAllResult(int findAllResultsCount) {
		mfindResponse.gotResponse(findAllResultsCount);
	}

	/**
	 * The function to pass the find results on to the find listener.
	 * 
	 * @param findAllResultsCount findAllResultsCount
	 * @param activePositionInMatches activePositionInMatches
	 * @param isFinished isFinished
	 */
	public void onFindResultReceived(int findAllResultsCount, int activePositionInMatches, boolean isFinished) {

		log.trace("onFindResultReceived");
		if (mFindListener != null) {
			mFindListener.onFindResultReceived(findAllResultsCount, activePositionInMatches, isFinished);
		}

	}

	/**
	 * The function to clear matches
	 */
	public void clearMatches() {
		log.trace("clearMatches ");
		getBrowserClientView().clearMatches();
	}

	/**
	 * The function to find all occurrences
	 * 
	 * @param find text to be found
	 * @return findAllResultsTotalCount
	 */
	public int findAll(String find) {
		int findAllResultsTotalCount = 0;
		log.trace("findAll");
		// Cleared before the engine is asked. Clearing afterwards could wipe a response that had
		// already arrived and leave start() waiting forever.
		mfindResponse.clear();
		BrowserClientView vw = getBrowserClientView();
		// A null or empty string, or -1 from the engine, skips the wait and the method returns 0.
		boolean success = find != null && find.length() != 0 && vw.findAll(find) != -1;
		if (success) {
			findAllResultsTotalCount = mfindResponse.start();
		}

		// The listener hears the total synchronously, with ordinal 0 and isDoneCounting true, even
		// when no search was run.
		onFindResultReceived(findAllResultsTotalCount, 0, true);
		return findAllResultsTotalCount;
	}

	/**
	 * The function to find all occurrences
	 * 
	 * @param find text to be found
	 */
	public void findAllAsync(String find) {
		log.trace("findAllAsync");
		BrowserClientView vw = getBrowserClientView();
		// Only failure is reported here, with ordinal -1. On success the counts arrive later
		// through onFindResultReceived from the engine.
		boolean success = find != null && find.length() != 0 && vw.findAllAsync(find) != -1;

		if (!success) {
			// Indicates that find operation failed
			onFindResultReceived(0, -1, true);
		}
	}

	/**
	 * The function to find the next occurrence of the text
	 * 
	 * @param forward forward
	 */
	public void findNext(boolean forward) {
		log.trace("findNext {}", forward);
		getBrowserClientView().findNext(forward);
	}

	/**
	 * The function to fit the content to width
	 */
	public void fitContentToWidth() {
		log.trace("fitContentToWidth");
		getBrowserClientView().fitContentToWidth();
	}

	/**
	 * The function to switch pinch zoom on and off
	 * 
	 * @param allow is a boolean value
	 */
	public void shouldAllowPinchZoom(boolean allow) {
		log.trace("shouldAllowPinchZoom " + allow);
		getBrowserClientView().shouldAllowPinchZoom(allow);
	}

	/**
	 * The function currently does nothing 
	 * 
	 * @param host host
	 * @param realm realm
	 * @return null
	 */
	@Deprecated
	public String[] getHttpAuthUsernamePassword(String host, String realm) {
		log.trace("getHttpAuthUsernamePassword {}", host);
		return null;
	}

	/**
	 * The function currently does nothing
	 * 
	 * @param host host
	 * @param realm realm
	 * @param username username
	 * @param password password
	 */
	@Deprecated
	public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
	}

	/**
	 * The function to stop loading the page
	 */
	public void stopLoading() {
		getBrowserClientView().stop();
	}

	/**
	 * The function to save the current state
	 * 
	 * @param b a bundle with the saved state in it
	 * @return WebBackForwardList only if the state was successfully saved
	 */
	public WebBackForwardList saveState(Bundle b) {
		log.trace("saveState ");
		WebBackForwardList backforwardlist = copyBackForwardList();
		// Null signals that the bundle could not be filled.
		if(!backforwardlist.saveState(b)) backforwardlist = null;
		return backforwardlist;
	}

	/**
	 * The function take the current saved state in the bundle and restore it
	 * 
	 * @param b a bundle which contains the saved state
	 * @return WebBackForwardList only if the state was successfully restored
	 */
	public WebBackForwardList restoreState(Bundle b) {
		WebBackForwardList list = null;
		// If this is not an initial state then we cannot restore...
		log.trace("restoreState ");
		// State can only be restored into an empty history; otherwise null is returned and nothing
		// changes.
		if (mBackForwardList.getSize() <= 0) {
			list = new WebBackForwardList();
			// Restore the back forward list into the Open App object.  OpenAppBackForward
			// list has index and current index...  So we shouldn't have to duplicate this here.
			if (!list.restoreState(b)) list = null;
			else {
				byte [][] pStream = new byte[list.getSize()][];
				for (int i = 0; i < list.getSize(); i++) {
					WebHistoryItem item = list.getItemAtIndex(i);
					// Every entry needs non-empty flattened data. One bad entry aborts the whole
					// restore, and the engine gets nothing.
					if ((pStream[i] = item.getFlattenedData()) == null ||
							pStream[i].length <= 0) {
						list = null;
						break;
					}
				}

				if (list != null) {
					// The engine receives all entries and the current index together. If it
					// refuses them, the result is null.
					if (!getBrowserClientView().restoreNavigationEntries(pStream, list.getCurrentIndex())) {
						list = null;
					}
				}
			}
		}
		return list;
	}

	/**
	 * The function to know whether you can go back from the current page
	 * 
	 * @return true if you can go back, false otherwise. 
	 */
	public boolean canGoBack() { return getBrowserClientView().canGoBack(); }

	/**
	 * The function to know whether you can go forward from the current page
	 * 
	 * @return true if you can go forward, false otherwise. 
	 */
	public boolean canGoForward() { return getBrowserClientView().canGoForward(); }

	/**
	 * The function disconnects the browser client view and drops the clients.
	 */
	public void destroy() {
		// Runnables already queued see null clients and do nothing. The engine is disconnected, so
		// the view is not meant for further use.
		getBrowserClientView().disconnect();
		// Null out the object
		mChromeClient = null;
		mWebViewClient = null;
	}

	/**
	 * The function currently does nothing
	 */
	public void freeMemory() {
		log.trace("freeMemory ");
	}

	/**
	 * The function to set the web view client
	 * 
	 * @param client web view client
	 */
	public void setWebViewClient(WebViewClient client) {
		log.trace("setWebViewClient ");
		mWebViewClient = client;
	}

	/**
	 * The function to clear the cache
	 * 
	 * @param b passed on to the browser client view
	 */
	public void clearCache(boolean b) {
		getBrowserClientView().clearCache(b);
	}

	/**
	 * The function to clear the history
	 */
	public void clearHistory() {
		getBrowserClientView().clearHistory();
	}

	/**
	 * The function to clear form data
	 */
	public void clearFormData() {
		getBrowserClientView().clearFormData();
	}

	/**
	 * Initiate a capture of the WebView contents. The picture
	 * is captured asynchronously. The listener will be called with the 
	 * a reference to the bitmap as soon as it is ready.
	 *
	 * TODO: We return an int, the request id, and the event is matched
	 * in the onPictureReady() function.    Is that good enough?
	 *
	 * @param clipRect the part of the webview that should be captured
	 * @param canvasWidth the desired canvas width
	 * @param canvasHeight the desired canvas we height
	 * @param listener a PictureReadyListerner that gets called with the returned bitmap
	 * @return requestId is a unique identifier to match up requests with callbacks
	 */ 
	public int initiateCapturePicture(Rect clipRect, int canvasWidth, int canvasHeight, PictureReadyListener listener) {
		return initiateCapturePictureLocal(clipRect, canvasWidth, canvasHeight, false, listener);
	}

	/**
	 * @hide
	 */

	// TODO: Expose a synchronous picture API for testing purposes only
	//
	private int initiateCapturePictureLocal(Rect clipRect, int canvasWidth, int canvasHeight, boolean blocking, PictureReadyListener listener) {
		// With no listener there is nothing to deliver to, so no engine request is made and -1 is
		// returned. clipRect must be non-null, since all four of its edges are read.
		if (listener == null) {
			return -1;
		}

		int requestId = 
			getBrowserClientView().initiateCapturePicture(
					clipRect.left, clipRect.top, clipRect.right, clipRect.bottom, canvasWidth, canvasHeight);

		// Blocking and async requests sit in separate maps because onPictureReady delivers them in
		// different ways. An id already pending in the target map is refused with -1, and the new
		// listener is not registered.
		if (blocking && !mBlockingPictureRequestMap.containsKey(requestId)) {
			mBlockingPictureRequestMap.put(requestId, listener);
		}
		else if (!blocking && !mAsyncPictureRequestMap.containsKey(requestId)) {
			mAsyncPictureRequestMap.put(requestId, listener);
		}
		else {
			log.error("initiateCapturePicture, requestId=" + requestId + " isn't expected in the map");
			return -1;
		}

		return requestId;
	}


	/**
	 * The function is currently not supported
	 */
	public void setEmbeddedTitleBar(View v) {
		log.trace("setEmbeddedTitleBar ");
	}

	/**
	 * The function currently does nothing
	 */
	public String getTouchIconUrl() {
		log.trace("getTouchIconUrl");
		return "";
	}

	/**
	 * The function currently does nothing
	 */
	public void setNetworkType(String type, String subtype) {
		log.trace("setNetworkType ");
	}

	/**
	 * The function notifies the browser client view whether the find dialog is up.
	 * 
	 * @param isUp isUp
	 */
	public void setFindIsUp(boolean isUp) {
		log.trace("setFindIsUp ");
		getBrowserClientView().setFindIsUp(isUp);
	}

	/**
	 * The function to clear the result matches and takes the focus away from the Find Dialog when the Find Dialog is dismissed by the FindDialog calling this function.
	 */
	public void notifyFindDialogDismissed() {
		log.trace("notifyFindDialogDismissed");

		clearMatches();
		setFindIsUp(false);
	}

	/**
	 * The function currently does nothing
	 */
	public void dumpDisplayTree() {
		log.trace("dumpDisplayTree");
	}

	/**
	 * The function currently does nothing
	 * 
	 * @param useFile is a boolean
	 */
	public void dumpDomTree(boolean useFile) {
		log.trace("dumpDomTree");
	}

	/**
	 * The function currently does nothing
	 * 
	 * @param useFile is a boolean
	 */
	public void dumpRenderTree(boolean useFile) {
		log.trace("dumpRenderTree");
	}

	/**
	 * @param quota to update to
	 * 
	 * Intentionally left blank.
	 */
	public void updateQuota(long quota) {	}

	/**
	 * The function currently does nothing
	 * 
	 * @hide
	 */
	public void dumpV8Counters() {
		log.trace("dumpV8Counters");
	}

	/**
	 * The function to set the BackForwardListClient. It receives page navigation event notifications when a navigation event occurs.
	 * @param client back forward list client
	 */
	public void setWebBackForwardListClient(WebBackForwardListClient client) {
		log.trace("setWebBackForwardListClient");
		mBackForwardListClient = client;
	}

	/**
	 * Notify the view that the activity is paused.
	 *
	 * @hide
	 */
	public void onPause() {
		log.trace("WebView onPause");
		// The action mode is closed before the engine pauses so the selection bar does not outlive
		// the pause.
		setActionMode(false, false);
		getBrowserClientView().onPause();
	}

	/**
	 * Notify the view that the activity is resumed.
	 *
	 * @hide
	 */
	public void onResume() {
		log.trace("WebView onResume");
		getBrowserClientView().resumeIfVisible();
	}

	// The following functions are handler callbacks invoked by the BrowserClientView.
	/**
	 * The function gives notification to the Open App of quota limit has been exceeded
	 * 
	 * @param url page that caused the caller to try and exceed the limit
	 * @param id the name of the database that exceeded the limit
	 * @param currentquota the current quota in bytes
	 * @param estimatedSize this should be the minimum size the caller needs
	 * @param totalUsedQuota the total quota bytes currently used by all origins
	 */
	public void onExceededDatabaseQuota(final String url, final String id, final long currentquota, final long estimatedSize, final long totalUsedQuota) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient != null) {
					mChromeClient.onExceededDatabaseQuota(url, id, currentquota, estimatedSize, totalUsedQuota, WebView.this);
				}
			}
		});
	}

	/**
	 * The function is invoked when the load progress is changed.
	 * 
	 * @param progress a value between 0 and 1.0
	 */
	public void onProgressChanged(double progress) {
		// Delegate the progress to the chrome client
		final int iprogress = (int)(progress * 100);
		// Progress from 0.0 to 1.0 becomes a truncated percentage: 0.456 gives 45.
		mHandler.post(new Runnable() {
			public void run() {
				log.debug("Load Progress = {}", iprogress);
				if (mChromeClient != null) {
					mChromeClient.onProgressChanged(WebView.this, iprogress);
				}
			}
		});
	}

	/**
	 * Called when the maximum application cache size limit is reached.
	 * 
	 * @param spaceNeeded needed for the current operation, including room for growth
	 * @param totalUsedQuota currently used space, by all origins
	 */ 
	public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota) {
		// No app cache
	}

	/**
	 * The function gives the host application a chance to take over the control when a new
	 * message from the current page should be added to the console.
	 * Delegate the receiving of this message to the chrome client; if it is not handled,
	 * the message is logged.
	 */
	public void onConsoleMessage(final int messageLevel, final int lineNumber, final String message, final String sourceId) {
		post(new Runnable() {
			public void run() {
				boolean messageHandled = false;
				ConsoleMessage consoleMessage = new ConsoleMessage(message, sourceId, lineNumber, ConsoleMessage.convert(messageLevel));				
				if (mChromeClient != null) {
					messageHandled = mChromeClient.onConsoleMessage(consoleMessage);
				}
				if (!messageHandled) {
					logConsoleMessage(consoleMessage);
				}
			}
		});
	}

	/**
	 * @brief  The function passes on the title notified by the Open App.
	 * Delegate the receiving of this message to the chrome client.
	 * 
	 * @param title notified by the Open App.
	 */
	public void onReceivedTitle(final String title) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient != null) {
					mChromeClient.onReceivedTitle(WebView.this, title);
				}
			}
		});
	}

	/**
	 * Delegate the receiving of this message to the chrome client.
	 * @param url touch icon url
	 */
	public void onReceivedTouchIconUrl(final String url, final boolean isPrecomposed) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient != null) {
					mChromeClient.onReceivedTouchIconUrl(WebView.this, url, isPrecomposed);
				}
			}
		});
	}

	/**
	 * The function passes on the icon notified by the Open App.
	 * Delegate the receiving of this message to the chrome client.
	 * @param bmp
	 */
	public void onReceivedIcon(final Bitmap bmp) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient != null) {
					mChromeClient.onReceivedIcon(WebView.this, bmp);
				}
			}
		});
	}

	/**
	 * Delegate the receiving of this message to the chrome client. 
	 */
	public void onCloseWindow() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient != null) {
					mChromeClient.onCloseWindow(WebView.this);
				}
			}
		});
	}

	/**
	 * The function is called when a resource is loaded.
	 * Delegate the receiving of this message to the Webview client.
	 * @param url resource URL
	 */
	public void onLoadResource(final String url) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mWebViewClient != null) {
					mWebViewClient.onLoadResource(WebView.this, url);
				}
			}
		});
	}

	/**
	 * The function is called when the page load starts
	 * Delegate the receiving of this message to the Webview client.
	 * @param url URL of the page
	 * @param favicon fav icon of the page
	 */
	public void onPageStarted(final String url, final Bitmap favicon) {
		log.trace("OnPageStarted {}, {}", url, favicon);
		mHandler.post(new Runnable() {
			public void run() {
				if (mWebViewClient != null) {
					// Hand over the "NEW" favIcon to the WebViewClient.
					mWebViewClient.onPageStarted(WebView.this, url, favicon);
				}
			}
		});
	}

	/**
	 * The function is called when the page load has finished
	 * Delegate the receiving of this message to the Webview client.
	 * @param url URL of the page
	 */

	public void onPageFinished(final String url) {
		log.trace("onPageFinished {}", url);
		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient != null) {
					// Always reports 100 at finish, whatever the last progress value was.
					mChromeClient.onProgressChanged(WebView.this, 100);
				}

				if (mWebViewClient != null) {
					mWebViewClient.onPageFinished(WebView.this, url);
				}
			}
		});
	}

	/**
	 * The function is called when the any error is encountered in the page.
	 * Delegate the receiving of this message to the Webview client.
	 * @param errorcode error code
	 * @param description error description
	 * @param url error URL
	 */
	public void onReceivedError(final int errorcode, final String description, final String url) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mWebViewClient != null) {
					mWebViewClient.onReceivedError(WebView.this, errorcode, description, url);
				}
			}
		});
	}

	/**
	 * The function is called when there is a login request.
	 * 
	 * @param handler HTTP auth handler
	 * @param host host
	 * @param realm realm
	 */
	public void onReceivedHttpAuthRequest(final int handler, final String host, final String realm) {
		log.trace("onReceivedHttpAuthRequest");
		mHandler.post(new Runnable() {
			public void run() {
				if (mWebViewClient != null) {
					mWebViewClient.onReceivedHttpAuthRequest(WebView.this, new HttpAuthHandlerPrivate(handler), host, realm);
				}
			}
		});
	}

	/**
	 * The function is called when the Webview receives HTTP Authentication credentials for a pending auth request.
	 * Delegate the receiving of this message to the Webview client, if the matching handler is known.
	 * @param handler HTTP auth handler
	 * @param username username
	 * @param password password
	 */
	public void onReceivedHttpAuthCredentials(final int handler, final String username, final String password) {
		log.trace("onReceivedHttpAuthCredentials");
		mHandler.post(new Runnable() {
			public void run() {
				if (mWebViewClient != null) {
					HttpAuthHandlerPrivate handlerP = null;
					synchronized (mHttpAuthHandlers) {
						Iterator<HttpAuthHandlerPrivate> it = mHttpAuthHandlers.iterator();
						while (it.hasNext()) {
							HttpAuthHandlerPrivate h = it.next();
							// Credentials reach the client only while a handler for this id from
							// this view is pending. After proceed or cancel they are dropped.
							if (h.equals(handler, WebView.this)) {
								handlerP = h;
								break;
							}
						}
					}
					if (handlerP != null) {
						mWebViewClient.onReceivedHttpAuthCredentials(WebView.this, handlerP, username, password);
					}
				}
			}
		});	
	}

	/**
	 * Creates a window
	 * Delegate the receiving of this message to the chrome client.
	 * @param token token id
	 * @param userGesture is a boolean value
	 */

	public boolean onCreateWindow(final int token, final boolean userGesture) {
		if (mChromeClient == null) {
			return false;
		}

		// The transport carries the engine's token to the chrome client. The return value only
		// says whether the runnable was queued; the engine learns the real outcome later through
		// createWindowResult.
		final WebViewTransport tp = new WebViewTransport(token);
		return mHandler.post(new Runnable() {
			public void run() {
				// We post the mPendingWindowCreates so that we can use 
				// the LinkedList as a match make ... This is needed 
				// if multiple threads invoke DoCreateWindow simultaneously.
				synchronized (mPendingWindowCreates) {
					// Queued before the chrome client is asked, so a WebView the client constructs
					// inside onCreateWindow finds this transport in init and connects to its
					// token.
					mPendingWindowCreates.add(tp);
				}
				Message msg = mHandler.obtainMessage(CREATE_WINDOW, 1, 1, tp);

				// A declining client never sends the CREATE_WINDOW message, so the failure is
				// reported here and the transport is dequeued. A client that accepts must send msg
				// itself; it then reaches the CREATE_WINDOW case of WebViewHandler.
				if ((mChromeClient != null) &&
						!mChromeClient.onCreateWindow(WebView.this, false/*dialog*/, userGesture, msg)) {
					getBrowserClientView().createWindowResult(tp.getToken(), false);
					synchronized (mPendingWindowCreates) {
						mPendingWindowCreates.remove(tp);
					}
				}
				else {
					log.trace("FinishedCreateWindow with mChromeClient == " + mChromeClient);
				}

			}
		});
	}

	/**
	 * A page has asked to retrieve the device's location.
	 * Delegate the receiving of this message to the chrome client. 
	 * @param origin The origin of the resource trying to access the device location information.
	 */
	public void onGeolocationPermissionsShowPrompt(final String origin) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient != null) {
					mChromeClient.onGeolocationPermissionsShowPrompt(origin, new GeolocationPermissions.Callback() {
						public void invoke(String origin, boolean allow, boolean remember) {
							getBrowserClientView().geolocationPermissionsCallback(origin, allow, remember);
						}
					});
				}
			}
		});
	}

	/**
	 * The function to open a javascript alert prompt
	 * Delegate the receiving of this message to the chrome client. 
	 * @param szUrl URL of the page
	 * @param szMsg Result value are found in the strings.
	 */
	public void onJsAlert(final String szUrl, final String szMsg) {
		// Unlike confirm and prompt, nothing here waits. A missing or declining client closes the
		// dialog at once with onDialogClosed(null, false); a handling client gets res marked ready
		// and finishes it later.
		final JsResult res = new JsResult(WebView.this, false);

		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient == null) {
					onDialogClosed(null, false);
				}
				else if (!mChromeClient.onJsAlert(WebView.this, szUrl, szMsg, res)) {
					onDialogClosed(null, false);
				}
				else {
					res.setReady();
				}
			}
		});
	}

	/**
	 * The function to open a javascript confirmation prompt. The invocation occurs on the WebKitThread, but we're executing this in the UIThread since the android UI
	 * thread is the only thread allowed to create the popups etc.
	 * Delegate the receiving of this message to the chrome client. 
	 * @param szUrl URL of the page
	 * @param szMsg Result value are found in the strings.
	 * @return result
	 */
	public boolean onJsConfirm(final String szUrl, final String szMsg) {
		// The chrome client is asked on the handler's thread, and the return value is read from
		// res afterwards. Because the caller waits for that thread, this must not run on the
		// thread that constructed the view.
		final JsResult res = new JsResult(WebView.this, false);

		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient == null) {
					onDialogClosed(null, false);
				}
				else if (!mChromeClient.onJsConfirm(WebView.this, szUrl, szMsg, res)) {
					onDialogClosed(null, false);
				}
				else {
					res.setReady();
				}
			}
		});

		// Block the thread on Web Kit where this initiated until the UIThread runs and sets the result of the OK/Cancel
		return res.getResult();
	}

	/**
	 * The function to send the result of the confirmation prompt
	 * @param szResult JsResult
	 * @param bRes JsResult
	 */
	public void onDialogClosed(String szResult, boolean bRes) {
		getBrowserClientView().onDialogClosed(szResult, bRes);
	}

	/**
	 * The function to open a javascript prompt. The invocation occurs on the WebKitThread, but we're executing this in the UIThread since the android UI thread is the only
	 * thread allowed to create the popups etc.
	 * Delegate the receiving of this message to the chrome client. 
	 * @param szUrl URL of the page.
	 * @param szMsg Result value are found in the strings.
	 * @param szDefVal sDefValue
	 * @return result
	 */
	public String onJsPrompt(final String szUrl, final String szMsg, final String szDefVal) {
		// A missing or declining client answers the engine with the default value and false, so
		// the page sees the prompt as cancelled.
		final JsPromptResult res = new JsPromptResult(WebView.this);

		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient == null) {
					onDialogClosed(szDefVal, false);
				}
				else if (!mChromeClient.onJsPrompt(WebView.this, szUrl, szMsg, szDefVal, res)) {
					onDialogClosed(szDefVal, false);
				}
				else {
					res.setReady();
				}
			}
		});

		// Block the thread on Web Kit where this initiated until the UIThread runs and sets the result of the OK/Cancel
		return res.getStringResult();
	}

	/**
	 * The function to  open a javascript before unload prompt. The invocation occurs on the WebKitThread, but we're executing this in the UIThread since the android UI
	 * thread is the only thread allowed to create the popups etc.
	 * Delegate the receiving of this message to the chrome client. 
	 * @param szUrl URL of the page.
	 * @param szMsg Result value are found in the strings.
	 * @return result
	 */
	public boolean onJsBeforeUnload(final String szUrl, final String szMsg) {
		// Same waiting rule as onJsConfirm; without a client that handles it, the engine is told
		// false through onDialogClosed.
		final JsPromptResult res = new JsPromptResult(WebView.this);

		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient == null) {
					onDialogClosed(null, false);
				}
				else if (!mChromeClient.onJsBeforeUnload(WebView.this, szUrl, szMsg, res)) {
					onDialogClosed(null, false);
				}
				else {
					res.setReady();
				}
			} 
		});

		// Block the thread on Web Kit where this initiated until the UIThread runs and sets the result of the OK/Cancel
		return res.getResult();
	}

	/**
	 * This function is invoked to hide all the currently showing permission request prompts.
	 *
	 * This will ask the Chrome Client to hide the prompt.
	 * In the event the Chrome Client does not implement this, then it would be a noop.
	 */
	public void onGeolocationPermissionsHidePrompt() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient != null) {
					mChromeClient.onGeolocationPermissionsHidePrompt();
				}
			}
		});
	}

	/**
	 * The function will handle the arrival of an SSL error on the Web Kit thread; 
	 * We will delegate this to the WebViewClient on the UI thread otherwise defer 
	 * to the Open App to dismiss the error.
	 * 
	 * @param errorDelegate The handle for the private object that can dismiss the error
	 * @param errorCode     The error code as referenced in SslErrorHandler.java in android net ssl.
	 * @param x509der       The x509 data for the website we are showing the error for (in DER ENCODING)
	 * @param urlString     URL of the page causing the error
	 */
	public void onSslError(final int errorDelegate, final int errorCode, final byte[] x509der, final String urlString) {
		final X509Certificate cert;
		CertificateFactory factory;

		// Try and parse the x509 data.  If that fails then we have to auto dismiss
		try {
			// The certificate is parsed on the calling thread before anything is posted, so
			// unparsable data is refused at once and the client never sees it.
			factory = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate)factory.generateCertificate(new ByteArrayInputStream(x509der));
			post(new Runnable() {
				public void run() {
					// Each errorDelegate is answered with sslErrorProceed or sslErrorDontProceed.
					// With no client it is refused here; otherwise the client's proceed or cancel
					// call forwards its choice.
					if (mWebViewClient == null) {
						// No webviewclient...not much to do
						getBrowserClientView().sslErrorDontProceed(errorDelegate);
					}
					else {
						// Else we delegate this to the Web view.
						mWebViewClient.onReceivedSslError(WebView.this, new SslErrorHandler() {
							public void proceed() {
								getBrowserClientView().sslErrorProceed(errorDelegate);
							} 
							public void cancel() {
								getBrowserClientView().sslErrorDontProceed(errorDelegate);
							}
						}, new SslError(errorCode, cert, urlString));
					}
				}
			});
		}
		catch (CertificateException e){
			// Failed to parse the certificate thus we have to terminate this process.
			log.error("failed to parse x509 data", e);
			// Any CertificateException, from the factory or from parsing, refuses the error so the
			// engine is not left waiting.
			getBrowserClientView().sslErrorDontProceed(errorDelegate);
		}
	}

	/**
	 * The function is called when a navigation event occurred.  Also update the BackForwardClient List when a navigation event occurs.
	 * @param type type
	 * @param id id
	 * @param title title
	 * @param favicon favicon
	 * @param url url
	 * @param data data
	 */
	public void onNavEntryEvent(final int type, final int id, final String url, final String title, final Bitmap favicon, final byte[] data) {
		mHandler.post(new Runnable() {
			public void run() {
				// All back/forward list changes run on the handler's thread, in the order the
				// engine sent them.
				switch (type) {
				case NAV_ENTRY_COMMITTED:
					/* Fall through */
				case NAV_ENTRY_RELOADED:
					// Commit and reload both update the current entry. Only these report visited
					// history, with isReload true for a reload.
					mBackForwardList.updateCurrentItem(id, url, title, favicon, data, mBackForwardListClient);
					if (mWebViewClient != null) {
						mWebViewClient.doUpdateVisitedHistory(WebView.this, url, type == NAV_ENTRY_RELOADED);
					}
					break;
				// Restored and changed entries update the list without notifying any client.
				case NAV_ENTRY_RESTORED:
					mBackForwardList.restoreItem(id, url, title, favicon, data);
					break;
				case NAV_ENTRY_CHANGED:
					mBackForwardList.updateItem(id, url, title, favicon, data);
					break;
				default:
					log.warn("Unknown navigation event {}", type);
					break;
				}
			}
		});
	}

	/**
	 * The function to prune the back forward list to the remaining entries
	 * @param pIds pIds
	 */
	public void onNavListPruned(final int[] pIds) {
		mHandler.post(new Runnable() {
			public void run() {
				mBackForwardList.prune(pIds);
			}
		});
	}

	/**
	 * The function to get the download parameters and passes it to download listener
	 * @param url URL of the page.
	 * @param userAgent UserAgent
	 * @param contentDisposition contentDisposition
	 * @param mimetype mimetype
	 * @param contentLength contentLength
	 */
	public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
		// Checked again inside the runnable because the listener may be cleared before it runs.
		if (mDownloadListener != null) {
			post(new Runnable() {
				public void run() {
					if (mDownloadListener != null) {
						if(log.isTraceEnabled()) {
							log.trace("Dispatching Download {} {} {} {} {} Bytes",
									new Object[] { url, userAgent, contentDisposition, mimetype, contentLength });
						}
						mDownloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
					}
				}
			});
		}
	}

	/** 
	 * The function to handle the WebTimings event received from the rendering engine.
	 * @param timings the WebTimings data that was passed from the Renderer process to be used for metric gathering.
	 */
	public void onWebTimings(final WebTimings timings) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient != null) {
					mChromeClient.onWebTimings(WebView.this, timings);
				}
			}
		});
	}

	/**
	 * Select Action Mode
	 * @param on On/Off
	 * @param edit Whether edit menu
	 */
	public void setActionMode(final boolean on, final boolean edit) {
		mHandler.post(new Runnable() {
			public void run() {
				// The change runs on the handler's thread and the call returns before the mode
				// changes. onPause's close is therefore applied after the BrowserClientView has
				// been paused.
				if (on) {
					if (mActionModeOn == false) {
						// If there's no action mode, we simply open it.
						if (edit) {
							mSelectActionMode = getBrowserClientView().startActionMode(mEditSelectActionModeCallback);
						}
						else {
							mSelectActionMode = getBrowserClientView().startActionMode(mSelectActionModeCallback);
						}
					}
					else if (edit != mActionModeEdit) {
						// If there is action mode, we need to change the mode.
						if (edit) {
							// Switching between edit and plain selection starts a new mode with
							// the other callback. Requesting the mode already shown starts
							// nothing.
							mSelectActionMode = getBrowserClientView().startActionMode(mEditSelectActionModeCallback);
						}
						else {
							mSelectActionMode = getBrowserClientView().startActionMode(mSelectActionModeCallback);
						}
					}
				}
				else {
					if (mSelectActionMode != null) {
						mSelectActionMode.finish();
					}
					mSelectActionMode = null;
					mActionModeOn = false;
					mActionModeEdit = false;
				}
				// The flags always take the requested values. When closing, callers pass edit
				// false, so both flags end false.
				mActionModeOn = on;
				mActionModeEdit = edit;
			}
		});
	}

	/**
	 * The function to notify that the selection has changed and pops the selection actionbar to perform actions on the selected region.
	 * @param selected If the selection is in progress or selected
	 * @param x1 Beginning x position of selected area
	 * @param y1 Beginning y position of selected area
	 * @param x2 Ending x position of selected area
	 * @param y2 Ending y position of selected area
	 * @param editable Whether the selection is editable
	 */
	public void onSelectionChanged(final boolean selected, final int x1, final int y1, final int x2, final int y2, final boolean editable) {
		mHandler.post(new Runnable() {
			public void run() {
				// Only a new selection opens the action mode; a cleared selection leaves it open,
				// and the coordinates are unused.
				if (selected) {
					setActionMode(true, editable);
				}
			}
		});
	}

	/**
	 * The function to return if clipboard data exists 
	 * @return true if the clipboard has a primary clip
	 */
	public boolean onHasClipboardData() {
		// The clipboard is read on the handler's thread while this thread waits in getResult with
		// no timeout. Calling this on the thread that constructed the view would wait forever for
		// a runnable queued behind itself.
		final ClipboardResult<Boolean> data = new ClipboardResult<Boolean>();
		mHandler.post(new Runnable() {
			public void run() {
				ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				data.setResult(clipboard.hasPrimaryClip());
			}
		});
		Boolean ret = data.getResult();
		return ret;
	}

	/**
	 * The function to set data to clipboard
	 * @param data data to copy to clipboard
	 */
	public void onSetClipboardData(final String data) {
		mHandler.post(new Runnable() {
			public void run() {
				ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(data);
			}
		});
	}

	/**
	 * The function to get data from clipboard
	 */
	public String onGetClipboardData() {
		// Same rule as onHasClipboardData: the result is produced on the handler's thread, so this
		// must be called from another thread.
		final ClipboardResult<String> result = new ClipboardResult<String>();
		mHandler.post(new Runnable() {
			public void run() {
				ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				CharSequence text = clipboard.getText();
				// An empty clipboard has no text; the waiting caller still needs a result
				result.setResult(text != null ? text.toString() : "");
			}
		});
		String data = result.getResult();
		return data;
	}

	/**
	 * The function should always pop the paste popup, if it needs duplicate popups, please filter off the duplicates here before showing. 
	 */
	public void invokePastePopup() {
		// Pop the actionmode containing paste over here
		setActionMode(true, true);
	}

	/**
	 * Hide the paste popup.
	 */
	public void hidePastePopup() {
		setActionMode(false, false);
	}

	public void onShowPopupMenu(boolean multiple, String[] items_array, int[] selected_array, int[] enabled_array) {
		log.trace("atv: WebView onShowPopupMenu" + multiple);

		if (multiple) {
			mHandler.post(new InvokeListBox(items_array, enabled_array, selected_array));
		}
		else {
			// Single choice needs at least one element in selected_array. Its first entry is the
			// preselected position, or -1 for none.
			mHandler.post(new InvokeListBox(items_array, enabled_array, selected_array[0]));
		}
	}

	// Helper function to print out message using java Log
	private void logConsoleMessage(ConsoleMessage consoleMessage) {
		Object[] params = {consoleMessage.messageLevel(), consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber()};
		log.trace("Javascript Console: level={} : msg={} : src={} : line_number{}",params);
	}

	/**
	 * Get the progress for the current page.
	 * @return The progress completed from 0 to 100
	 */
	public int getProgress() {
		double progress = getBrowserClientView().getProgress();
		// Same truncation as onProgressChanged: 0.999 gives 99.
		return (int) (100 * progress);
	}

	/**
	 * Not supported.
	 * 
	 * @param addr The string to search for addresses.
	 * @return null always.
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public static String findAddress(String addr) {
		return null;
	}

	/**
	 * Not supported.
	 * 
	 * @return null always.
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public View getZoomControls() {
		return null;
	}

	/**
	 * Not supported; does nothing.
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public void invokeZoomPicker() {
		return;
	}

	/**
	 * Not supported.
	 * 
	 * @return 0 always.
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public float getScale() {
		return 0;
	}

	/**
	 * Not supported; always returns false.
	 */
	@Deprecated @WebkitStub
	public boolean zoomIn() {
		return false;
	}

	/**
	 * Not supported; always returns false.
	 */
	@Deprecated @WebkitStub
	public boolean zoomOut() {
		return false;
	}

	/**
	 * @hide
	 * Not supported; always returns false.
	 */
	@Deprecated @WebkitStub
	public boolean overlayHorizontalScrollbar() {
		return false;
	}

	/**
	 * @hide
	 * Not supported; always returns false.
	 */
	@Deprecated @WebkitStub
	public boolean overlayVerticalScrollbar() {
		return false;
	}

	/**
	 * @hide
	 * Not supported; does nothing.
	 */
	@Deprecated @WebkitStub
	public void setHorizontalScrollbarOverlay(boolean overlay) { }

	/**
	 * @hide
	 * Not supported; does nothing.
	 */
	@Deprecated @WebkitStub
	public void setVerticalScrollbarOverlay(boolean overlay) {}

	/**
	 * Not supported; does nothing.
	 * 
	 * @param steps The number of steps to take back or forward from the current
	 *        item
	 * @deprecated Use {@link #goBack} and {@link #goForward} instead.
	 */
	@Deprecated @WebkitStub
	public void goBackOrForward(int steps) {
		return;
	}

	/**
	 * Not supported; does nothing.
	 * 
	 * @param data A String of data in the given encoding
	 * @param mimeType The MIMEType of the data, e.g. 'text/html'.
	 * @param encoding The encoding of the data, "base64" or null
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public void loadData(String data, String mimeType, Object encoding) {
		return;
	}

	/**
	 * This is a no-op; use {@link #removeJavaScriptInterface(String)}.
	 * 
	 * @param interfaceName The name used to expose the object to JavaScript
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public void removeJavascriptInterface(String interfaceName) {
		// Lower-case "script" is the stub; only removeJavaScriptInterface reaches the engine.
		return;
	}

	/**
	 * Not supported; does nothing.
	 * 
	 * @param listener An implementation of WebView.PictureListener
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public void setPictureListener(PictureListener listener) {
		return;
	}

	/**
	 * Not supported.
	 * 
	 * @param state       State Bundle for storing the picture.
	 * @param destination The place where the current picture would be stored.
	 * @return false always.
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public boolean savePicture(Bundle state, File destination) {
		return false;
	}

	/**
	 * Not supported.
	 * 
	 * @param state   State Bundle for storing the picture.
	 * @param source  The source file that holds the previously stored picture.
	 * @return false always.
	 */
	@Deprecated @WebkitStub
	public boolean restorePicture(Bundle state, File source) {
		return false;
	}

	/**
	 * Note that savePassword is a no-op.
	 * 
	 * @param host The host that the password applies to
	 * @param username The username for the password.
	 * @param password The password
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public void savePassword(String host, String username, String password) {
		return;
	}

	/** 
	 * Not supported; does nothing.
	 * 
	 * @param baseUrl The URL to use as the page's base URL.
	 * @param data    A String of data in the given encoding
	 * @param mimeType The MIMEType of the data, e.g. 'text/html'
	 * @param encoding The encoding of the data, e.g. "utf-8"
	 * @param historyUrl The URL to use as the history entry.
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		return;
	}

	/**
	 * Not supported; does nothing.
	 * 
	 * @param scaleInPercent The initial scale for the WebView.
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public void setInitialScale(int scaleInPercent) {
		return;
	}

	/**
	 * Not supported; does nothing.
	 * 
	 * @param msg Message to be invoked
	 * @deprecated This is not implemented
	 */
	@Deprecated @WebkitStub
	public void documentHasImages(Message msg) {
		return;
	}

	/**
	 * Not supported.
	 * 
	 * @param top If true scrolls to top of page
	 * @return false always.
	 * @deprecated Not supported.
	 */
	@Deprecated @WebkitStub
	public boolean pageUp(boolean top) {
		return false;
	}

	/**
	 * Not supported.
	 * 
	 * @param bottom If true scrolls to the bottom of the page
	 * @return false always.
	 * @deprecated Not supported.
	 */
	@Deprecated @WebkitStub
	public boolean pageDown(boolean bottom) {
		return false;
	}

	/**
	 * Not supported.
	 * 
	 * @return 0 always.
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public int getContentHeight() {
		return 0;
	}

	/**
	 * @hide
	 * Not supported; does nothing.
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public static void enablePlatformNotifications() {
		return;
	}

	/**
	 * @hide
	 * Not supported; does nothing.
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public static void disablePlatformNotifications() {
		return;
	}

	@Deprecated @WebkitStub
	public static Object getPluginList() {
		return null;
	}

	@Deprecated @WebkitStub
	public void refreshPlugins(boolean reloadOpenPages) {
		return;
	}

	/** @deprecated this operation is not supported. */
	@Deprecated @WebkitStub
	public void flingScroll(int vx, int vy) {
		return;
	}

	/**
	 * @hide
	 * Not supported; does nothing.
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public void requestImageRef(Message msg) {
		return;
	}

	/**
	 * Not supported.
	 * 
	 * @return null always.
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public SslCertificate getCertificate() {
		return null;
	}

	/**
	 * Sets the SSL certificate for the main top-level page.
	 * @deprecated Calling this function has no useful effect, and will be
	 * ignored.
	 */
	@Deprecated @WebkitStub
	public void setCertificate(SslCertificate certificate) {
		return;
	}

	/**
	 * Not supported; does nothing.
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public void clearSslPreferences() {
		return;
	}

	/**
	 * Not supported; does nothing.
	 * 
	 * @param map True if trackball should be treated like cursor keys
	 * @deprecated
	 */
	@Deprecated @WebkitStub
	public void setMapTrackballToArrowKeys(boolean map) {
		return;
	}

	/**
	 * Not supported.
	 *
	 * @param steps The pages to go back (negative) or forward (positive)
	 *
	 * @return false always.
	 */
	@Deprecated @WebkitStub
	public boolean canGoBackOrForward(int steps) {
		return false;
	}

	/**
	 * Called whenever the Web Content process is unresponsive.
	 * Delegate the receiving of this message to the chrome client.
	 */
	public void onRendererUnresponsive( ) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient != null) {
					mChromeClient.onRendererUnresponsive();
				}
			}
		});

	}

	/**
	 * Called whenever an unresponsive Web Content process resumes processing
	 * messages.
	 * Delegate the receiving of this message to the chrome client.
	 */
	public void onRendererResponsive() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient != null) {
					mChromeClient.onRendererResponsive();
				}
			}
		});
	}

	/**
	 * Not implemented.
	 *
	 * Notify the host application that the WebView's scroll position has
	 * changed.
	 *
	 * @param deltaX deltaX
	 * @param deltaY deltaY
	 * @param scrollX the current x position of the WebView, in physical pixels
	 * @param scrollY the current y position of the WebView, in physical pixels
	 */
	public void onScrollChanged(int deltaX, int deltaY, int scrollX, int scrollY) {
	}

	/**
	 * Holds the latest hit test; getHitTestResult and requestFocusNodeHref both read these fields.
	 */
	@Override
	public synchronized void onHitTestResult(boolean isLiveLink, boolean isEditable, String szURL, String szTitle, String szSrc) {
		// Populate the result of the hit test.
		mGotHitTestResult = true;
		mIsLiveLink = isLiveLink;
		mIsEditable = isEditable;
		mszURL = szURL;
		mTitle = szTitle;
		mImageSrc = szSrc;
	}

	/**
	 * The function handles full-screen mode.
	 *
	 * The user-agent sends a notification that it is either entering or existing full-screen mode to the host software.
	 * The chrome client is asked to show the custom view with request code 100 (enter) or 101 (leave).
	 * @param enter_full_screen This indicates the entering to or revearsing out of FullScreen mode.
	 */
	@Override
	public void onToggleFullScreen(boolean enter_full_screen) {
		final boolean efs = enter_full_screen;
		mHandler.post(new Runnable() {
			public void run() {
				log.debug("onToggleFullScreen", efs);
				if (mChromeClient != null) {
					mChromeClient.onShowCustomView(WebView.this, efs ? 100 : 101, mCustomViewCallback);
				}
			}
		});
	}

  /**
   * Save the page as an archive on the filesystem
   *
   * @param filename the file where the page will be saved in an archive.
   *
   * @throws IllegalArgumentException when the filename is null
   */
  public void saveWebArchive(String filename) {
    if (filename == null) {
      throw new IllegalArgumentException("name of archive is null");
    }
    getBrowserClientView().saveWebArchive(filename);
  }

	private final ValueCallback<Uri> mFileChosenValueCallback = new ValueCallback<Uri>() {
		@Override
		public void onReceiveValue(Uri uri) {
			// A null uri from the chooser reports two empty strings to the engine.
			String contentUri = "";
			String contentUriResolvedPath = "";
			if (uri != null) {
				contentUri = uri.toString();
				ContentResolver cr = mContext.getContentResolver();
				Cursor cursor = cr.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				try {
					if (cursor != null && cursor.moveToNext()) {
						contentUriResolvedPath = cursor.getString(0);
					}
				} catch (Exception e) {
					// A failed lookup clears the URI, so the engine sees an empty choice.
					contentUri = "";
				} finally {
					// Close errors, including those from a null cursor, are ignored.
					try {
						cursor.close();
					} catch (Exception ignore) {
					}
				}
			}
			fileChosen(contentUri, contentUriResolvedPath);
		}
	};

  /**
   * Save the page as an archive on the filesystem
   *
   * @param filedir the directory where the page will be saved in an archive.
   * @param autoname when true, we automatically create the file name
   * @param callback is called when the webarchive is saved.
   *                 the value passed in will be the path to the file on disk
   *
   * @throws IllegalArgumentException when the filedir is null
   */
  public void saveWebArchive(String filedir, boolean autoname, final ValueCallback<String> callback) {
    if (filedir == null) {
      throw new IllegalArgumentException("name of archive is null");
    }

    String filename;
    if (autoname) {
      try {
        final File outdir = new File(filedir);
        // The file name is "read-later", then a random part, the URL's hash and ".webarchivexml".
        // A hash of -42 gives read-later<digits>-42.webarchivexml. getUrl() must be non-null here.
        final File outfile = File.createTempFile(
            "read-later", getUrl().hashCode() + ".webarchivexml", outdir);
        filename = outfile.getAbsolutePath();
      }
      catch(IOException e) {
        log.error("unable to create the file for the web archive", e);
        // On failure the callback gets null at once and the engine is never asked.
        callback.onReceiveValue(null);
        return;
      }
    }
    else {
      filename = filedir;
    }

    int wauId = getBrowserClientView().saveWebArchive(filename);
    // Keyed by the engine's id; onWebArchiveSaved removes the entry, so each callback fires at
    // most once. The one-argument overload registers nothing, so its saved events find no
    // callback.
    mSaveWebArchiveCallbacks.put(wauId, callback);
  }

  /**
   * Called when a web archive has been saved
   *
   * @param name is the full path name of the web archive
   * @param id is the id of the this web archive
   */
  public void onWebArchiveSaved(final String name, final int id) {
    // A null name throws on the calling thread and leaves the callback registered.
    if (name == null) {
      throw new IllegalArgumentException("name of archive is null");
    }
    final ValueCallback<String> callback = mSaveWebArchiveCallbacks.remove(new Integer(id));
    if (callback != null) {
      mHandler.post(new Runnable() {
        public void run() {
          callback.onReceiveValue(name);
        }
      });
    }
  }

  /**
   * Load a web archive from the filesystem
   *
   * @param filename the file where the page will be loaded from an archive.
   *
   * @throws IllegalArgumentException when the filename is null
   */
  public void loadWebArchive(String filename) {
    if (filename == null) {
      throw new IllegalArgumentException("name of archive is null");
    }
    getBrowserClientView().loadWebArchive(filename);
  }

  /**
   * Load a web archive in the WebView
   *
   * @param filename the file where the page will be loaded from an archive.
   * @param callback is called when the webarchive is loaded.
   * @throws IllegalArgumentException when the filename is null
   */
  public void loadWebArchive(String filename,
      final ValueCallback<Boolean> callback) {
    if (filename == null) {
      throw new IllegalArgumentException("name of archive is null");
    }
    int wauId = getBrowserClientView().loadWebArchive(filename);
    mLoadWebArchiveCallbacks.put(wauId, callback);
  }

  /**
   * Called when a web archive has been loaded
   *
   * @param loaded is true when the web archive was loaded properly
   * @param id is the id of the this web archive
   */
  public void onWebArchiveLoaded(final boolean loaded, final int id) {
    // An id with no callback, such as one from the one-argument loadWebArchive, is ignored.
    final ValueCallback<Boolean> callback = mLoadWebArchiveCallbacks.remove(new Integer(id));
    if (callback != null) {
      mHandler.post(new Runnable() {
        public void run() {
          callback.onReceiveValue(loaded);
        }
      });
    }

  }

	/**
	 * Injects the supplied Java object into this WebView under the supplied name,
	 * so that its methods can be accessed from JavaScript.
	 * <p>
	 * <strong>Important</strong>: be aware that injecting
	 * JavaScript interfaces can have severe security implications.
	 * Be especially careful not to implement methods in the passed object that read files off the system or open
	 * a shell process and return the output into the JavaScript.
	 * @param object The Java object to inject into the WebView's JavaScript context. 
	 * Null values are ignored.
	 * @param name   The name used to expose the object in JavaScript.
	 * Null values are ignored.
	 */
	public void addJavascriptInterface(Object object, String name) {
		if (object == null || name == null) {
			log.warn("called addJavascriptInterface with no interface or no object");
			return;
		}

		log.trace("addJavascriptInterface {}", name);
		getBrowserClientView().addJavascriptInterface(object, name);
	}

	/**
	 * Removes the specified Java object from this WebView.
	 * 
	 * @param name   The name expose the object in JavaScript
	 */
	public void removeJavaScriptInterface(String name) {
		log.trace("addJavascriptInterface {}", name);
		if (name != null) {
			getBrowserClientView().removeJavascriptInterface(name);
		}
	}

	/**
	 * The function handles a resubmission request for data that needs to be posted to a URL 
	 * for viewing. 
	 * If the current resource was retrieved with a POST method, then its data must  be posted again to the new URL; the WebViewClient must confirm this
	 * behavior.
	 * @return false if there is no WebViewClient, true otherwise since we manage the behavior asynchronously.
	 */
	@Override
	public boolean onFormResubmission() {
		// Returning true means the answer arrives later as FORM_RESUBMISSION_PROCEED or
		// FORM_RESUBMISSION_DONT_PROCEED. The client must send exactly one of the two messages.
		if (mWebViewClient == null) return false;
		mHandler.post(new Runnable() {
			public void run() {
				// Built first so it can still be sent if the client was cleared after the check
				// above.
				Message dontResend = mHandler.obtainMessage(FORM_RESUBMISSION_DONT_PROCEED);
				if (mWebViewClient != null) {
					Message resend = mHandler.obtainMessage(FORM_RESUBMISSION_PROCEED);
					mWebViewClient.onFormResubmission(WebView.this, dontResend, resend);
				} else {
					dontResend.sendToTarget();
				}
			}
		});
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return getBrowserClientView().onTouchEvent(event);
	}

	/**
	 * Callback interface supplied to {@link #initiateCapturePicture} for obtaining
	 * the captured picture
	 *
	 * @param bmp the captured Bitmap. If this is null, the caller should just 
	 * release all resources and discard the object.  Null can indicate several
	 * error conditions, including: 
	 *  - another request has been submitted before this one has completed
	 *  - there was no data to capture
	 *  - the memory required to fulfill the request wasn't available. 
	 */
	public interface PictureReadyListener {
		/**
		 * @param requestId is the unique identifier for this request,
		 * which is returned by the initiateCapturePicture() method.
		 * @param bmp is the captured Bitmap. If this is null, the caller should just 
		 * release all resources and discard the object. 
		 * The initiateCapturePicture() call returns an int, the request id.   
		 * This value is  matched up in the onPictureReady() function.
		 */  
		public void onPictureReady(WebView view, int requestId, Bitmap bmp);
	}

	/** 
   * @hide
   */
	public void onPictureReady(final int requestId, final Bitmap bmp) {
		// Blocking requests are answered directly on the calling thread. This lets capturePicture
		// wake even while it waits on the thread that constructed the view, where a posted
		// runnable could not run until the wait ended.
		if (mBlockingPictureRequestMap.containsKey(requestId)) {
			PictureReadyListener l = mBlockingPictureRequestMap.get(requestId);
			if (l != null) {
				l.onPictureReady(WebView.this, requestId, bmp);
				mBlockingPictureRequestMap.remove(new Integer(requestId));
			}
			else {
				log.error("onPictureReady, blocking requestId=" + requestId + " not found");
			}
		}
		else {
			// Async results go through the handler so listeners run on its thread. The map entry
			// is removed only after the listener returns.
			mHandler.post(new Runnable() {
				public void run() {
					PictureReadyListener l = mAsyncPictureRequestMap.get(requestId);
					if (l != null) {
						l.onPictureReady(WebView.this, requestId, bmp);
						mAsyncPictureRequestMap.remove(new Integer(requestId));
					}
					else {
						log.error("onPictureReady, async requestId=" + requestId + " not found");
					}
				}
			});
		}
	}

	/**
	 * @hide
	 */
	class SynchronousPictureReadyListener implements PictureReadyListener {
		/**
		 * Until a picture arrives, requestId is -1 and returnedBitmap is null, which
		 * capturePicture treats as having no picture.
		 */
		private Bitmap returnedBitmap = null;
		private int requestId = -1;
		private boolean pictureReceived = false;

		/**
		 * We're overriding this using our own PictureReadyListener.
		 * The initiateCaptureReady call returns in the current thread, 
		 * so we want to buffer that locally.
		 */

		public synchronized void onPictureReady(WebView view, int aRequestId, Bitmap bmp) {
			requestId = aRequestId;
			returnedBitmap = bmp;
			pictureReceived = true;
			notifyAll();
		}

		public synchronized Bitmap getBitmap() {
			return returnedBitmap;
		}

		public synchronized void waitForPicture() {
			try {
				// Waits at most once, up to SYNCHRONOUS_CAPTURE_PICTURE_TIMEOUT_MILLISECONDS (1000
				// ms). The flag skips the wait when the picture arrived first; a timeout returns
				// with no bitmap.
				if (!pictureReceived) {
					wait(SYNCHRONOUS_CAPTURE_PICTURE_TIMEOUT_MILLISECONDS);
				}
			}
			catch (InterruptedException e) {
				log.error("Interrupted while waiting for picture", e);
				// Restores the interrupt flag so code higher up can still see the interrupt.
				Thread.currentThread().interrupt();
			}
		}

		public synchronized int getRequestId() {
			return requestId;
		}
	}

	/**
	 * A synchronous version of capture Picture; please DO NOT TOUCh
	 * @hide
	 *
	 */
	public Picture capturePicture() {
		// A default-sized 580x580 rectangle
		// A default canvas dimension of 240x240 (mdpi)
		Rect clip = new Rect(0, 0, 580, 580);
		// The 580x580 clip of the page is requested at a 240x240 canvas size.
		int w = 240, h = 240;
		// blocking=true, waits up to SYNCHRONOUS_CAPTURE_PICTURE_TIMEOUT_MILLISECONDS
		SynchronousPictureReadyListener listener = new SynchronousPictureReadyListener();

		// Init the request
		int rid = initiateCapturePictureLocal(clip, w, h, true/*blocking*/, listener);

		// Get the data and write it out in Picture form.
		Picture pic = new Picture();
		listener.waitForPicture();
		Bitmap bmp = listener.getBitmap();
		// The bitmap is used only if it came for this request. On timeout or failure an empty
		// Picture is returned, never null.
		if ((listener.getRequestId() == rid) && (bmp != null)) {
			Picture canvas = pic;
			// Start the recording and dump the bitmap in the canvas.
			Canvas recorder = canvas.beginRecording(bmp.getWidth(), bmp.getHeight());
			// The recording is sized to the bitmap actually returned, not to the requested canvas.
			recorder.drawBitmap(bmp, 0, 0, new Paint());
			canvas.endRecording();
		}
		return pic;
	}

	/**
	 * Callback interface supplied to {@link #setPictureListener} for receiving
	 * notifications of a new Picture.
	 */
	@Deprecated
	public interface PictureListener {
		/**
		 * Used to provide notification that the WebView's Picture has changed.
		 * Though the Picture object will not change, the new Picture will
		 * reflect the web page's current state.
		 * 
		 * @param view The WebView that owns the Picture.
		 * @param picture The new Picture.
		 */
		@Deprecated
		public void onNewPicture(WebView view, Picture picture);
	}

	/**
	 * @hide
	 */
	public void onPlayVideoFullScreen(String url) {
		final Uri uri = Uri.parse(url);
		mHandler.post(new Runnable() {
			public void run() {
				VideoPlayer.getInstance().play(uri, true, false, true, WebView.this);
			}
		});
	}

	/**
	 * @hide
	 */
	public void playerLoad(String url, boolean shouldPlay, boolean autoHide) {
		final Uri uri = Uri.parse(url);
		mHandler.post(new Runnable() {
			public void run() {
				VideoPlayer.getInstance().load(uri, shouldPlay, autoHide, WebView.this);
			}
		});
	}

	/**
	 * @hide
	 */
	public void playerStop() {
		mHandler.post(new Runnable() {
			public void run() {
				VideoPlayer.getInstance().stop();
			}
		});
	}

	/**
	 * @hide
	 */
	public void playerPlay() {
		mHandler.post(new Runnable() {
			public void run() {
				VideoPlayer.getInstance().play();
			}
		});
	}

	/**
	 * @hide
	 */
	public void playerPause() {
		mHandler.post(new Runnable() {
			public void run() {
				VideoPlayer.getInstance().pause();
			}
		});
	}

	/**
	 * @hide
	 */
	public void playerShow(final boolean shouldShow) {
		mHandler.post(new Runnable() {
			public void run() {
				VideoPlayer.getInstance().show(shouldShow);
			}
		});
	}

	@Override
	public boolean onTakeFocus(boolean forward) {
		return false;
	}

	@Override
	public void onRendererTerminated(final int termStatus) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mChromeClient != null) {
					mChromeClient.onRendererTerminated(termStatus);
				}
			}
		});

	}

	/**
	 * @hide
	 */
	public void setMinimumScrollY(int limitMinimumScrollY) {
		getBrowserClientView().setMinimumScrollY(limitMinimumScrollY);
	}

	/**
	 * @hide
	 */
	@Override
	public void setScrollY(int mScrollY) {
		getBrowserClientView().setScrollY(mScrollY);
	}

	/**
	 * Called when the page asks for a file to be chosen; the chrome client opens the file chooser.
	 * @param acceptType
	 * @return true if a chrome client will handle the request
	 */
	@Override
	public boolean onChooseFile(final String acceptType) {
		// handled is decided now. If the client is cleared before the runnable runs, empty strings
		// are still reported so the engine is not left waiting for a choice.
		boolean handled = mChromeClient != null;
		if (handled) {
			mHandler.post(new Runnable() {
				public void run() {
					if (mChromeClient != null) {
						mChromeClient.openFileChooser(mFileChosenValueCallback, acceptType);
					} else {
						// If no one will get back to us...ensure that we notify the webengine
						String value = "";
						fileChosen(value, value);
					}
				}
			});
		}
		return handled;
	}

	/**
	 * Called on the UI thread to pass the chosen file to the BrowserClientView and the Open App.
	 * @hide
	 */
	private void fileChosen(String fileChosen, String fileChosenResolvedPath) {
		if (getBrowserClientView() != null) {
			getBrowserClientView().fileChosen(fileChosen, fileChosenResolvedPath);
		}
	}

	/**
	 * Overrides the webkit's user agent string with the passed in userAgentString.
	 * @param userAgentString The new user agent string to be used.
	 */
	public void setUserAgentString(String userAgentString) {
		if (getBrowserClientView() != null) {
			getBrowserClientView().setUserAgentString(userAgentString);
		}
	}

	/**
	 * Returns the current user agent string.
	 * @return The user agent string.
	 */
	public String getUserAgentString() {
		return getBrowserClientView() != null ? getBrowserClientView().getUserAgentString() : null;
	}

	/**
	 * Dispatch a key event before it is processed by any input method associated with the view hierarchy. This can be used to intercept key events in special situations before
	 * the IME consumes them; a typical example would be handling the BACK key to update the application's UI instead of allowing the IME to see it and close itself.
	 *
	 * The browser client view gets the event first.
	 * @param event The key event to be dispatched.
	 * @return {@code True} if the event was handled, {@code false} otherwise.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// The BrowserClientView sees the key first; the normal dispatch runs only if it does not
		// consume the event.
		return getBrowserClientView() != null && getBrowserClientView().dispatchKeyEventPreIme(event) ? true : super.dispatchKeyEventPreIme(event);
	}

	/**
	 * Called when the main frame document has finished loading.
	 * Delegate the receiving of this message to the Webview client.
	 */
	@Override
	public void onDocumentOnLoadCompletedInMainFrame() {
		log.trace("onDocumentOnLoadCompletedInMainFrame");
		mHandler.post(new Runnable() {
			public void run() {
				if (mWebViewClient != null) {
					mWebViewClient.onDocumentLoadFinished(WebView.this);
				}
			}
		});
	}

	class WebViewHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			log.trace("In WebView Handler");
			switch (msg.what) {
			case CREATE_WINDOW: {
				WebViewTransport tp = (WebViewTransport)msg.obj;
				// Reports success only if the client put a WebView into the transport before
				// sending the message. The remove does nothing when init of the new view has
				// already dequeued the transport.
				getBrowserClientView().createWindowResult(tp.getToken(), tp.hasWebView());
				synchronized (mPendingWindowCreates) {
					mPendingWindowCreates.remove(tp);
				}
				log.trace("In Create Window Call Token = {}", tp.getToken());
				break;
			}
			// Both messages end here; the engine learns only whether to resend.
			case FORM_RESUBMISSION_PROCEED:
			case FORM_RESUBMISSION_DONT_PROCEED:
				getBrowserClientView().formResubmissionResult(msg.what == FORM_RESUBMISSION_PROCEED);
				break;
			case SHOULD_OVERRIDE_URL: {
				boolean override = false;
				String url = (String)msg.obj;
				if (mWebViewClient != null) {
					override = mWebViewClient.shouldOverrideUrlLoading(WebView.this, url);
				}
				else {
					// With no WebViewClient the URL is offered to other apps as a browsable VIEW
					// intent, tagged with this app's package through the application id extra.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
					try {
						mContext.startActivity(intent);
						// Only a launched activity counts as an override. If nothing handles the
						// URL, override stays false and the engine loads it itself.
						override = true;
					} 
					catch (ActivityNotFoundException ex) {
						// ignore the error. If no application can handle the URL,
						// eg about: protocol
						// we'll just continue. best can do anyway.
					}
				}
				// Every SHOULD_OVERRIDE_URL message ends with exactly one result, whether or not a
				// client exists.
				getBrowserClientView().sendShouldOverrideUrlLoadingResult(url, override);
				break;
			}
			default:
				log.warn("WebViewHandler Received Unknown message {}", msg.what);
				break;
			}
		}
	}

	/**
	 * Supply an object to handle find requests on webpage content.
	 */
	public interface FindListener {
		/**
		 * Notify the listener of the most recent find results.
		 * 
		 * @param numberOfMatches How many times the find
		 *            string was found.
		 * @param activeMatchOrdinal The zero-based ordinal of the currently
		 *            selected match.
		 * @param isDoneCounting Whether the find has actually
		 *            completed. This can be used in
		 *            the case of chained queries.
		 */
		void onFindResultReceived(int numberOfMatches, int activeMatchOrdinal, boolean isDoneCounting);
	}

	private class FindResponse {
		private boolean mGotResponse;
		private int mfindAllResultTotal;

		public void clear() {
			mGotResponse = false;
			mfindAllResultTotal = 0;
		}

		/**
		 * Waits with no timeout until gotResponse runs, so findAll needs onReceivedFindAllResult
		 * to arrive on a thread other than its caller. An interrupt ends the wait and returns the
		 * current total, which is 0 unless a response arrived.
		 */
		public synchronized int start() {
			try {
				log.trace("Waiting for onReceivedFindAllResult() ...");
				while (mGotResponse == false) {
					wait();
				}
			}
			catch (InterruptedException e) {
				log.trace("findAll() InterruptThrown");
			}
			return mfindAllResultTotal;
		}

		/**
		 * notify wakes a single waiter, which fits one findAll in flight at a time.
		 */
		public synchronized void gotResponse(int result) {
			mfindAllResultTotal = result;
			mGotResponse = true;
			notify();
		}
	}

	/**
	 * A class that provides the result from requesting the current hit test
	 * for the view. This class encapsulates the hit testresult as provided
	 * from Android Open App.
	 */
	public class HitTestResult {
		/**
		 * Default HitTest.
		 */
		public static final int UNKNOWN_TYPE = 0;

		/**
		 * Default HitTest.
		 * @deprecated This type is no longer used.
		 */
		@Deprecated
		public static final int ANCHOR_TYPE = 1;

		/**
		 * HitTestResult from phone number attached to URL TEL
		 */
		public static final int PHONE_TYPE = 2;

		/**
		 * HitTestResult from GEO Location
		 */
		public static final int GEO_TYPE = 3;

		/**
		 * HitTestResult from email address attached to URL MAILTO
		 */
		public static final int EMAIL_TYPE = 4;

		/**
		 * HitTestResult from inlined image
		 */
		public static final int IMAGE_TYPE = 5;

		/**
		 * HitTestResult from IMG element with valid src attribute in an anchor element
		 * @deprecated This type is no longer used.
		 */
		@Deprecated
		public static final int IMAGE_ANCHOR_TYPE = 6;

		/**
		 * HitTestResult from anchor element
		 * Will have link URI in getExtra().
		 */
		public static final int SRC_ANCHOR_TYPE = 7;

		/**
		 * HitTestResult from IMG element enclosed with anchor element
		 * Will have the image src in getExtra().
		 */
		public static final int SRC_IMAGE_ANCHOR_TYPE = 8;

		/**
		 * HitTestResult from editable text input field - INPUT/TEXTAREA
		 */
		public static final int EDIT_TEXT_TYPE = 9;

		private String mExtra;
		private int mType = UNKNOWN_TYPE;

		HitTestResult() {
			mType = UNKNOWN_TYPE;
		}

		/**
		 * Gets the type of the hit test result. See the XXX_TYPE constants
		 * defined in this class.
		 * 
		 * @return the type of the hit test result
		 */
		public int getType() {
			return mType;
		}

		/**
		 * Gets additional type-dependant information about the result. See
		 * {@link WebView#getHitTestResult()} for details. May either be null or
		 * contain information such as a URL.
		 * 
		 * @return Additional type-dependant information about the
		 *         result
		 */
		public String getExtra() {
			return mExtra;
		}

		/**
		 * Sets the type.
		 * 
		 * @param type
		 */
		private void setType(int type) {
			mType = type;
		}

		/**
		 * Sets extra information.
		 * 
		 * @param extra
		 */
		private void setExtra(String extra) {
			mExtra = extra;
		}
	}

	/**
	 * @hide
	 */
	public class WebViewTransport {
		private int mToken;
		private WebView mNewView = null;

		@WebkitStub
		@Deprecated
		public WebViewTransport() {
			// Token 0 is the value init treats as "no pending request", so this transport would
			// not attach to an existing engine instance.
			mToken = 0;
		}

		/**
		 * Constructor is NOT public to avoid misuse.
		 */
		private WebViewTransport(int token) {
			mToken = token;
		}

		private synchronized int getToken() {
			return mToken;
		}

		public synchronized WebView getWebView() {
			return mNewView;
		}

		public synchronized void setWebView(WebView w) {
			mNewView = w;
		}

		private synchronized boolean hasWebView() {
			return mNewView != null;
		}
	}

	private class HttpAuthHandlerPrivate extends HttpAuthHandler {
		private final int mHandler;

		/**
		 * Creating a handler registers it in the static list shared by all WebViews; proceed or
		 * cancel removes it again.
		 */
		private HttpAuthHandlerPrivate(int handler) {
			mHandler = handler;
			synchronized (mHttpAuthHandlers) {
				mHttpAuthHandlers.add(this);
			}
		}

		/**
		 * A match needs both the id and the owning WebView, since ids from different views share
		 * the list.
		 */
		private boolean equals(int handler, WebView view) {
			return handler == mHandler && view == WebView.this;
		}

		public void proceed(String username, String password, boolean savePassword) {
			synchronized (mHttpAuthHandlers) {
				mHttpAuthHandlers.remove(this);
			}
			getBrowserClientView().httpAuthProceed(mHandler, username, password, savePassword);
		}

		public void cancel() {
			synchronized (mHttpAuthHandlers) {
				mHttpAuthHandlers.remove(this);
			}
			getBrowserClientView().httpAuthCancel(mHandler);
		}
	}

	// Private class holding a result from the UI Thread
	private class ClipboardResult<T> {
		T mResult;
		boolean mGotResult;

		public synchronized void setResult(T result) {
			mResult = result;
			mGotResult = true;
			notify();
		}

		/**
		 * setResult may already have run; the flag covers that case and skips the wait. The wait
		 * happens once: an interrupt or early wake returns mResult as it stands, which is null if
		 * no result has arrived.
		 */
		public synchronized T getResult() {
			if (mGotResult == true) {
				return mResult;
			}
			try {
				wait();
			} catch (Exception e) {
			}
			return mResult;
		}
	}

	private class InvokeListBox implements Runnable {
		/*  We have three types of list, single selection and multiple
		    selection which are handled by this class. Another type of
		    list, optgroup, is handled by the adapter.
		    In single selection case, mMultiple and mSelectedArray will be
		    false and null. In multiple selection case, they will contain
		    correct values.
		*/
		private int mSelection;
		private boolean mMultiple;
		private int[] mSelectedArray;
		private Container[] mContainers;  // Array of the data being displayed

		private class Container {
			/**
			 * The engine's enabled array uses these codes per item: 0 for a group heading, 1 for a
			 * disabled option, 2 for a selectable option.
			 */
			final static int OPTGROUP = 0;
			final static int OPTION_DISABLED = 1;
			final static int OPTION_ENABLED = 2;

			String mString;
			int mId;
			int mEnabled;

			@Override
			public String toString() {
				return mString;
			}
		}

		/**
		 * items and enabled must match in length. Each Container keeps its array index as id, so
		 * an item's id is its position in the unfiltered list.
		 */
		private InvokeListBox(String[] array, int[] enabled,
				int selection) {
			mSelection = selection;
			mMultiple = false;

			int length = array.length;

			Assert.assertTrue(array.length == enabled.length);

			mContainers = new Container[length];
			for (int i = 0; i < length; i++) {
				mContainers[i] = new Container();
				mContainers[i].mString = array[i];
				mContainers[i].mEnabled = enabled[i];
				mContainers[i].mId = i;
			}
		}

		private InvokeListBox(String[] array, int[] enabled, int[] selected) {
			mMultiple = true;
			mSelectedArray = selected;

			int length = array.length;

			Assert.assertTrue(array.length == enabled.length);

			mContainers = new Container[length];
			for (int i = 0; i < length; i++) {
				mContainers[i] = new Container();
				mContainers[i].mString = array[i];
				mContainers[i].mEnabled = enabled[i];
				mContainers[i].mId = i;
			}
		}

		// only used for single selection list
		private class SingleDataSetObserver extends DataSetObserver {
			private long mCheckedId;
			private ListView mListView;
			private Adapter mAdapter;

			public SingleDataSetObserver(long id, ListView l, Adapter a) {
				mCheckedId = id;
				mListView = l;
				mAdapter = a;
			}

			/**
			 * When filtering changes the data, the checked row is found again by its original id.
			 * If that id is filtered out, nothing stays checked.
			 */
			public void onChanged() {
				int position = mListView.getCheckedItemPosition();
				long id = mAdapter.getItemId(position);
				if (mCheckedId != id) {
					mListView.clearChoices();
					// Shortcut for no checked item
					int count = mAdapter.getCount();
					for (int i = 0; i < count; i++) {
						if (mAdapter.getItemId(i) == mCheckedId) {
							mListView.setItemChecked(i, true);
							break;  // Stop the search
						}
					}
				}
			}
		}

		private class MyArrayListAdapter extends ArrayAdapter<Container> {
			public MyArrayListAdapter() {
				// Multi-select uses the multiple-choice row layout, single select the
				// single-choice one.
				super(mContext,
						mMultiple ? mIdMultiChoiceSelectDialog : mIdSingleChoiceSelectDialog,
								mContainers);
			}

			@Override
			public boolean hasStableIds() {
				// AdapterView's onChanged method uses this to determine whether
				// to restore the old state.  Return false so that the old (not
				// necessarily accurate) selections are not restored.
				return false;
			}

			/**
			 * Out-of-range positions give null, so getItemId(-1) returns -1 instead of throwing.
			 * This covers ListView's position for no checked item.
			 */
			private Container item(int position) {
				if (position < 0 || position >= getCount()) {
					return null;
				}
				return getItem(position);
			}

			@Override
			public long getItemId(int position) {
				Container item = item(position);
				return item == null ? -1 : item.mId;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is not reused because a non-selectable item comes back wrapped in a
				// LinearLayout, which cannot serve as the base view later.
				View view = super.getView(position, null, parent);
				Container c = item(position);
				if (c != null && Container.OPTION_ENABLED != c.mEnabled) {
					LinearLayout layout = new LinearLayout(mContext);
					layout.setOrientation(LinearLayout.VERTICAL);
					// A divider goes above a wrapped item unless it is first, and below it unless
					// it is last.
					if (position > 0) {
						View divider = new View(mContext);
						divider.setBackgroundResource(android.R.drawable.divider_horizontal_bright);
						layout.addView(divider);
					}
					// Make separators in the list for disabled items and optgroup items
					if (c.mEnabled == Container.OPTGROUP) {
						if (mMultiple) {
							// Strip the view of the option provided checkbox
							Assert.assertTrue(view instanceof CheckedTextView);
							((CheckedTextView)view).setCheckMarkDrawable(null);
						}
					}
					else {
						// We are dealing with the disabled option case
						view.setEnabled(false);
					}
					layout.addView(view);
					if (position < getCount() - 1) {
						View divider = new View(mContext);
						divider.setBackgroundResource(android.R.drawable.divider_horizontal_bright);
						layout.addView(divider);
					}
					return layout;
				}
				view.setEnabled(true);
				return view;
			}
			@Override
			public boolean areAllItemsEnabled() {
				// False makes ListView ask isEnabled for each row, so headings and disabled
				// options cannot be picked.
				return false;
			}
			@Override
			public boolean isEnabled(int position) {
				// Only OPTION_ENABLED rows can be selected; out-of-range positions are not.
				Container item = item(position);
				return item != null && Container.OPTION_ENABLED == item.mEnabled;
			}
		}

		@Override
		public void run() {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			final ListView listView = (ListView)inflater.inflate(mIdSelectDialog, null);
			MyArrayListAdapter adapter = new MyArrayListAdapter();
			AlertDialog.Builder b = new AlertDialog.Builder(mContext)
			.setView(listView).setCancelable(true)
			.setInverseBackgroundForced(true);

			if (mMultiple) {
				b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// If it is multiple-selection mode, we need to send all the selected items back to webkit
						// Retrieve all the selected items from the ListView
						SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
						// Sized by the checked count and filled in ascending position order.
						// Positions equal original indices because multi-select has no filter.
						int[] selected_array = new int[listView.getCheckedItemCount()];
						int k = 0;
						if (checkedPositions != null) {
							for (int i = 0; i < adapter.getCount(); i++) {
								if (checkedPositions.get(i)) {
									selected_array[k++] = i;
								}
							}
						}
						// false marks the selection as not cancelled; the cancel paths send null
						// with true.
						getBrowserClientView().selectPopupMenuItems(selected_array, false);
					}
				});
				b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getBrowserClientView().selectPopupMenuItems(null, true);
					}
				});
			}
			mListBoxDialog = b.create();
			listView.setAdapter(adapter);
			// The text filter is on only for single select. Multi-select sends checked positions
			// as item indices, which a filtered list would no longer match.
			listView.setFocusableInTouchMode(true);

			// The text filter is only enabled in single-select mode.
			listView.setTextFilterEnabled(!mMultiple);

			// There are three types of list, single selection and multiple selection which
			// can be handled by ListView, and optgroup which is handled by an overloaded
			// adapter.
			if (mMultiple) {
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				// mSelectedArray holds the positions to pre-check.
				int length = mSelectedArray.length;
				for (int i = 0; i < length; i++) {
					listView.setItemChecked(mSelectedArray[i], true);
				}
			} else {
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// Sends the item id, the original index, rather than the position, so a
						// filtered list still reports the right option.
						int selected_array[] = {(int)id};
						getBrowserClientView().selectPopupMenuItems(selected_array, false);
						mSelection = (int)id;
						if (mListBoxDialog != null) {
							mListBoxDialog.dismiss();
							// Cleared so a later click or cancel does not dismiss the same dialog
							// again.
							mListBoxDialog = null;
						}
					}
				});
				// -1 means nothing was preselected: no item is checked and no observer is
				// registered.
				if (mSelection != -1) {
					listView.setSelection(mSelection);
					listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					listView.setItemChecked(mSelection, true);
					// The observer checks the selected item again when the adapter's data changes.
					DataSetObserver adapterObserver =
							new SingleDataSetObserver(adapter.getItemId(mSelection), listView, adapter);
					adapter.registerDataSetObserver(adapterObserver);
				}
			}
			// Back or an outside touch reports the same result as the Cancel button: null with
			// cancelled true.
			mListBoxDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					getBrowserClientView().selectPopupMenuItems(null, true);
				}
			});
			mListBoxDialog.show();
		}
	}
}

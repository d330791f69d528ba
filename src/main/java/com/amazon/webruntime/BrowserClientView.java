/*
 * Presents a native browser session inside an Android TextureView. The view hands its
 * SurfaceTexture, touch and key input, IME state and lifecycle changes to native methods, and
 * relays native callbacks to a BrowserClientViewHandler. Each outgoing native call is wrapped in a
 * Runnable or Callable and handed to mExecutor; a Callable that returns a value is passed together
 * with a default value of its result type. connectNewInstance or connectExisting binds the view to
 * a session token through BrowserControl, and disconnect drains mExecutor for up to one second
 * before calling native_Disconnect. JavaScript calls arriving from native code are validated
 * against objects registered through addJavascriptInterface and invoked by reflection, each on a
 * new thread.
 */
package com.amazon.webruntime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.torvolor.android.webkit.BinderErrorHandler;
import com.torvolor.android.webkit.WebTimings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrowserClientView extends TextureView implements TextureView.SurfaceTextureListener {


	static {
	    // Both libraries are loaded when the class is initialised, before any native method here
	    // can be bound. A link failure is rethrown unchecked from the static initializer, so
	    // initialising the class fails with an ExceptionInInitializerError and every later use of
	    // the class fails as well.
	    try {
			System.loadLibrary("webruntime");
			System.loadLibrary("browser_client");
	    } catch (UnsatisfiedLinkError ex) {
	        throw new RuntimeException(ex);
	    }
	}

    private static final Logger log = LoggerFactory.getLogger(BrowserClientView.class);

    // Keys that are left to the default View processing instead of being sent to WebRuntime.
    private static final Set<Integer> UNHANDLED_KEY_CODES = new HashSet<Integer>();
    static {
        // Membership is tested with the boxed key code from getKeyCode. For example, a
        // KEYCODE_BACK down event goes to super.dispatchKeyEvent, while a KEYCODE_DPAD_CENTER down
        // event is sent to native code and consumed.
        UNHANDLED_KEY_CODES.add(KeyEvent.KEYCODE_SEARCH);
        UNHANDLED_KEY_CODES.add(KeyEvent.KEYCODE_MENU);
        UNHANDLED_KEY_CODES.add(KeyEvent.KEYCODE_BACK);
        UNHANDLED_KEY_CODES.add(KeyEvent.KEYCODE_FORWARD);
        UNHANDLED_KEY_CODES.add(KeyEvent.KEYCODE_VOLUME_UP);
        UNHANDLED_KEY_CODES.add(KeyEvent.KEYCODE_VOLUME_DOWN);
    }

    /**
     * connectNewInstance doubles this per failed attempt, capped at MAX_WEBVIEW_CONNECT_TIMEOUT:
     * 1000, 2000, 4000, 8000, 16000, then 32000 ms for each attempt after that.
     */
    private static final int WEBVIEW_CONNECT_TIMEOUT = 1000; // Wait one second for each retry
    private static final int MAX_WEBVIEW_CONNECT_TIMEOUT = 32000; // 32 seconds

    /**
     * Upper bound passed to mExecutor.terminate in disconnect, so disconnect blocks for at most
     * about this long before the native disconnect.
     */
    private static final int WEBVIEW_DISCONNECT_TIMEOUT = 1000; // Wait 1 second for drain

    /**
     * May be null, so every callback below checks it first; without a handler the callback is
     * dropped or answered with a fixed value (false, "" or a dialog-closed reply).
     */
    private BrowserClientViewHandler mBrowserViewClient;
    /**
     * Created in initialize before anything else needs it, because the version check in initialize
     * already runs through it; disconnect terminates it.
     */
    private JNIBinderExecutor mExecutor;
    private View mParentView;
    // This keeps track of all the JS interfaces and the objects that we need to call into.
    // this helps us to skip spurious JS calls.
    private volatile Map<String, Object> mJavascriptInterfaces; 

    /**
     * Starts true, so the first onResume always reaches native_OnResume. Only the tasks queued by
     * onPause and onResume read or change it, so repeated pause or resume requests collapse into
     * one native call.
     */
    private boolean isPaused = true;
    private int mInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS; // Input type as used in setInputType (defaults to TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_NO_SUGGESTIONS)
    /**
     * Fallback applied by setInputType for type 1 and for any unknown type; it has the same value
     * that mInputType starts with.
     */
    private final int defaultInputType = (android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    /**
     * Shared by saveWebArchive and loadWebArchive, so their request ids come from one sequence;
     * both methods are synchronized to keep two callers from getting the same id.
     */
    private int mWebArchiveRequestID;

    // This is what we get from webruntime from the connect function.
    private int mToken;
    
    /**
     * Single-bit flags that native code combines to describe a JavaScript dialog: 1, 2, 4 and 8.
     */
    private static final int kFlagHasOKButton        = 1;
    private static final int kFlagHasCancelButton    = 1 << 1;
    private static final int kFlagHasPromptField    = 1 << 2;
    private static final int kFlagHasMessage        = 1 << 3;

    /**
     * onRunJavaScriptDialog compares these with ==, so only the exact combination matches: alert
     * is 9 (8|1), confirm and confirm-message-box are both 11 (8|1|2), prompt is 15 (8|1|2|4),
     * unload is 0. A value such as 13 matches none of them.
     */
    private static final int kIsJavascriptUnload    = 0;
    private static final int kIsJavascriptAlert        = (kFlagHasMessage | kFlagHasOKButton);
    private static final int kIsJavascriptConfirm   = (kIsJavascriptAlert | kFlagHasOKButton | kFlagHasCancelButton);
    private static final int kIsConfirmMessageBox    = (kFlagHasMessage | kFlagHasOKButton | kFlagHasCancelButton);
    private static final int kIsJavascriptPrompt    = (kIsJavascriptAlert | kFlagHasOKButton | kFlagHasCancelButton | kFlagHasPromptField);


    //  JavaScript TransporterClass 
    private class JavaScriptTransporter {
    	
    	/**
    	 * Immutable holder that carries one JavaScript call (interface name, method name,
    	 * declared-method index and arguments) from onJavascriptCall to the thread that runs
    	 * executeJSCall.
    	 */
    	public JavaScriptTransporter (String interfaceName, String methodName,int index, Object []data) {
    		this.mInterfaceName = interfaceName;
    		this.mMethodName = methodName;
    		this.mIndex = index;
    		this.mData = data;
    	}
    	final String mInterfaceName;
    	final String mMethodName;
    	final int mIndex;
    	final Object[] mData;
    }

    /**
     * Native entry points bound from the libraries loaded above. The public wrappers below call
     * them from inside tasks handed to mExecutor rather than directly on the caller's thread.
     */
    private native int native_ChangeSurfaceTexture(SurfaceTexture surface);
    
    private native int native_InvalidateSurfaceTexture(SurfaceTexture surface);
    private native int native_SetSurfaceTexture(SurfaceTexture surface);
    private native int native_OnTouchEvent(MotionEvent event);
    private native int native_GetToken();
    /**
     * Still reached through loadFirstUrl; loadUrl uses native_loadUrl instead.
     */
    @Deprecated
    private native int native_Navigate(String url);
    @Deprecated
    private native int native_NavigateStop();
    @Deprecated
    private native int native_NavigateReload();
    @Deprecated
    private native int native_NavigateBack();
    @Deprecated
    private native int native_NavigateForward();
    private native int native_OnKeyEvent(KeyEvent event);
    private native void native_OnConfigChange();
    private native void native_OnPause();
    private native void native_OnResume();
    
    private native void native_Disconnect(); // Disconnect from the WebRuntime.

    // Methods which do not require, view specific matching.
    private native boolean native_isValidVersion();
    /**
     * native_getRemoteVersion packs the API version into its low 16 bits and a sub-version above
     * them; connect splits the two.
     */
    private native int native_getLocalVersion();
    private native int native_getRemoteVersion();

    // Handle the Player specific calls. 
    private native void native_OnPlayerPlaybackError(int errorAction);
    private native void native_OnPlayerPlaybackEnded(boolean stopped);
    private native void native_OnPlayerDestroyed();
    private native void native_OnPlayerPrepared(int videoWidth, int videoHeight);
    private native void native_OnPlayerPlaybackPlaying();
    private native void native_OnPlayerPlaybackPaused();
    private native void native_OnPlayerPlaybackDuration(int duration);
    private native void native_OnPlayerTimeUpdate(int time);
    private native void native_OnPlayerRateChanged(int rate);
    private native void native_clipboardCopy();
    private native void native_clipboardCut();
    private native void native_clipboardPaste();
    private native void native_clipboardSelectAll();
    private native void native_clipboardUnselect();
    private native void native_onSelectingPopupMenuItems(int[] selected_indices, boolean wasCancelled);
    private native void native_pauseTimers();
    private native void native_resumeTimers();
    private native void native_setFindIsUp(boolean isUp);
    private native int native_findAll(String findWhat);
    private native int native_findAllAsync(String findWhat);
    private native void native_findNext(boolean forward);
    private native void native_clearMatches();
    private native void native_shouldAllowPinchZoom(boolean enable);
    private native void native_fitContentToWidth();
    private native int native_getTextSize();
    private native void native_setTextSize(int value);
    private native void native_addJavascriptInterface(String interfaceName, String []methods);
    private native void native_removeJavascriptInterface(String interfaceName);
    private native boolean native_restoreNavigationEntries(byte[][] data, int index);
    private native void native_saveWebArchive(String basename, int resultID);
    private native void native_loadWebArchive(String basename, int resultID);
    
    private native void native_createWindowResult(int newTabToken, boolean result);

    // Handle's JavaScript Javascript dialog
    private native void native_onDialogClosed(String resultString, boolean result);
    
    // Navigation Methods.
    private native double native_getProgress();
    private native String native_getOriginalURL();
    private native String native_getUrl();
    private native String native_getTitle();
    private native Bitmap native_getFavicon();
    private native boolean native_canGoBack();
    private native boolean native_canGoForward();
    private native void native_goBack();
    private native void native_goForward();
    private native void native_reload();
    private native void native_stopLoading();
    private native void native_loadUrl(String url);
    private native void native_loadUrl(String url, String extraHeaders);
    
    private native void native_clearHistory();
    
    private native Bitmap native_capturePicture();
    private native void native_clearCache(boolean includeDiskFiles);
    private native void native_clearFormData();
    
    private native void native_clearSSLPreferences();
    private native void native_geolocationAllow(String origin);
    private native Set<String> native_geolocationGetOrigins();
    private native boolean native_geolocationGetAllowed(String originAndRegion);
    private native void native_geolocationClear(String originAndRegion);
    private native void native_geolocationClearAll();
    private native void native_clearPasswords();
    
    // SSL error handling
    private native void native_sslErrorProceed(int errorDelegate);
    private native void native_sslErrorDontProceed(int errorDelegate); 
    private native void native_geolocationPermissionResult(String origin, boolean allowed, boolean retain);
    
    private native void native_httpAuthProceed(int handler, String username, String password, boolean savePassword);
    private native void native_httpAuthCancel(int handler);
    
    // Load Data.
    private native void native_loadData(String data, String mimeType, String encoding);
    
    private native int native_initiateCapturePicture(int clipRectLeft, int clipRectTop, int clipRectRight,
                    int clipRectBottom, int picWidth, int picHeight);
    private native void native_setMinimumScrollY(int scrollY);

    /**
     * True after onInputTypeChange has shown the soft keyboard and cleared when this view hides
     * it; dispatchKeyEventPreIme reads it to decide whether a back key should only dismiss the
     * keyboard.
     */
    private boolean mIskeyboardShowing;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so
     * everything posted here runs on that thread.
     */
    private Handler mHandler = new Handler();


    /**
     * Maps the numeric type from native code to an Android InputType and reports whether a
     * keyboard should be shown. Type 0 returns false and leaves mInputType untouched. For example,
     * type 2 gives TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD | TYPE_TEXT_FLAG_NO_SUGGESTIONS
     * and returns true, and type 9 falls back to defaultInputType and still returns true.
     */
    private boolean setInputType(int type) {
        switch (type) {
            case 0:
                log.trace("setInputType TEXT_INPUT_TYPE_NONE");
                break;
            case 1:
                log.trace("setInputType TEXT_INPUT_TYPE_TEXT");
                mInputType = defaultInputType;
                break;
            case 2:
                log.trace("setInputType TEXT_INPUT_TYPE_PASSWORD");
                mInputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                break;
            case 3:
                log.trace("setInputType TEXT_INPUT_TYPE_SEARCH");
                mInputType = InputType.TYPE_TEXT_VARIATION_FILTER | InputType.TYPE_CLASS_TEXT;
                break;
            case 4:
                log.trace("setInputType TEXT_INPUT_TYPE_EMAIL");
                mInputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT;
                break;
            case 5:
                log.trace("setInputType TEXT_INPUT_TYPE_NUMBER");
                mInputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case 6:
                log.trace("setInputType TEXT_INPUT_TYPE_TELEPHONE");
                mInputType = InputType.TYPE_CLASS_PHONE;
                break;
            case 7:
                log.trace("setInputType TEXT_INPUT_TYPE_URL");
                mInputType = InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT;
                break;
            default:
                log.trace("setInputType UNKNOWN " + type + " using default");
                mInputType = defaultInputType;
                break;
         }
        // Applied after the switch, so every case, including the number and phone classes, ends up
        // with the no-suggestions flag.
        mInputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS; //do not affect autocomplete functionality of soft keyboard
        // Only type 0 means hide; every other value, even an unknown one, asks for the keyboard.
        return type != 0;
    }

    /**
     * Posts the IME work to mHandler so that InputMethodManager calls and the mIskeyboardShowing
     * update run on the handler's thread, whichever thread calls this method.
     */
    public void onInputTypeChange(final int type) {

        log.trace("Chrome onInputTypeChange {}", type);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mgr != null) {
                    // setInputType must update mInputType before restartInput, because
                    // restartInput makes the framework call onCreateInputConnection again, which
                    // copies mInputType into EditorInfo; showSoftInput then opens the keyboard
                    // configured that way.
                    if (setInputType(type)) {
                        log.trace("Chrome onVirtualKeyboardShow {}", type);
                        mgr.restartInput(BrowserClientView.this);
                        mgr.showSoftInput(BrowserClientView.this, 0);
                        mIskeyboardShowing = true;
                    }
                    else {
                        log.trace("onVirtualKeyboardHide");
                        // The keyboard is hidden, and the flag cleared, only when the IME is
                        // currently attached to this view; otherwise mIskeyboardShowing keeps its
                        // previous value.
                        if (mgr.isActive(BrowserClientView.this)) {
                            mgr.hideSoftInputFromWindow(BrowserClientView.this.getWindowToken(), 0);
                            mIskeyboardShowing = false;
                        }
                    }
                }
                else {
                    log.error("Unable to retrieve an InputMethodManager");
                }
            }
        });
    }


    /**
     * Lets the framework build the connection, then overrides two fields: IME_FLAG_NO_FULLSCREEN
     * keeps the keyboard from taking over the whole screen in landscape, and inputType is whatever
     * the last setInputType chose.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        log.trace("onCreateInputConnection {}", mInputType);

        InputConnection ic = super.onCreateInputConnection(outAttrs);
        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_FULLSCREEN;
        outAttrs.inputType = this.mInputType;
        return ic;
    }

    /**
     * Goes through the same posted path as a native request with type 0, so hiding also happens on
     * the handler's thread.
     */
    private void hideKeyboard() {
        onInputTypeChange(0); // TEXT_INPUT_TYPE_NONE
    }


    public void onInstallWebApp(String filepath) {

    }

    // Connect to a new session.
    public int connectNewInstance() {
    	// -1 from connect means createView failed. Passing token 0 to connect asks for a new view
    	// rather than an existing one. After ten failed attempts, or an interrupt, the method
    	// throws instead of returning -1.
    	int tkn = -1;
        int delayMilliseconds = WEBVIEW_CONNECT_TIMEOUT;
    	// At most ten attempts. Each failure sleeps before the next try, the tenth included:
    	// 1+2+4+8+16 seconds, then five sleeps of 32, for up to 191 seconds in total.
    	for(int i=10 /*Retry 10 times*/ ; tkn == -1 && i > 0; i--) {
	    	tkn = connect(0);
            if(tkn == -1) {
                try {
                    Thread.sleep(delayMilliseconds);
                } catch (InterruptedException ex) {
                    log.error("interrupted while waiting for next connect attempt");
                    // Restores the interrupt flag for the caller and stops retrying; tkn is still
                    // -1, so the RuntimeException below is thrown.
                    Thread.currentThread().interrupt();
                    break;
                }
                // Keep increasing the connect wait time to avoid spamming WebRuntime while it's running out of resources.
                delayMilliseconds = Math.min(delayMilliseconds * 2, MAX_WEBVIEW_CONNECT_TIMEOUT);
            }
    	}
    	if(tkn == -1) {
    		throw new RuntimeException("Unable to connectNewInstance of BrowserClientView");
    	}
    	// The token is stored only after a successful connect, so getToken keeps its old value
    	// when the method throws.
    	setToken(tkn);
    	return tkn;
    }


    // Connect to the newly created window.
    private int connect(final int token) {

        log.trace("Send connect {}", token);

        // BrowserControl returns the session token for this view, or -1 on failure. The version
        // check below is queued only for a successful token.
        int tkn = BrowserControl.GetInstance().createView(this, token);
    	if(tkn != -1) {
    		// Perform connect specific calls..
    		mExecutor.run(new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					// Get the remote version.
		            int remoteVersionFull = native_getRemoteVersion();
		            // Example: a remote value of 0x00030005 gives API version 5 here and
		            // sub-version 3 from the shift in the log below.
		            int val = (remoteVersionFull & 0x0000FFFF);
		            int localVersion;
		            localVersion = native_getLocalVersion();
		            // The remote side must be at least as new as the local library. If local is 6
		            // and remote is 5, LibraryMismatchException is thrown inside the Callable. If
		            // local is 4 and remote is 5, only a warning is logged.
		            if (val != localVersion) {
		                if (localVersion > val) {
					        String errmsg = "Mismatched API VERSIONS Expected >= "
						    + localVersion + " Got" + val;
		                    throw new LibraryMismatchException(errmsg, val, localVersion);
		                } else {
		                    log.warn("WebRuntime is at version {} , Local Version is {}", val, localVersion);
		                }
		            } else {
		                log.info("WebRuntime is running at version {}, subVersion {}", val, (remoteVersionFull >> 16));
		            }
		            return null;
				}
    			
    		}, null);
    	}
        return tkn;
    }
    
    /**
     * Binds this view to a session that already exists, such as a token passed to onCreateWindow.
     * connect's return value is not checked, and the token is stored afterwards in any case.
     */
    public void connectExisting(int tkn) {
    	log.trace("Connect Existing {} ", tkn);
    	connect(tkn);
    	setToken(tkn);
    }

    public void setToken(int tkn) {
    	mToken = tkn;
    }

    public int getToken() {
    	return mToken;
    }

    /**
     * Order matters: queued tasks get up to WEBVIEW_DISCONNECT_TIMEOUT to finish before
     * native_Disconnect, so native calls already requested are not cut off by the disconnect.
     */
    public void disconnect() {
        
       	log.trace("disconnect");

        // Wait here to ensure that all the queued actions have been drained before disconnect.
        try {
            mExecutor.terminate(WEBVIEW_DISCONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            // An interrupt during the drain is logged and the disconnect still goes ahead.
            log.error("interrupted while draining pending tasks", ex);
        }

        try {
            // The native side reports that it has no view to disconnect with
            // IllegalArgumentException; that case is logged rather than propagated.
            native_Disconnect();
        }catch(IllegalArgumentException ex) {
        	log.error("Unable to find view for disconnect", ex);
        }
    }

   /**
    * Shared by all three constructors. The executor is built first because the library version
    * check runs through it, and a failed check aborts construction with a RuntimeException.
    */
   private void initialize (Context c) {
        log.trace("Init");

        mExecutor = new JNIBinderExecutor(BinderErrorHandler.getInstance());
        mWebArchiveRequestID = 0;
        mIskeyboardShowing = false;
        // false is the default given to the executor for this call, and it is treated the same as
        // a real version mismatch.
        boolean isValue = mExecutor.run(new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				return native_isValidVersion();	
			}
        }, false);
        
        if(isValue == false) {
        	throw new RuntimeException("Invalid Dynamic library versions");
        } else {
        	log.trace("Loaded Dynamic libraries correctly");
        }
       
	    BrowserControl.GetInstance().sendDisplayDeviceInfo(c);
        // Registers this view as its own SurfaceTexture listener so that the surface callbacks
        // below can forward the texture to native code.
        setSurfaceTextureListener(this);
        // Making the view focusable, including in touch mode, is what lets it receive key events
        // and become the IME target.
        setFocusableInTouchMode(true);
        setFocusable(true);

    }

    /**
     * Each constructor passes its arguments to TextureView and then runs initialize, so the
     * library check and listener setup happen for every construction path.
     */
    public BrowserClientView(Context context) {
        super(context);
        initialize(context);
    }

    public BrowserClientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public BrowserClientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public BrowserClientViewHandler getBrowserClientViewHandler() {
        return mBrowserViewClient;
    }

    public void setBrowserClientViewHandler(BrowserClientViewHandler clnt) {
    	mBrowserViewClient = clnt;
    }

    public void setParent(View v) {
    	mParentView = v;
    }

    public void loadFirstUrl(final String url) {
    	// Unlike loadUrl, this goes through the deprecated native_Navigate entry point.
    	log.trace("LoadFirstURL {}", url);
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_Navigate(url);
			}
    		
    	});
    }

    public void loadUrl(final String url) {
    	log.trace("loadUrl {} {} ", getToken(),url);
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_loadUrl(url);
			}
    		
    	});
    }

    public void loadUrl(final String url, Map<String, String> extraHeaders) {
        // The header block is built on the caller's thread before queuing, so later changes to the
        // map do not reach the task. Each entry becomes "Name: value" plus a newline; for example,
        // X-A=1 and X-B=2 give "X-A: 1\nX-B: 2\n", in the map's iteration order. An empty map
        // gives "".
        final StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> hdr : extraHeaders.entrySet()) {
          sb.append(hdr.getKey()).append(": ").append(hdr.getValue()).append('\n');
        }
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_loadUrl(url, sb.toString());
			}
    		
    	});
    }

    /**
     * Like the other void wrappers in this class, this queues the native call and returns without
     * waiting for a result.
     */
    public void reload() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_reload();
			}
    		
    	});
    }

    public void stop() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_stopLoading();
			}
    		
    	});
    }

    public void back() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_goBack();
			}
    		
    	});
    }

    public void forward() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_goForward();
			}
    		
    	});
    }

    /**
     * "" is the default handed to the executor with this call; getOriginalUrl and getTitle use the
     * same default.
     */
    public String getUrl() {
    	return mExecutor.run(new Callable<String>() {

			@Override
			public String call() throws Exception {
				return native_getUrl();
			}
    	}, "");
    }

    public String getOriginalUrl() {
    	return mExecutor.run(new Callable<String>() {

			@Override
			public String call() throws Exception {
				return native_getOriginalURL();
			}
    	}, "");
    }

    public String getTitle() {
    	return mExecutor.run(new Callable<String>() {

			@Override
			public String call() throws Exception {
				return native_getTitle();
			}
    	}, "");
    }

    /**
     * null is the default handed to the executor with this call, so callers must handle a null
     * Bitmap.
     */
    public Bitmap getFavicon() {
    	return mExecutor.run(new Callable<Bitmap>() {

			@Override
			public Bitmap call() throws Exception {
				return native_getFavicon();
			}
    		
    	},null);
    }

    public boolean canGoBack() {
    	return mExecutor.run(new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				return native_canGoBack();
			}
    		
    	}, false);
    }

    public boolean canGoForward() {
    	return mExecutor.run(new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				return native_canGoForward();
			}
    	}, false);
    }

    public void clearCache(final boolean includeDiskFiles) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_clearCache(includeDiskFiles);
			}
    	});
    }

    public void clearHistory() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_clearHistory();
			}
    	});
    }


    public void clearFormData() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_clearFormData();
			}
    	});
    }

    /**
     * Reply for a session creation request; newTabToken identifies the new session and result says
     * whether it was accepted.
     */
    public void createWindowResult(final int newTabToken, final boolean result) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_createWindowResult(newTabToken, result);
			}
    	});
    }

    /**
     * The outer array and the index are passed as given; false is the default handed to the
     * executor with the call.
     */
    public boolean restoreNavigationEntries(final byte[][] array, final int index) {
    	return mExecutor.run(new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				return native_restoreNavigationEntries(array, index);
			}
    	},false);
    }


    /**
     * Native code calls the on* methods below to report events. Each one forwards its arguments
     * unchanged to the handler when one is set and drops the event otherwise.
     */
    public void onExceededDatabaseQuota(String url, String id, long currentquota, long estimatedSize, long totalUsedQuota) {
        log.trace("onExceededDatabaseQuota {} {} {} {} {}", url, id, currentquota, estimatedSize, totalUsedQuota);
        if (mBrowserViewClient != null) {
        	mBrowserViewClient.onExceededDatabaseQuota(url, id, currentquota, estimatedSize, totalUsedQuota);
        }
    }

    public void onProgressChanged(double progress) {
        log.trace("onProgressChanged {}", progress);
        if (mBrowserViewClient != null) {
	        mBrowserViewClient.onProgressChanged(progress);
        }
    }

    public void onReachedMaxAppCacheSize(long spaceneeded, long totalusedquota) {
        log.trace("onReachedMaxAppCacheSize {} {} ", spaceneeded, totalusedquota);
        if (mBrowserViewClient != null) {
	        mBrowserViewClient.onReachedMaxAppCacheSize(spaceneeded, totalusedquota);
        }
    }

    public void onReceivedTitle(String title) {
        log.trace("onReceivedTitle {}", title);
        if (mBrowserViewClient != null)  {
	        mBrowserViewClient.onReceivedTitle(title);
        }
    }

    public void onReceivedTouchIconUrl(String url, boolean precomposed) {
        log.trace("onReceivedTouchIconUrl {} {} ", url, precomposed);
        if (mBrowserViewClient != null) {
	        mBrowserViewClient.onReceivedTouchIconUrl(url, precomposed);
        }
    }

    public void onReceivedIcon(android.graphics.Bitmap bmp) {
    	log.trace("onReceivedIcon");
        if (mBrowserViewClient != null) {
	        mBrowserViewClient.onReceivedIcon(bmp);
        }
    }

    public void onCloseWindow() {
        if (mBrowserViewClient != null) {
	        mBrowserViewClient.onCloseWindow();
        }
    }

    public void onLoadResource(String url) {
        log.trace("onLoadResource {}", url);
        if (mBrowserViewClient != null) {
	        mBrowserViewClient.onLoadResource(url);
        }
    }

    public void onPageStarted(String url, android.graphics.Bitmap favicon) {
        log.trace("OnPageStarted {}", url);
        if (mBrowserViewClient != null) {
	        mBrowserViewClient.onPageStarted(url, favicon);
        }
    }

    /**
     * Progress is pushed to 1.0 before the finish event, so a handler that only watches progress
     * also sees completion.
     */
    public void onPageFinished(String url) {
        log.trace("onPageFinished {}", url);
        if (mBrowserViewClient != null) {
	        mBrowserViewClient.onProgressChanged(1.0);
	        mBrowserViewClient.onPageFinished(url);
        }
    }

    public void onReceivedError(int errorcode, String description, String url) {
        log.trace("onReceivedError {}", url);

        if (mBrowserViewClient != null) {
        	mBrowserViewClient.onReceivedError(errorcode, description, url);
        }
    }

    public void onReceivedHttpAuthRequest(int handler, String host, String realm) {
        log.trace("onReceivedHttpAuthRequest {} {}", host, realm);
        if (mBrowserViewClient != null) {
        	 mBrowserViewClient.onReceivedHttpAuthRequest(handler, host, realm);
        }
    }

    public void onReceivedHttpAuthCredentials(int handler, String username, String password) {
        if (mBrowserViewClient != null) {
        	mBrowserViewClient.onReceivedHttpAuthCredentials(handler, username, password);
        }
    }

    /**
     * Without a handler the request is declined with false.
     */
    public boolean onCreateWindow(int token, boolean usergesture) {
       	log.trace("OnCreateWindow for {}", token);
       	if (mBrowserViewClient != null) {
       		 return mBrowserViewClient.onCreateWindow(token, usergesture);
        }
       	return false;
    }

    // SurfaceTexture's for surface texture events.
    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, int width, int height) {
    	// Only the SurfaceTexture reaches native code; the new width and height are logged nowhere
    	// and not passed on.
    	log.trace("onSurfaceTextureSizeChanged");
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_ChangeSurfaceTexture(surface);
			}
    	});
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
    	log.trace("onSurfaceTextureAvailable");
    	// Hands the new surface to native code so it can start rendering into this view.
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_SetSurfaceTexture(surface);
			}
    		
    	});

    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
    	log.trace("onSurfaceTextureDestroyed");
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				// The native side is told to stop using the surface in a queued task.
				native_InvalidateSurfaceTexture(surface);
			}
    		
    	});
        // Returning true tells TextureView that it may release the SurfaceTexture itself once this
        // method returns.
        return true;
    }

    /**
     * Nothing needs doing here, because frames are produced by the native side rather than drawn
     * by this view.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Do nothing ... onFrameAvailable is implicit
    }

    // Touch Event Handler for WebView
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
    	// The framework may recycle the MotionEvent passed in once onTouchEvent returns, so the
    	// queued task gets its own copy.
    	final MotionEvent copy = MotionEvent.obtain(event);
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_OnTouchEvent(copy);
				// The copy is recycled right after the native call, so native code must not keep
				// the event beyond that call.
				copy.recycle();
			}
    	});
        // Every touch is consumed, so this view receives the whole gesture and no parent handles
        // it.
        return true;
    }

    /**
     * Key code compared in dispatchKeyEventPreIme; the value is used as it stands.
     */
    private static final int LEGACY_BACK_KEYCODE = 1002;

    /**
     * Runs before the IME sees the key. On key-up of LEGACY_BACK_KEYCODE while this view has the
     * keyboard showing, the key only closes the keyboard and is consumed, so the page never
     * receives that back press.
     */
    @Override
    public boolean dispatchKeyEventPreIme(final KeyEvent event) {
        /* Adding Support for allowing IME to suppress Back */
        if (mIskeyboardShowing && event.getKeyCode() == LEGACY_BACK_KEYCODE && event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // If the IME is not attached to this view, the event falls through to return false and
            // normal dispatch continues.
            if (mgr != null && mgr.isActive(this)) {
                mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
                mIskeyboardShowing = false;
                return true;
            }
        }

        return false;
    }

    // Keymapper
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Down and up events are forwarded to native code and consumed unless their key code is in
        // UNHANDLED_KEY_CODES. ACTION_MULTIPLE is always forwarded. Any other action goes to the
        // superclass.
        log.trace("dispatchKeyEvent {}", getToken());

        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
        case KeyEvent.ACTION_UP:
            // The event object itself is captured by the queued task; no copy is made here, unlike
            // in onTouchEvent.
            if (!UNHANDLED_KEY_CODES.contains(event.getKeyCode())) {
                mExecutor.run(new Runnable() {

                    @Override
                    public void run() {
                        native_OnKeyEvent(event);
                    }
                });

                return true;
            } else {
                /* for majority of the default key UP/DOWN event, need to super class processing */
                log.warn("unexpected action: " + event.getAction());
                // This break exits the switch instead of falling into the ACTION_MULTIPLE case, so
                // the event reaches super.dispatchKeyEvent below.
                break;
            }
        // Repeated or character-sequence events are forwarded regardless of key code, so even keys
        // in UNHANDLED_KEY_CODES reach native code in this form.
        case KeyEvent.ACTION_MULTIPLE:
            mExecutor.run(new Runnable() {

                @Override
                public void run() {
                    native_OnKeyEvent(event);
                }
            });

            return true;
        default:
            log.warn("unexpected action: " + event.getAction());
            break;
        }

        // Reached for keys in UNHANDLED_KEY_CODES and for unknown actions, so the system handles
        // back, menu, search, volume and so on.
        return super.dispatchKeyEvent(event);
    }

    /**
     * The isPaused check happens inside the task, not on the caller's thread. For example, a
     * detach followed by a GONE visibility change results in one native_OnPause.
     */
    public void onPause() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
		        if (!isPaused) {
		        	log.trace("onPause {}",mToken);
		            native_OnPause();
		            isPaused = true;
		        }
			}
    	});
    }

    /**
     * Called from attach, from visibility and focus changes, and from resumeIfVisible; only the
     * first of several consecutive resumes reaches native_OnResume.
     */
    public void onResume() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
		        if (isPaused) {
		        	log.trace("onResume {}",mToken);
		            native_OnResume();
		            isPaused = false;
		        }
			}
    		
    	});
    }

    /**
     * isShown is true only while this view and all of its ancestors are visible and it is attached
     * to a window, so a hidden view stays paused.
     */
    public void resumeIfVisible() {
        if (isShown()) {
            onResume();
        }
    }

    /**
     * super runs first so the view is fully attached before native rendering resumes.
     */
    @Override
    protected void onAttachedToWindow() {
    	log.trace("onAttachedToWindow");
        super.onAttachedToWindow();
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
    	log.trace("onDetachedFromWindow");
        super.onDetachedFromWindow();
        // The keyboard is hidden before pausing, so a detached view does not leave the IME open
        // for its input.
        hideKeyboard();
        onPause();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // INVISIBLE and GONE both pause; other values only log.
        switch (visibility) {
        case VISIBLE:
        	log.info("onVisibility changed to VISIBLE");
            onResume();
            break;
        case INVISIBLE:
        	log.info("onVisibility changed to INVISIBLE ");
            onPause();
            break;
        case GONE:
        	log.info("onVisibility changed to GONE");
            onPause();
            break;
        default:
        	log.info("onVisibility changed to Unknown");
            break;
        }
    }

    /**
     * Gaining window focus resumes the session; losing it does not pause. In both cases the IME is
     * told about the focus change.
     */
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
        log.trace("onWindowFocusChanged {} ", hasFocus);
        super.onWindowFocusChanged(hasFocus);
        
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
	     	onResume();
        }

        updateInputMethodManagerFocus(hasFocus);
    }

    /**
     * Calls InputMethodManager's focusIn or focusOut by reflection, so there is no compile-time
     * dependency on either method. Where getMethod cannot find or call the method, the exception
     * is logged and focus handling continues without it.
     */
    private void updateInputMethodManagerFocus(boolean hasFocus) {
        InputMethodManager imm;
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (hasFocus) {
                try {
                    // getMethod only finds public methods, including inherited ones, with exactly
                    // one View parameter.
                    Method m = imm.getClass().getMethod("focusIn", new Class<?>[]{View.class});
                    if (m != null) {
                        m.invoke(imm, this);
                    }
                }
                catch (NoSuchMethodException noSuchMethodException) {
                    log.error("unable to find the focusOut method", noSuchMethodException);
                }
                catch (SecurityException securityException) {
                    log.error("security exception while trying to find the focusIn method", securityException);
                }
                catch (InvocationTargetException invocationException) {
                    log.error("error while trying to call the focusOut method", invocationException);
                }
                catch (IllegalAccessException illegalAccessException) {
                    log.error("error while trying to call the focusIn method", illegalAccessException);
                }
            }
            else {
                try {
                    Method m = imm.getClass().getMethod("focusOut", new Class<?>[]{View.class});
                    if (m != null) {
                        m.invoke(imm, this);
                    }
                }
                catch (NoSuchMethodException noSuchMethodException) {
                    log.error("unable to find the focusOut method", noSuchMethodException);
                }
                catch (SecurityException securityException) {
                    log.error("security exception while trying to find the focusIn method", securityException);
                }
                catch (InvocationTargetException invocationException) {
                    log.error("error while trying to call the focusOut method", invocationException);
                }
                catch (IllegalAccessException illegalAccessException) {
                    log.error("error while trying to call the focusIn method", illegalAccessException);
                }
            }
        }
    }

    /**
     * The clipboard wrappers only queue the native command; clipboard contents move through the
     * onHasClipboardData, onSetClipboardData and onGetClipboardData callbacks further down.
     */
    public void clipboardCopy() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_clipboardCopy();
			}
    	});
    }

    public void clipboardPaste() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_clipboardPaste();
			}
    	});
    }

    public void clipboardCut() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_clipboardCut();
			}
    		
    	});
    }

    public void clipboardSelectAll() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_clipboardSelectAll();
			}
    	});
    }

    public void clipboardUnselect() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_clipboardUnselect();
			}
    	});
    }

    //PlayBack Callbacks
    public void onPlayerPlaybackError(final int err) {
    	// The onPlayer* methods report player state into native code through the executor. The
    	// player* methods further down go the other way, from native code to the handler.
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_OnPlayerPlaybackError(err);
			}
    	});
    }

    public void onPlayerPlaybackEnded(final boolean userStopped) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_OnPlayerPlaybackEnded(userStopped);
			}
    	});
    }

    public void onPlayerDestroyed() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_OnPlayerDestroyed();
			}
    	});
    }

    public void onPlayerPrepared(final int width, final int height) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_OnPlayerPrepared(width, height);
			}
    	});
    }

    public void onPlayerPlaybackPlaying() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_OnPlayerPlaybackPlaying();
			}
    	});
    }

    public void onPlayerPlaybackPaused() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_OnPlayerPlaybackPaused();
			}
    	});
    }

    public void onPlayerPlaybackDuration(final int duration) {
    	
    	mExecutor.run(new Runnable() {
			@Override
			public void run() {
				native_OnPlayerPlaybackDuration(duration);
			}
    	});
    }

    public void onPlayerTimeUpdate(final int time) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_OnPlayerTimeUpdate(time);
			}
    	});
    }

    public void onPlayerRateChanged(final int rate) {
    	mExecutor.run(new Runnable() {
			@Override
			public void run() {
				native_OnPlayerRateChanged(rate);
			}	
    	});
    }

    /**
     * The task captures the array reference, so changes the caller makes to selected_indices
     * before the task runs are visible to native code.
     */
    public void selectPopupMenuItems(final int[] selected_indices, final boolean wasCancelled) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_onSelectingPopupMenuItems(selected_indices, wasCancelled);
			}
    	});
    }

    /**
     * pauseTimers and resumeTimers act independently of the isPaused state kept by onPause and
     * onResume.
     */
    public void pauseTimers() {
    	log.trace("pauseTimers");
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_pauseTimers();
			}
    	});
    }

    public void resumeTimers() {
    	log.trace("resumeTimers");
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_resumeTimers();
			}
    	});
    }

    /**
     * flattenedData is passed on unchanged as a byte array; this class does not interpret it.
     */
    public void onNavEntryEvent(int event, int url_id, String url,
            String title, android.graphics.Bitmap favicon, byte[] flattenedData) {
        
        log.trace("onNavEntryEvent for {}", url_id);
        if (mBrowserViewClient != null) {
	        mBrowserViewClient.onNavEntryEvent(event, url_id, url, title, favicon, flattenedData);
        }
    }

    public void onNavListPruned(int[] ids) {
        // The log reads ids.length, so a null array fails here, before the handler is reached.
        log.trace("onNavEntryPruned {}", ids.length);
        if (mBrowserViewClient != null) {
	        mBrowserViewClient.onNavListPruned(ids);
        }
    }

    /**
     * The errorDelegate value handed to the handler has the same name as the argument that
     * sslErrorProceed and sslErrorDontProceed pass back to native code.
     */
    public void onSslError(int errorDelegate, int errorCode, byte[] x509der, String url) {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.onSslError(errorDelegate, errorCode, x509der, url);
    	}
    }
    
    public void sslErrorProceed(final int errorDelegate) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_sslErrorProceed(errorDelegate);
			}
    		
    	});
    }
    
    public void sslErrorDontProceed(final int errorDelegate) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_sslErrorDontProceed(errorDelegate);
			}
    		
    	});
    }

    /**
     * With a handler set, a video MIME type that is not marked as an attachment is played full
     * screen instead of downloaded. For example, "video/mp4" with "inline" plays, while
     * "video/mp4" with "Attachment; filename=a.mp4" goes to onDownloadStart. Without a handler
     * nothing happens.
     */
    public void onDownloadStart(final String url, final String userAgent,
            final String contentDisposition, final String mimetype, final long contentLength) {
    	 if (mBrowserViewClient != null) {
    		 if(mimetype.startsWith("video/") && !isExplicitDownload(contentDisposition)){
    			 mBrowserViewClient.onPlayVideoFullScreen(url);
    		 }
    		 else{
    			 mBrowserViewClient.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    		 }
    	 }
    }

    private boolean isExplicitDownload(final String contentDisposition) {
        // Case-insensitive match of the first ten characters against "attachment". Null, or any
        // value shorter than ten characters, counts as not an attachment.
        return contentDisposition != null && contentDisposition.regionMatches(true, 0, "attachment", 0, 10);
    }

    /**
     * The two coordinate pairs are passed on unchanged; this class does not order or check them.
     */
    public void onSelectionChanged(boolean selected, int x1, int y1, int x2, int y2,
            boolean editable) {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.onSelectionChanged(selected, x1, y1, x2, y2, editable);
    	}
    }

    public void onShowPopupMenu(boolean multiple, String[] items_array, int[] selected_array,
            int[] enabled_array) {
        log.trace("atv: WebView onShowPopupMenu" + multiple);
        if (mBrowserViewClient != null) {
        	mBrowserViewClient.onShowPopupMenu(multiple, items_array, selected_array, enabled_array);
        }
    }

    /**
     * Without a handler native code is told there is no clipboard data; onGetClipboardData answers
     * "" in the same case.
     */
    public boolean onHasClipboardData() {
        if (mBrowserViewClient != null) {
        	return mBrowserViewClient.onHasClipboardData();
        }
        return false;
    }

    public void onSetClipboardData(String data) {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.onSetClipboardData(data);
    	}
    }

    public String onGetClipboardData() {
    	if (mBrowserViewClient != null) {
    		return mBrowserViewClient.onGetClipboardData();
    	}
    	return "";
    }

    public void invokePastePopup() {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.invokePastePopup();
    	}
    }

    public void hidePastePopup() {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.hidePastePopup();
    	}
    }

    public boolean shouldOverrideLoading(String url) {
        boolean result = false;
        if (mBrowserViewClient != null && url != null) {
            if (url.startsWith("rtsp://")) {
                mBrowserViewClient.onPlayVideoFullScreen(url);
                result = true;
            } else {
                result = mBrowserViewClient.shouldOverrideLoading(url);
            }
        }

        return result;
    }

    public void onHold(int x, int y, boolean insideScrollableElement) {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.onHold(x, y, insideScrollableElement);
    	}
    }

    public void fitContentToWidth() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_fitContentToWidth();
			}
    	});
    }

    public void shouldAllowPinchZoom(final boolean allow) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_shouldAllowPinchZoom(allow);
			}
    		
    	});
    }

    /**
     * 2 is the default handed to the executor for this call; the meaning of the number belongs to
     * the native side.
     */
    public int getTextSize() {
    	return mExecutor.run(new Callable<Integer>() {

			@Override
			public Integer call() throws Exception {
				return native_getTextSize();
			}
    	},2);
    }

    public void setTextSize(final int size) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_setTextSize(size);
			}
    	});
    }

    public void onReceivedFindAllResult(int requestID) {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.onReceivedFindAllResult(requestID);
    	}
    }

    public void onFindResultReceived(int numberOfMatches, int activeMatchOrdinal, boolean isDoneCounting) {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.onFindResultReceived(numberOfMatches, activeMatchOrdinal, isDoneCounting);
    	}
    }

    /**
     * findAll returns the native result, with -1 as the executor default. findAllAsync returns an
     * id in the same way, and results are reported later through onReceivedFindAllResult and
     * onFindResultReceived.
     */
    public int findAll(final String find) {
    	return mExecutor.run(new Callable<Integer>() {

			@Override
			public Integer call() throws Exception {
				return native_findAll(find);
			}
    	},-1);
    }

    public int findAllAsync(final String find) {
    	return mExecutor.run(new Callable<Integer>() {

			@Override
			public Integer call() throws Exception {
				return native_findAllAsync(find);	
			}
    	},-1);
    }

    public void findNext(final boolean forward) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_findNext(forward);
			}
    		
    	});
    }

    public void setFindIsUp(final boolean isUp) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_setFindIsUp(isUp);
			}
    	});
    }

    public void clearMatches() {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_clearMatches();
			}
    		
    	});
    }

    /**
     * Prompt and hide events only reach the handler; its decision comes back through
     * geolocationPermissionsCallback.
     */
    public void onGeolocationPermissionsShowPrompt(String origin) {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.onGeolocationPermissionsShowPrompt(origin);
    	}
    }

    public void onGeolocationPermissionsHidePrompt() {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.onGeolocationPermissionsHidePrompt();
    	}
    }

    /**
     * remember is passed to native code as its retain argument, together with the origin and the
     * allow flag.
     */
    public void geolocationPermissionsCallback(final String origin, final boolean allow, final boolean remember) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_geolocationPermissionResult(origin, allow, remember);
			}
    	});
    }

    /**
     * Replies to a dialog opened through onRunJavaScriptDialog; onRunJavaScriptDialog also calls
     * it with "" and false when there is no handler.
     */
    public void onDialogClosed(final String szResult, final boolean bRes) {
        log.trace("onDialogClosed {} {}", szResult, bRes);
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				String result;
				// Native code is never given a null string; for example, a cancelled prompt that
				// reports null reaches native code as "".
				if(szResult == null) {
					result = "";
				}else {
					result = szResult;
				}
				native_onDialogClosed(result, bRes);
			}
    	});
    }

    public void onConsoleMessage(int level, int lineNumber, String message, String sourceId) {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.onConsoleMessage(level, lineNumber, message, sourceId);
    	}
    }

    /**
     * 0.0 is the default handed to the executor; onProgressChanged reports progress as it changes.
     */
    public double getProgress() {
    	return mExecutor.run(new Callable<Double>() {

			@Override
			public Double call() throws Exception {
				return native_getProgress();
			}
    		
    	}, 0.0);
    }

    /**
     * handler is the number given with onReceivedHttpAuthRequest; it goes back to native code
     * unchanged together with the credentials.
     */
    public void httpAuthProceed(final int handler, final String username, 
                                final String password, final boolean savePassword) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_httpAuthProceed(handler, username, password, savePassword);
			}
    		
    	});
    }

    public void httpAuthCancel(final int handler) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_httpAuthCancel(handler);
			}
    	});
    }

    public void onWebTimings(WebTimings args) {
        log.trace("onWebTimings {}", args);

        if (mBrowserViewClient != null) {
	        mBrowserViewClient.onWebTimings(args);
        }
    }

    public void onRendererUnresponsive() {
        if (mBrowserViewClient != null) {
	        mBrowserViewClient.onRendererUnresponsive();
        }
    }

    public void onRendererResponsive() {
        if (mBrowserViewClient != null) {
	        mBrowserViewClient.onRendererResponsive();
        }
    }

    
    
    /**
     * Registering a name always removes any earlier object under that name first, so adding again
     * replaces it and adding null only unregisters. Each public method with supported types is
     * described to native code as a string keyed by its position in getDeclaredMethods.
     */
    public void addJavascriptInterface(Object obj, String interfaceName) {
        removeJavascriptInterface(interfaceName);

        if (obj == null) {
            return;
        }
        
        // Created here, on the caller's thread, the first time an interface is added;
        // executeJSCall treats a null map as "nothing registered".
        if (mJavascriptInterfaces == null) {
            mJavascriptInterfaces = Collections.synchronizedMap(new HashMap<String, Object>());
        }
        
        final Object iobj = obj;
        //  Pull the method names out of the object here.
        Method [] methods = obj.getClass().getDeclaredMethods();
        // The array has one slot per declared method, so positions line up with getDeclaredMethods
        // indexes; slots for skipped methods stay null.
        final String [] encodedMethods = new String[methods.length];
        final String iname = interfaceName;
        for(int i = 0 ; i < encodedMethods.length; i++) {
        	try{
		        Method m = methods[i];
	
		        // Ignore non public methods.
	            if(!Modifier.isPublic(m.getModifiers())) {
	            	// Skipping keeps this slot null; the index counter still advances, so later
	            	// methods keep their declared positions.
	            	continue;
	            }
	
		        StringBuilder methodEncoder = new StringBuilder();
		        String name = m.getName();
		        Class returnClass = m.getReturnType();
		        Class []params = m.getParameterTypes();
		        // Example: a public method "int add(String s, double d)" at declared position 3
		        // encodes as ":NAME:add:INDEX:3:RETURN:I:ARGUMENTS:SD".
		        methodEncoder.append(":NAME:").append(name);
		        methodEncoder.append(":INDEX:").append(i);
		        methodEncoder.append(":RETURN:").append(PrimitiveTypeEncoder(returnClass));
		        methodEncoder.append(":ARGUMENTS:");
		        for (Class p: params) {
		            methodEncoder.append(PrimitiveTypeEncoder(p));
		        }
		        encodedMethods[i] = methodEncoder.toString();
		        //Log the method names as well.
		        log.trace("Javascript method {}",encodedMethods[i]);
        	}catch(IllegalArgumentException ex) {
        		// PrimitiveTypeEncoder throws for an unsupported return or parameter type; that
        		// method is left out and its slot stays null.
        		log.info("Ignoring JS method ", ex);
        	}
        }

         mExecutor.run(new Runnable() {

			@Override
			public void run() {
				// The object is stored before native registration, so a call that arrives as soon
				// as native code knows the interface finds its target in the map.
				mJavascriptInterfaces.put(iname, iobj);
				native_addJavascriptInterface(iname, encodedMethods);
			}
        });
    }


    /**
     * Supports exactly void, int, boolean, String and double, mapped to V, I, B, S and D. Boxed
     * and other types throw; for example, long, Integer and Object all raise
     * IllegalArgumentException.
     */
    private char PrimitiveTypeEncoder(Class returnClass) throws IllegalArgumentException {
        char returnEncoder = 'V';
        if (returnClass.equals(Void.TYPE)) {
            returnEncoder = 'V'; //Void.
        } else if (returnClass.equals(Integer.TYPE)) {
            returnEncoder = 'I';  // Int.
        } else if (returnClass.equals(Boolean.TYPE)) {
            returnEncoder = 'B'; // Boolean.
        } else if (returnClass.equals(String.class)) {
            returnEncoder = 'S';
        } else if (returnClass.equals(Double.TYPE)) {
            returnEncoder = 'D';
        } else {
            throw new IllegalArgumentException("Unsupported Class for JS interface : " + returnClass.getName());
        }

        return returnEncoder;
    }
    
    /**
     * Applies the same rules addJavascriptInterface used when it announced the interface (public,
     * every type encodable), so executeJSCall can refuse any other method that happens to sit at
     * the requested index.
     */
    private boolean isExposedMethod(Method m) {
        if (!Modifier.isPublic(m.getModifiers())) {
            return false;
        }
        try {
            PrimitiveTypeEncoder(m.getReturnType());
            for (Class p : m.getParameterTypes()) {
                PrimitiveTypeEncoder(p);
            }
        } catch (IllegalArgumentException ex) {
            return false;
        }
        return true;
    }

    /**
     * Runs as an executor task. A null name, or one that is not registered, changes nothing and
     * triggers no native call.
     */
    public void removeJavascriptInterface(final String interfaceName) {
	    mExecutor.run(new Runnable() {

			@Override
			public void run() {
				if (mJavascriptInterfaces != null) {
					if( interfaceName != null && mJavascriptInterfaces.containsKey(interfaceName)) {
					    mJavascriptInterfaces.remove(interfaceName); // remove the interface from the list.
					    native_removeJavascriptInterface(interfaceName);
				    }
			    }
			}
	    });
    }

    //  Javascript Call comes in here.
    public void onJavascriptCall(String objectName, String methodName, int index, Object []data) {
    	// Called on a different thread will create a new thread to do the execution.
    	final  JavaScriptTransporter jtp = new JavaScriptTransporter(objectName, methodName, index, data);
    	// Every call gets a fresh thread, so calls can run concurrently and finish in any order;
    	// registered objects have to cope with that themselves.
    	new Thread(new Runnable() {
    		@Override
    	    public void run() {
    			executeJSCall(jtp);
    		}
    	}).start();
    }
    
    /**
     * Checks, in order: the interface is registered with a non-null object; the index is inside
     * getDeclaredMethods; the method name at that index matches; the method is exposed; the
     * argument count matches. Only then is the method invoked. Its return value is discarded.
     */
    public void executeJSCall(JavaScriptTransporter jtp) {
    	 
    	// Initial validation
    	if(jtp == null)  {
    		return;
    	}
    	
    	log.trace("Entered executeJSCall for {}.{} ", jtp.mMethodName, jtp.mIndex);
    	
    	// Calls for names that were removed, or never added, end here, including calls still in
    	// flight when removeJavascriptInterface ran.
    	if ( mJavascriptInterfaces == null || !mJavascriptInterfaces.containsKey(jtp.mInterfaceName)) {
            log.info("Ignore spurios JS call {}.{} ", jtp.mInterfaceName, jtp.mIndex);
    		return;
    	}
    	
    	Object calledObject = mJavascriptInterfaces.get(jtp.mInterfaceName);
    	if (null == calledObject) {
            log.warn("JS call on null object for {} ", jtp.mInterfaceName);
    		return;
    	}
    	
    	Method []allMethods = calledObject.getClass().getDeclaredMethods();
    	// The index only works if getDeclaredMethods lists methods in the same order as it did in
    	// addJavascriptInterface; the name check that follows rejects a call whose index now
    	// points at a different method.
    	if(allMethods.length <= jtp.mIndex) {
            log.warn("Invalid method Index got {} {} Max {} ", jtp.mIndex, allMethods.length);
    		return;
    	}
    	// validate name too...
    	if(!jtp.mMethodName.equals(allMethods[jtp.mIndex].getName())) {
            log.warn("Invalid method names {} expected {}", jtp.mMethodName, allMethods[jtp.mIndex].getName());
    		return;
    	}
    	// Only methods that were announced through addJavascriptInterface may be called.
    	if(!isExposedMethod(allMethods[jtp.mIndex])) {
            // Reached when, for example, the index names a private helper or a method taking a
            // long; such methods were never announced.
            log.warn("Method {} is not exposed to JS", jtp.mMethodName);
    		return;
    	}
    	// looks good. and matchs up
    	// Call the function now.

    	Method theMethod = allMethods[jtp.mIndex];
    	try {
	    	// A null argument array counts as zero arguments, and Method.invoke accepts null for a
	    	// method with no parameters.
	    	int gotArguments = 0;
	    	if(jtp.mData == null) {
	    		gotArguments = 0;
	    	} else {
	    		gotArguments = jtp.mData.length;
	    	}
	    	
	        int expectedArguments = theMethod.getParameterTypes().length;
	        // Only the count is checked here. An argument of the wrong type makes invoke throw
	        // IllegalArgumentException, which is caught and logged below.
	        if( expectedArguments == gotArguments) {
	        	theMethod.invoke(calledObject,jtp.mData); // Call the method with the correct receiver object.	
	        } else {
                log.info("Invalid # of arguments got {} expected {}", gotArguments, expectedArguments);	        	
	        }
	        return;
    	}catch(IllegalArgumentException ex ) {
    		// Failures are logged and go no further; nothing is reported back to the JavaScript
    		// side.
    		log.error("Invoking method ", ex);
    	}catch(IllegalAccessException ex) {
    		log.error("Invoking method ", ex);
    	}catch(InvocationTargetException ex) {
    		log.error("Invoking method ", ex);    		
    	}catch(NullPointerException ex) {
    		log.error("Invoking Method", ex);
    	}
    }

    /**
     * The four values reach the handler unchanged, in the order native code supplied them.
     */
    @Override
    public void onScrollChanged(int deltaX, int deltaY, int scrollX, int scrollY) {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.onScrollChanged(deltaX, deltaY, scrollX, scrollY);
    	}
    }

    public void onHitTestResult(boolean isLiveLink, boolean isEditable, String URL, String title, String src) {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.onHitTestResult(isLiveLink, isEditable, URL, title, src);
    	}
    }

    public void onToggleFullScreen(boolean enter_full_screen) {
        log.trace("onToggleFullScreen {}", enter_full_screen);

        if (mBrowserViewClient != null) {
	        mBrowserViewClient.onToggleFullScreen(enter_full_screen);
        }
    }

    /**
     * The returned id is how the caller matches the later onWebArchiveSaved callback. Because the
     * counter is shared, save, load, save yields ids 0, 1, 2.
     */
    public  synchronized int saveWebArchive(final String name) {
        // The id is read and incremented under this object's lock; after 2^31-1 requests the int
        // wraps to negative values.
        final int id = mWebArchiveRequestID;
        mWebArchiveRequestID++;
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_saveWebArchive(name, id);
			}
    		
    	});
    	return id;
    }

    /**
     * Draws from the same counter as saveWebArchive; the result arrives through onWebArchiveLoaded
     * with this id.
     */
    public  synchronized int loadWebArchive(final String name) {
    	final int id = mWebArchiveRequestID;
        mWebArchiveRequestID++;
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_loadWebArchive(name, id);
			}
    	});
    	return id;
    }

    /**
     * Passes the failure to the same BinderErrorHandler singleton that the executor was built with
     * in initialize.
     */
    public void onBinderDied() {
        log.trace("onBinderDied");
        BinderErrorHandler.getInstance().onBinderDeath();

    }

    /**
     * Without a handler the resubmission question is answered false here; a handler's decision is
     * sent back through formResubmissionResult.
     */
    public boolean onFormResubmission() {
        log.trace("onFormResubmission");
        if (mBrowserViewClient != null) {
        	return mBrowserViewClient.onFormResubmission();
        }
        return false;    
    }

    public void formResubmissionResult(final boolean proceed) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_formResubmissionResult(proceed);
			}
    		
    	});
    }
    
    /**
     * Dispatches a dialog request on the exact flag combination. Every path except the no-handler
     * one leaves the reply to the handler, which answers through onDialogClosed. A flags value
     * that matches none of the four constants reaches no branch.
     */
    public void onRunJavaScriptDialog(int flags, final String url, final String message, final String defVal) {
        log.trace("onRunJavaScriptDialog {} {} ", flags, url);
        if (mBrowserViewClient == null) {
            // post the onDialogClosed back into the message queue
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Without a handler the dialog is answered as cancelled; posting defers the
                    // reply until after this callback has returned instead of running it inside
                    // the callback.
                    onDialogClosed("", false);
                }
            });
        }
        else if (flags == kIsJavascriptPrompt) {
            // Prompt (15) is tested first; it is the only combination that carries a default value
            // for the text field.
            mBrowserViewClient.onJsPrompt(url, message, defVal);
        }
        else if  (flags == kIsConfirmMessageBox) {
            // The value 11 is shared by kIsConfirmMessageBox and kIsJavascriptConfirm, so either
            // one lands here.
            mBrowserViewClient.onJsConfirm(url, message);
        }
        else if  (flags == kIsJavascriptAlert) {
        	mBrowserViewClient.onJsAlert(url, message);
        }
        else if (flags == kIsJavascriptUnload) {
        	// Flags 0 routes to the before-unload handler; the message is passed on unchanged.
        	mBrowserViewClient.onJsBeforeUnload(url, message);
        }
    }
    
    /**
     * The capture request returns an id, with -1 as the executor default; the bitmap arrives later
     * through onPictureReady with that id.
     */
    public int initiateCapturePicture(final int clipRectLeft, final int clipRectTop, final int clipRectRight, final int clipRectBottom,
									final int picWidth, final int picHeight) {
    	return mExecutor.run(new Callable<Integer>() {

			@Override
			public Integer call() throws Exception {
				return native_initiateCapturePicture(clipRectLeft, clipRectTop, clipRectRight, clipRectBottom, picWidth, picHeight);
			}	
    	},-1);
    }
    
    public void onPictureReady(int request_id, android.graphics.Bitmap bmp) {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.onPictureReady(request_id, bmp);
    	}
    }
    
    public void onPlayVideoFullScreen(final String uri) {
    	log.trace("onPlayVideoFullScreen");
		if (mBrowserViewClient != null) {
			mBrowserViewClient.onPlayVideoFullScreen(uri);
		}
    }
    
    /**
     * The player* methods are requests from native code to the handler's player; the handler
     * reports back through the onPlayer* methods above.
     */
    public void playerLoad(final String uri, final boolean autoPlay, final boolean autoHide) {
    	log.trace("playerLoad");
		if (mBrowserViewClient != null) {
			mBrowserViewClient.playerLoad(uri, autoPlay, autoHide);
		}
    }
    
    public void playerPlay() {
    	log.trace("playerPlay");
		if (mBrowserViewClient != null) {
			mBrowserViewClient.playerPlay();
		}
    }
    
    public void playerPause() {
    	log.trace("playerPause");
		if (mBrowserViewClient != null) {
			mBrowserViewClient.playerPause();
		}
    }
    
    public void playerStop() {
    	log.trace("playerStop");
		if (mBrowserViewClient != null) {
			mBrowserViewClient.playerStop();
		}
    }
    
    public void playerShow(final boolean show) {
    	log.trace("playerShow");
		if (mBrowserViewClient != null) {
			mBrowserViewClient.playerShow(show);
		}
    }
    
    /**
     * false without a handler, so focus stays where it is when nothing is there to receive it.
     */
    public boolean onTakeFocus(boolean fromBottom) {
    	log.trace("onTakeFocus");
		return (mBrowserViewClient != null ? mBrowserViewClient.onTakeFocus(fromBottom) : false );
    }
    
    /**
     * gone_type is passed on unchanged; this class does not interpret it.
     */
    public void onRendererTerminated(int gone_type) {
    	if (mBrowserViewClient != null) {
    		mBrowserViewClient.onRendererTerminated(gone_type);
    	}
    }
    
    /**
     * Queued like the other setters; the value is passed on without range checks.
     */
    public void setMinimumScrollY(final int scrollY) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_setMinimumScrollY(scrollY);		
			}
    		
    	});
    }

    /**
     * The View's own scroll position is left alone because super.setScrollY is never called; the
     * value only goes to native code.
     */
    @Override
    public void setScrollY(final int scrollY) {   
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_setScrollY(scrollY);
			}
    		
    	});
    }
    
    private native void native_setScrollY(int scrollY);
    
    /**
     * Without a handler the file chooser request is refused with false; a chosen file comes back
     * through fileChosen.
     */
    public boolean onChooseFile(String mime_type) {
    	return ( mBrowserViewClient != null ? 
    			mBrowserViewClient.onChooseFile(mime_type) : 
    				false);
    	
    }
    
    /**
     * Both the content URI and its resolved path are passed to native code as given, null
     * included.
     */
    public void fileChosen(final String contentUri, final String contentUriResolvedPath) {
    	mExecutor.run(new Runnable() {
			@Override
			public void run() {
				native_fileChosen(contentUri, contentUriResolvedPath);		
			}	
    	});
    }
    
    public void setUserAgentString(final String userAgentString) {
    	mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_setUserAgentString(userAgentString);		
			}
    	});
	}

	/**
	 * null is the default handed to the executor, so callers must handle a null user-agent string.
	 */
	public String getUserAgentString() {
		return mExecutor.run(new Callable<String>() {

			@Override
			public String call() throws Exception {
				return native_getUserAgentString();
			}
    		
    	},null);
	}
	
	/**
	 * An empty file name is reported to the handler as null, and null stays null. For example, ""
	 * becomes null and "page.mht" is passed through.
	 */
	public void onWebArchiveSaved(String fileName, int requestId) {
		if(mBrowserViewClient != null) {
			String path = fileName;
			if (fileName != null && fileName.length() == 0) {
				path = null;
			}
			mBrowserViewClient.onWebArchiveSaved(path, requestId);
		}
	}
	
	/**
	 * ok and requestId pass through unchanged; requestId matches the id returned by
	 * loadWebArchive.
	 */
	public void onWebArchiveLoaded(boolean ok, int requestId) {
		if(mBrowserViewClient != null) {
			mBrowserViewClient.onWebArchiveLoaded(ok, requestId);
		}
	}
	
	/**
	 * The flag is inverted on the way to native code: override true tells native code not to
	 * continue the load (ok = false), and override false tells it to go ahead.
	 */
	public void sendShouldOverrideUrlLoadingResult(final String url, final boolean override) {
		mExecutor.run(new Runnable() {

			@Override
			public void run() {
				native_onShouldOverrideLoadingResult(url, !override);			
			}
    		
    	});
	}

	/**
	 * Native entry points for the wrappers just above, declared at the end of the class.
	 */
	private native void native_onShouldOverrideLoadingResult(String url, boolean ok);
	private native String native_getUserAgentString();
	private native void native_setUserAgentString(String user_agent);
	private native void native_fileChosen(String contentUri, String contentUriResolvedPath);
    private native void native_formResubmissionResult(final boolean proceed);
    /**
     * Like the other callbacks, this is dropped when no handler is set.
     */
    public void onDocumentOnLoadCompletedInMainFrame() {
    	log.trace("onDocumentOnLoadCompletedInMainFrame");
    	if(mBrowserViewClient != null) {
    		mBrowserViewClient.onDocumentOnLoadCompletedInMainFrame();
    	}
    }
}

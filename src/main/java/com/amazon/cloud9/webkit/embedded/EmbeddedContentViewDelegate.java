/*
 * Bridges the embedded Chromium content layer to the application's web view listeners. Callbacks
 * from the content view core, a web contents observer and a web contents delegate are turned into
 * calls on the current web view client, chrome client, back/forward list client or find listener.
 * Each call is guarded so that a missing listener leads to a fallback such as a built-in dialog, a
 * cancel, a deny or a null result. initWebContentsObserver must run first because several paths
 * dereference the core it stores. The two inner adapters share the outer listener fields, and
 * handlers bound to the main looper deliver work that must reach clients on the UI thread.
 */
package com.amazon.cloud9.webkit.embedded;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.android.chromium.content_extension.AmazonActivityContentVideoViewClient;
import com.amazon.android.chromium.content_extension.AmazonPopupZoomer;
import com.amazon.android.chromium.content_extension.AuthHandler;
import com.amazon.android.chromium.content_extension.ErrorPageHelper;
import com.amazon.android.chromium.content_extension.FileUploadHandler;
import com.amazon.android.chromium.content_extension.IronGeolocationPermissionContext;
import com.amazon.android.chromium.content_extension.IronJavaScriptDialog;
import com.amazon.android.chromium.content_extension.SimpleWebResourceResponse;
import com.amazon.android.chromium.content_extension.WebContentsDelegate;
import com.amazon.android.chromium.content_extension.WebContentsFactory;
import com.amazon.cloud9.webkit.AmazonAuthHandler;
import com.amazon.cloud9.webkit.AmazonConsoleMessage;
import com.amazon.cloud9.webkit.AmazonDocumentLoadTimes;
import com.amazon.cloud9.webkit.AmazonFindListener;
import com.amazon.cloud9.webkit.AmazonFormValidationHandler;
import com.amazon.cloud9.webkit.AmazonGeolocationPermissions;
import com.amazon.cloud9.webkit.AmazonHttpAuthHandler;
import com.amazon.cloud9.webkit.AmazonJsPromptResult;
import com.amazon.cloud9.webkit.AmazonJsResult;
import com.amazon.cloud9.webkit.AmazonSaveFormDataCallback;
import com.amazon.cloud9.webkit.AmazonSavePasswordCallback;
import com.amazon.cloud9.webkit.AmazonSslErrorHandler;
import com.amazon.cloud9.webkit.AmazonUrlRequest;
import com.amazon.cloud9.webkit.AmazonValueCallback;
import com.amazon.cloud9.webkit.AmazonWebBackForwardListClient;
import com.amazon.cloud9.webkit.AmazonWebChromeClient;
import com.amazon.cloud9.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.webkit.AmazonWebResourceResponse;
import com.amazon.cloud9.webkit.AmazonWebTimings;
import com.amazon.cloud9.webkit.AmazonWebView;
import com.amazon.cloud9.webkit.AmazonWebViewClient;
import com.amazon.cloud9.webkit.AmazonWebViewMetrics;
import com.amazon.cloud9.webkit.LocationManagerAdapter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.chromium.content.R;
import org.chromium.content.browser.AmazonContentSslErrorHandler;
import org.chromium.content.browser.ContentVideoView;
import org.chromium.content.browser.ContentVideoViewClient;
import org.chromium.content.browser.ContentViewClient;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.content.browser.NavigationEntry;
import org.chromium.content.browser.WebContentsObserverAndroid;
import org.chromium.ui.autofill.AmazonAutofillSuggestion;
import org.chromium.ui.base.ViewAndroidDelegate;

/**
 * Bound to one web view and context for its lifetime, while listeners can be replaced at any time
 * through the setters; every callback reads whichever listener is current when it fires.
 */
public class EmbeddedContentViewDelegate extends ContentViewClient {
    private final AmazonWebView webview;
    private final Context context;

    private static final String LOG_TAG = "EmbeddedContentViewDelegate";

    /** The name of the file URI scheme. */
    private static final String FILE_PROTOCOL = "file";
    /** The name of the content URI scheme. */
    private static final String CONTENT_PROTOCOL = "content";

    /** A URI prefix for access to android's internal resources. */
    private static final String ANDROID_RES = "/android_res/";
    /** A URI prefix for access to android's assets. */
    private static final String ANDROID_ASSET = "/android_asset/";
    /**
     * Compared against the whole URI string in the file chooser callback, whereas CONTENT_PROTOCOL
     * is compared against a scheme already parsed out of a URL.
     */
    private static final String ANDROID_CONTENT = "content://";

    /**
     * Adapts a content-layer autofill suggestion to the type the chrome client receives. The value
     * it reports is the wrapped suggestion's label, and the label it reports is the wrapped
     * sublabel.
     */
    private static class AmazonAutofillSuggestionImpl extends
            com.amazon.cloud9.webkit.AmazonAutofillSuggestion {

        private final AmazonAutofillSuggestion mData;
        private final int mIndex;

        public AmazonAutofillSuggestionImpl(final int index, final AmazonAutofillSuggestion data) {
            mData = data;
            mIndex = index;
        }

        @Override
        public String getValue() {
            return mData.getLabel();
        }

        @Override
        public String getLabel() {
            return mData.getSublabel();
        }

        @Override
        public int getUniqueId() {
            return mData.getUniqueId();
        }

        @Override
        public void select() {
        }
    }

    /**
     * Routes client notifications through the main looper, so whichever thread calls
     * invalidateNavigationUrl, the web view client receives the call on the main thread.
     */
    private class ClientCallbackHandler extends Handler {

        public static final int MSG_ON_INVALIDATE_NAVIGATION_URL = 1;

        public ClientCallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only one message code is defined; any other code throws rather than being silently
            // dropped.
            switch (msg.what) {
                case MSG_ON_INVALIDATE_NAVIGATION_URL:
                    // The client is read when the message is delivered, not when it is posted, so
                    // a client set or cleared in between decides whether anyone is told.
                    if (webviewClient != null) {
                        webviewClient.invalidateNavigationUrl();
                    }
                    break;
                default:
                    throw new IllegalStateException("Unhandled message " + msg.what);
            }
        }
    }

    /**
     * Created on the first call to getContentVideoViewClient and reused after that.
     */
    private ContentVideoViewClient contentVideoViewClient;
    /**
     * Null until initWebContentsObserver runs and null again after clearWebContentsObserver.
     */
    private WebContentsObserverAdapter webContentsObserver;
    private ClientCallbackHandler clientCallbackHandler;
    private AmazonFindListener findListener = null;
    private final WebContentsDelegateAdapter webContentsDelegate =
            new WebContentsDelegateAdapter();
    /**
     * Set by initWebContentsObserver. onPageStarted with a client set, toggleFullscreenModeForTab,
     * the video view client and the file chooser callback all dereference it, so that call must
     * come first.
     */
    private ContentViewCore core;
    /**
     * Cached popup touch diameter; zero or less means it has not been loaded, see getTouchPadding.
     */
    private float touchPadding;

    private AmazonWebViewClient webviewClient = null;
    private AmazonWebChromeClient webchromeClient = null;
    /**
     * Read by the observer adapter on every main-frame start and commit; a null value turns
     * history tracking off for those events.
     */
    public AmazonWebBackForwardListClient webBackForwardListClient;
    private int requestIdCounter = 0;

    /**
     * The callback handler is tied to the main looper here, so the delegate can be built on any
     * thread and deliveries still land on the UI thread.
     */
    public EmbeddedContentViewDelegate(AmazonWebView webview, Context context) {
        this.webview = webview;
        this.context = context;

        clientCallbackHandler = new ClientCallbackHandler(Looper.getMainLooper());
    }

    /**
     * The field is cleared before detaching, so a second call finds null and does nothing.
     * Detaching the observer also nulls its stored core.
     */
    public void  clearWebContentsObserver() {
        if (webContentsObserver != null) {
            WebContentsObserverAdapter oldObserver = webContentsObserver;
            webContentsObserver = null;
            oldObserver.detachFromWebContents();
        }
    }

    /**
     * The assertion requires clearWebContentsObserver between two calls. The popup zoomer is
     * installed and sized before the observer is built, and the core is stored for the fullscreen,
     * favicon, video and file chooser paths.
     */
    public void initWebContentsObserver(ContentViewCore contentViewCore) {
        assert webContentsObserver == null;
        core = contentViewCore;
        contentViewCore.setPopupZoomer(new AmazonPopupZoomer(contentViewCore.getContext()));
        contentViewCore.setPopupZoomerProperties(getTouchPadding(contentViewCore.getContext()));
        webContentsObserver = new WebContentsObserverAdapter(contentViewCore);
    }

    /**
     * Only the chrome client is told to release its resources; the observer is left attached by
     * this method.
     */
    public synchronized void destroy() {
        if(webchromeClient!=null)
        {
            webchromeClient.destroy();
        }
    }

    public synchronized AmazonWebViewClient getWebViewClient()
    {
        return webviewClient;
    }

    public synchronized AmazonWebChromeClient getWebChromeClient()
    {
        return webchromeClient;
    }

    /**
     * @param context optional context from which to access resources
     * @return density independent diameter for the popup touch target image
     */
    private float getTouchPadding(Context context) {
        // Loaded on first use and then cached. If the dimension resource is missing, the value
        // stays 0, so every later call retries the lookup and returns 0 again.
        if (touchPadding <= 0) {
            try {
                touchPadding = context.getResources().getDimension(R.dimen.touch_padding);
            } catch (Resources.NotFoundException e) {
                Log.w(LOG_TAG, "No touch padding diameter resource found.");
                touchPadding = 0f;
            }
        }

        return touchPadding;
    }

    public synchronized void setWebViewClient(AmazonWebViewClient webviewClient)
    {
        this.webviewClient = webviewClient;
    }

    public synchronized void setWebChromeClient(AmazonWebChromeClient webchromeClient)
    {
        this.webchromeClient = webchromeClient;
    }

    public synchronized void setWebBackForwardListClient(AmazonWebBackForwardListClient webBackForwardListClient) {
        this.webBackForwardListClient = webBackForwardListClient;
    }

    public void setFindListener(AmazonFindListener findListener) {
        this.findListener = findListener;
    }

    public WebContentsDelegateAdapter getWebContentsDelegate() {
        return webContentsDelegate;
    }

    /**
     * Returns false when no web view client is set, which leaves the content layer to load the URL
     * itself.
     */
    public boolean shouldOverrideUrlLoading(String url)
    {
        return webviewClient!=null && webviewClient.shouldOverrideUrlLoading(webview, url);
    }

    public void onPageStarted(String url)
    {
        if(webviewClient!=null)
        {
            // The core is dereferenced here whenever a client exists. The favicon goes to the
            // client with the start event and, when it is non-null, also goes to the chrome client
            // as a received icon through the delegate adapter.
            Bitmap favicon = core.getFavicon();
            webviewClient.onPageStarted(webview, url, favicon);
            if (favicon != null && getWebContentsDelegate() != null) {
                getWebContentsDelegate().onReceivedIcon(favicon);
            }
        }
        // Fullscreen left over from the previous page is exited when a new page starts. Going
        // through toggleFullscreenModeForTab also turns pinch zoom and double tap back on once the
        // client reports that it is no longer fullscreen.
        if (webContentsDelegate.isFullscreenForTabOrPending()) {
            webContentsDelegate.toggleFullscreenModeForTab(false);
        }
    }

    public void onPageFinished(String url)
    {
        if(webviewClient!=null)
        {
            webviewClient.onPageFinished(webview, url);
        }
    }

    /**
     * The call is posted instead of made directly, so the client sees it on the main thread after
     * the current callback returns.
     */
    protected void invalidateNavigationUrl() {
        clientCallbackHandler.sendMessage(clientCallbackHandler
            .obtainMessage(ClientCallbackHandler.MSG_ON_INVALIDATE_NAVIGATION_URL));
    }

    @Override
    public synchronized void onLoadResource(String url) {
        if(webviewClient!=null)
        {
            webviewClient.onLoadResource(webview, url);
        }
    }

    /*
     * Android specific-notification of a received login request event
     */
    public void onReceivedLoginRequest(String realm, String account, String args)
    {
        if(webviewClient!=null)
        {
            webviewClient.onReceivedLoginRequest(webview, realm, account, args);
        }
    }

    @Override
    public void onOffsetsForFullscreenChanged(float topControlsOffsetYPix,
            float contentOffsetYPix, float overdrawBottomHeightPix) {

        // Forwarded unchanged to the chrome client; the offsets are in pixels, as the parameter
        // names state.
        if (webchromeClient != null) {
            webchromeClient.onOffsetsForFullscreenChanged(topControlsOffsetYPix,
                    contentOffsetYPix, overdrawBottomHeightPix);
        }
    }

    @Override
    public synchronized void onContextualActionBarShown() {
        // no-op
    }

    @Override
    public synchronized void onContextualActionBarHidden() {
        // no-op
    }

    @Override
    public boolean shouldOverrideKeyEvent(KeyEvent event) {
        // The search key is always claimed here so the content layer does not act on it. Every
        // other key uses the base class decision.
        boolean shouldOverride = false;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_SEARCH:
            shouldOverride = true;
            break;
        default:
            shouldOverride = super.shouldOverrideKeyEvent(event);
            break;
        }
        return shouldOverride;
    }

    @Override
    public ContentVideoViewClient getContentVideoViewClient() {
        if(contentVideoViewClient == null)
        {
            // The stored context is cast to Activity, so video playback needs the delegate to have
            // been built with an Activity, and it also needs the core to be set by this point.
            contentVideoViewClient = new AmazonActivityContentVideoViewClient((Activity)context, core);
        }
        return contentVideoViewClient;
    }

    @Override
    public synchronized void onReceivedSslError(final AmazonContentSslErrorHandler sslErrorHandler, SslError sslError) {
        if(webviewClient != null) {
            // Wraps the content handler so the client can cancel or proceed through its own
            // handler type; when no client is set, the base class decides.
            AmazonSslErrorHandler amazonSslErrorHandler = new AmazonSslErrorHandler() {
                @Override
                public void cancel() {
                    sslErrorHandler.cancel();
                }

                @Override
                public void proceed() {
                    sslErrorHandler.proceed();
                }
            };
            webviewClient.onReceivedSslError(webview, amazonSslErrorHandler, sslError);
        } else {
            super.onReceivedSslError(sslErrorHandler, sslError);
        }
    }

    public void onJsAlert(String url, String message, final IronJavaScriptDialog result)
    {
        // The built-in dialog appears only when a chrome client is set and its onJsAlert returns
        // false, which means the client declined to handle the alert.
        if(webchromeClient != null
            && !webchromeClient.onJsAlert(webview, url, message, new AmazonJsResult(){
                public void confirm(){ result.confirm(); }
                public void cancel(){ result.cancel(); }
            }))
        {
            // Pressing OK confirms, and dismissing the dialog with back runs the cancel listener,
            // which cancels.
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setNeutralButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    result.confirm();
                                }
                            }).setOnCancelListener(
                                    new AlertDialog.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            result.cancel();
                                        }
                                    }).show();
        }
    }

    public void onJsBeforeUnload(String url, String message, final IronJavaScriptDialog result)
    {
        // Handled the same way as an alert: the client gets the first chance, and a single-button
        // dialog is shown only if it returns false.
        if(webchromeClient != null
            && !webchromeClient.onJsBeforeUnload(webview, url, message, new AmazonJsResult() {
                public void confirm(){ result.confirm(); }
                public void cancel(){ result.cancel(); }
            }))
        {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setNeutralButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    result.confirm();
                                }
                            }).setOnCancelListener(
                    new AlertDialog.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    }).show();
        }
    }

    public void onJsConfirm(String url, String message, final IronJavaScriptDialog result)
    {
        if(webchromeClient != null
            && !webchromeClient.onJsConfirm(webview, url, message, new AmazonJsResult() {
                public void confirm(){ result.confirm(); }
                public void cancel(){ result.cancel(); }
            }))
        {
            // Yes confirms, while both No and dismissing with back cancel.
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.yes,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    result.confirm();
                                }
                            }).setNegativeButton(android.R.string.no,
                                    new AlertDialog.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            result.cancel();
                                        }
                                     }).setOnCancelListener(
                    new AlertDialog.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    }).show();
        }
    }

    public void onJsPrompt(String url, String message, String defaultValue, final IronJavaScriptDialog result)
    {
        // The prompt result wrapper overrides the two confirm forms but not cancel, so the
        // client's cancel behaviour comes from the base result type.
        if(webchromeClient != null
            && !webchromeClient.onJsPrompt(webview, url, message, defaultValue,
                    new AmazonJsPromptResult() {
                public void confirm(String value) { result.confirm(value); }
                public void confirm() { result.confirm(); }
            }))
        {
            // The fallback view stacks the message text above an editor prefilled with
            // defaultValue.
            LinearLayout promptView = new LinearLayout(context);
            promptView.setOrientation(LinearLayout.VERTICAL);
            final EditText et = new EditText(context);
            et.setText(defaultValue);
            TextView tv = new TextView(context);
            tv.setText(message);
            promptView.addView(tv);
            promptView.addView(et);

            new AlertDialog.Builder(context)
                    .setView(promptView)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The edited text is returned as it stands; clearing the
                                    // editor yields an empty string rather than null.
                                    result.confirm(et.getText().toString());
                                }
                            }).setNegativeButton(android.R.string.cancel,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        result.cancel();
                                    }
                                 }).setOnCancelListener(
                    new AlertDialog.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    }).show();
        }
    }

    /**
     * Lookup order: a packaged resource, asset or content stream first; then, for file URLs, a
     * not-found error page when file access is off or the canonical path lies outside both
     * external storage and the app data directory; and last the client interceptor. A null result
     * lets the content layer load the URL normally.
     */
    public SimpleWebResourceResponse shouldInterceptRequest(String url)
    {
        SimpleWebResourceResponse response = null;
        if (url != null) {
            try {
                // Check if android resource
                URL reqUrl = new URL(url);
                // A stream found here is served with no MIME type or encoding, so the content
                // layer works out the type itself.
                InputStream is = inputStreamForAndroidResource(reqUrl);
                if (is != null) {
                    return new SimpleWebResourceResponse(null, null, is);
                }

                // Check if file access is allowed
                String protocol = reqUrl.getProtocol();
                // Canonicalisation removes dot segments before the prefix checks, so /a/b/../c is
                // compared as /a/c rather than by its literal text.
                String path = new File(reqUrl.getPath()).getCanonicalPath();
                if (protocol.equals(FILE_PROTOCOL) && webview != null
                            && webview.getSettings() != null) {
                    boolean allowAccess = webview.getSettings().getAllowFileAccess();
                    // Adding the separator turns each check into a directory check. With a data
                    // directory of /data/app1, the path /data/app1/x passes but /data/app10/x does
                    // not, and neither does /data/app1 on its own.
                    if (!allowAccess
                            || (!path.startsWith(Environment.getExternalStorageDirectory()
                                    .getCanonicalPath() + File.separator)
                                && !path.startsWith(
                                        new File(context.getApplicationInfo().dataDir)
                                                .getCanonicalPath() + File.separator))) {
                        // The error page HTML is built by the delegate adapter as a non-DNS error
                        // with the localised not-found text, then encoded as UTF-8 bytes to match
                        // the declared charset.
                        return new SimpleWebResourceResponse("text/html", "UTF-8",
                                new ByteArrayInputStream(webContentsDelegate
                                        .loadNavigationErrorPage(url, false,
                                                context.getString(R.string.error_404))
                                        .getBytes(("UTF-8")))
                        );
                    }
                }
            } catch (MalformedURLException e) {
                // Any parse, encoding or I/O failure returns null before the client interceptor is
                // consulted.
                Log.e(LOG_TAG, "Malformed URL");
                return response;
            } catch (UnsupportedEncodingException e) {
                Log.e(LOG_TAG, "Unsupported Encoding");
                return response;
            } catch (IOException e) {
                Log.e(LOG_TAG, "IOException");
                return response;
            }

            // Fallback onto client interceptor method
            if (webviewClient != null && webview != null) {
                // Reached for every parseable URL not served above, including file URLs that
                // passed the access check; the client's response is copied field by field into the
                // content-layer response type.
                AmazonWebResourceResponse amzResponse = webviewClient.shouldInterceptRequest(webview, url);
                if (amzResponse != null) {
                    response = new SimpleWebResourceResponse(amzResponse.getMimeType(),
                            amzResponse.getEncoding(), amzResponse.getData());
                }
            }
        }
        return response;
    }

    /**
     * Returns an open stream or null. Null means the URL is not a packaged resource, asset or
     * content URI, or that the lookup failed, and in that case the caller goes on to its other
     * checks. A returned stream is handed off to the caller.
     */
    private InputStream inputStreamForAndroidResource(URL url) {
        if (url == null) {
            return null;
        }

        InputStream is = null;

        String scheme = url.getProtocol();
        if (FILE_PROTOCOL.equals(scheme)) {
            String path = url.getPath();

            if (path.startsWith(ANDROID_RES)) {
                // This is a reference to an Android resource

                // These resources are stored as /android_res/[resource_type]/[res_file_name],
                // so we should chop off the /android_res and then split the resType and resFile
                // apart
                // and pass both into Resources.getIdentifier, and then stream the file using the
                // returned int resource ID.
                path = path.replaceFirst(ANDROID_RES, "");
                Resources res = context.getResources();

                // The split is limited to two parts so that later slashes stay in the name:
                // raw/a/b.html gives type raw and name a/b.html.
                String[] resceConstants = path.split("/", 2);
                if (resceConstants.length == 2) {
                    String resType = resceConstants[0];
                    String resFile = resceConstants[1];
                    int resId;

                    // Resource names carry no file extension, so trim it off.
                    int extensionIndex = resFile.lastIndexOf(".");
                    // Requiring an index above zero leaves names that begin with a dot unchanged:
                    // logo.png becomes logo, but .hidden stays .hidden.
                    if (extensionIndex > 0) {
                        resFile = resFile.substring(0, extensionIndex);
                    }

                    // The lookup uses the context's own package, so resources from other packages
                    // cannot be reached this way.
                    resId = res.getIdentifier(resFile, resType, context.getPackageName());

                    // An ID of 0 means no resource with this name exists.
                    if (resId != 0) {
                        is = res.openRawResource(resId);
                    } else {
                        Log.e(LOG_TAG, "Unable to find resource" + path);
                    }
                } else {
                    // A path with no slash after the prefix, such as /android_res/logo.png, has no
                    // type part and is not looked up.
                    Log.e(LOG_TAG, "Unable to find resource: " + path);
                }
            } else if (path.startsWith(ANDROID_ASSET)) {
                try {
                    AssetManager assets = context.getAssets();
                    // replaceFirst takes a regular expression, but the prefix contains no special
                    // characters and starts the path, so /android_asset/www/index.html opens
                    // www/index.html.
                    path = path.replaceFirst(ANDROID_ASSET, "");
                    // The asset is opened for sequential streaming access
                    is = assets.open(path, AssetManager.ACCESS_STREAMING);
                } catch (IOException e) {
                    // This can happen if the asset does not exist (name
                    // incorrect, etc.)
                    Log.e(LOG_TAG, "Unable to find asset", e);
                }
            }
        } else if (CONTENT_PROTOCOL.equals(scheme)) {
            try {
                // Get the content
                String urlString = url.toString();
                // Strip the query before resolving the content URI
                if (url.getQuery() != null) {
                    int index = urlString.lastIndexOf('?');
                    if (index != -1) {
                        urlString = urlString.substring(0, index);
                    }
                }

                // A missing target raises FileNotFoundException, which is logged, and null is
                // returned.
                Uri uri = Uri.parse(urlString);
                is = context.getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                Log.e(LOG_TAG, "Not found: " + url);
            }
        }
        return is;
    }

    public void createAutofillPopup(Context context, ViewAndroidDelegate v) {
        // The view delegate is wrapped even when no chrome client is set; building the popup is
        // left entirely to the client.
        final EmbeddedViewAndroidDelegate delegate = new EmbeddedViewAndroidDelegate(v);
        if(webchromeClient != null) {
            webchromeClient.createAutofillPopup(context, delegate);
        }
    }

    public void setAnchorRect(
            final float x, final float y, final float width, final float height) {
        if(webchromeClient != null) {
            webchromeClient.setAnchorRect(x, y, width, height);
        }
    }

    public void openAutofillPopup(final Rect rect, final AmazonAutofillSuggestion[] data) {
        if(webchromeClient != null) {
            // Each suggestion is wrapped together with its array position. The data array is read
            // only when a chrome client is set, so a null array matters only in that case.
            final AmazonAutofillSuggestionImpl[] suggestions =
                    new AmazonAutofillSuggestionImpl[data.length];
            for(int i=0; i<data.length; i++) {
                suggestions[i] = new AmazonAutofillSuggestionImpl(i,data[i]);
            }
            webchromeClient.onShowAutofillPopup(webview, rect, suggestions);
        }
    }

    public void closeAutofillPopup() {
        if(webchromeClient != null) {
            webchromeClient.onHideAutofillPopup(webview);
        }
    }
    /**
     * Without a chrome client, the callback is answered with notNow so the request still gets a
     * reply.
     */
    void onSavePassword(AmazonSavePasswordCallback callback) {
        if(webchromeClient != null) {
            webchromeClient.onSavePassword(webview, callback);
        } else {
            callback.notNow();
        }
    }

    /**
     * Same fallback as for passwords: with no chrome client, the form data callback is answered
     * with notNow.
     */
    void onSaveFormData(AmazonSaveFormDataCallback callback) {
        if(webchromeClient != null) {
            webchromeClient.onSaveFormData(webview, callback);
        } else {
            callback.notNow();
        }
    }

    @Override
    public boolean onShowCustomView(View view) {
        // When the client hides the custom view, this callback exits fullscreen on the active
        // video view without further notification, if one exists.
        AmazonWebChromeClient.CustomViewCallback cb = new AmazonWebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                ContentVideoView videoView = ContentVideoView.getContentVideoView();
                if (videoView != null) {
                    videoView.exitFullscreen(false);
                }
            }
        };

        // Overlay video mode is turned on only when a client received the view, yet true is
        // returned in every case, so the base class never handles it.
        if(webchromeClient != null) {
            webchromeClient.onShowCustomView(view, cb);

            webview.getWebViewDelegate().setOverlayVideoMode(true);
        }
        return true;
    }

    @Override
    public boolean onHideCustomView() {
        // Mirrors onShowCustomView: overlay mode is turned off only when a client exists, and true
        // is always returned.
        if(webchromeClient != null) {
            webchromeClient.onHideCustomView();

            webview.getWebViewDelegate().setOverlayVideoMode(false);
        }
        return true;
    }

    public void onDocumentLoadTimes(AmazonDocumentLoadTimes loadTimes) {
        if(webchromeClient != null) {
            webchromeClient.onDocumentLoadTimes(webview, loadTimes);
        }
    }

    @Override
    public void onMetrics(Object metrics) {
        // Returning early also skips the type check below, so an unknown metrics type throws only
        // when a chrome client is set.
        if (webchromeClient == null) {
            // No need to do work that won't be used
            return;
        }

        // Dispatch depends on runtime type: timings go to onWebTimings, an array of metrics is
        // delivered one element at a time in array order, and a single metrics object is delivered
        // directly.
        if (metrics instanceof AmazonWebTimings) {
            webchromeClient.onWebTimings(webview, (AmazonWebTimings) metrics);
        } else if (metrics instanceof AmazonWebViewMetrics[]) {
            for (AmazonWebViewMetrics data : (AmazonWebViewMetrics[]) metrics) {
                webchromeClient.onWebViewMetrics(webview, data);
            }
        } else if (metrics instanceof AmazonWebViewMetrics) {
            webchromeClient.onWebViewMetrics(webview, (AmazonWebViewMetrics) metrics);
        } else {
            throw new IllegalArgumentException("metrics is of unknown type");
        }
    }

    public void onBeforeMainFrameUrlRequest(String url, String method, Map<String, String> properties, Map<String, String> headers) {
        if(webviewClient != null) {
            // The client may change the request it receives. Its user agent, page load id, request
            // id, proxy info and extra headers are then written into properties, which is how
            // those values reach the caller. Without a client, properties is left as it was.
            AmazonUrlRequest urlRequest =  new AmazonUrlRequest(url, method, headers, true);
            webviewClient.onBeforeMainFrameUrlRequest(urlRequest);
            UrlRequestHandler.writeRequestProperties(
                urlRequest.getUserAgent(),
                urlRequest.getPageLoadId(),
                urlRequest.getRequestId(),
                urlRequest.getProxyInfo(),
                urlRequest.getExtraHeaders(),
                properties
            );
        }
    }

    @Override
    public void onBrowserFirstPaint(long pageLoadId) {
        if(webchromeClient != null) {
            webchromeClient.onBrowserFirstPaint(webview, pageLoadId);
        }
    }

    @Override
    public void onSipResult(boolean success, final Rect windowRect, final int requestId) {
        ((EmbeddedWebViewDelegate) webview.getWebViewDelegate()).onSipResult(success, windowRect, requestId);
    }

    /**
     * Receives navigation and renderer events for one core. The stored core is cleared on detach
     * so that a late commit returns early instead of reading a released core.
     */
    private class WebContentsObserverAdapter extends WebContentsObserverAndroid {

        public WebContentsObserverAdapter(ContentViewCore contentViewCore) {
            super(contentViewCore);
            // Kept in its own field so that detachFromWebContents can null it and
            // didCommitProvisionalLoadForFrame can detect that.
            this.mContentViewCore = contentViewCore;
        }

        private ContentViewCore mContentViewCore;


        @Override
        public void renderProcessGone(boolean wasOomProtected) {
            // the core is gone, there's nothing we can do
            if (webchromeClient != null && webview != null) {
                // The chrome client is told whatever the value of wasOomProtected, and only when
                // both it and the web view are set.
                webchromeClient.onRenderProcessGone(webview, 67);
            }
            return;
        }

        @Override
        public void didStartProvisionalLoadForFrame(long frameId,
                                                    long parentFrameId,
                                                    boolean isMainFrame,
                                                    String validatedUrl,
                                                    boolean isErrorPage,
                                                    boolean isIframeSrcdoc) {

            // Only main-frame starts notify the history client; subframe starts are ignored.
            if (isMainFrame) {
                if (webBackForwardListClient != null) {
                    webBackForwardListClient.onStartProvisionalLoadForMainFrame();
                }
            }

            return;
        }

        @Override
        public void didCommitProvisionalLoadForFrame(long nativeId,
                                                     boolean isMainFrame,
                                                     String url,
                                                     int pageTransitionCoreType) {
            // If we lost the core due to closing a tab before the load
            // completes, then just return
            if (webBackForwardListClient == null || mContentViewCore == null) {
                return;
            }

            // The core's current navigation entry, not the committed url argument, is turned into
            // the history item.
            NavigationEntry entry = mContentViewCore.getCurrentNavigationEntry();
            if (entry != null) {
                // 0x1000000: forward/back qualifier; core type 8: reload
                if (isMainFrame && ((pageTransitionCoreType & 0x1000000) == 0)) {
                    // Worked cases on a main frame: a type of 0x1000008 has the qualifier bit and
                    // goes to onIndexChanged, 0x8 adds nothing, and 0x0 adds a new item. Subframe
                    // commits always take the else branch and report an index change.
                    if ((pageTransitionCoreType & 0xff) != 8) {
                        webBackForwardListClient.onNewHistoryItem(EmbeddedWebBackForwardList.createWebHistoryItem(entry));
                    }
                } else {
                    webBackForwardListClient.onIndexChanged(EmbeddedWebBackForwardList.createWebHistoryItem(entry), entry.getIndex());
                }
            }

            return;
        }

        @Override
        public void didFailLoad(boolean isProvisionalLoad,
                                boolean isMainFrame,
                                int errorCode,
                                String description,
                                String failingUrl) {
            if (isMainFrame) {
                if (errorCode != -3 && webviewClient != null) {
                    // Error -3 is a magical error code that really isn't an error. Content::
                    // is now sending it back when download happens, and as far as WebView is
                    // concerned that is not an error.
                    webviewClient.onReceivedError(webview, errorCode, description, failingUrl);
                }

                // A failed main-frame load, including the -3 case, still ends with a page-finished
                // event to the client.
                onPageFinished(failingUrl);
            }

            return;
        }

        @Override
        public void didFinishLoad(long frameId, String validatedUrl, boolean isMainFrame) {
            if (isMainFrame) {
                // Subframe finishes are not reported, so the client sees one finish per main-frame
                // load through this path.
                onPageFinished(validatedUrl);
            }
        }

        @Override
        public void detachFromWebContents() {
            // The base class detaches first, and then the stored core is dropped so that later
            // commits return early.
            super.detachFromWebContents();
            mContentViewCore = null;
        }

        @Override
        public void didSelectClosedCaptionOptions()
        {
            if (webchromeClient != null) {
                webchromeClient.didSelectClosedCaptionOptions();
            }
        }

        @Override
        public void didNavigateAnyFrame(String url, String baseUrl, boolean isReload) {
            if (webviewClient != null)
            {
                // baseUrl is not passed on; only the url and the reload flag reach the client.
                webviewClient.doUpdateVisitedHistory(webview,
                                            url,
                                            isReload);
            }
        }

        @Override
        public void didRequestAndroidActivityLaunch(String packageName,
                                                    String uriString,
                                                    String[] intentAndroidAttributes,
                                                    String[] intentAndroidAttributeValues) {
            Map<String,String> intentISAntlibs = new HashMap<String,String>();
            // Names and values are paired by position, so the values array must be at least as
            // long as the names array; if a name repeats, its last value wins.
            for(int i = 0; i < intentAndroidAttributes.length; i++) {
                intentISAntlibs.put(intentAndroidAttributes[i], intentAndroidAttributeValues[i]);
            }
            // The map is built even when no chrome client is set, and is then discarded.
            if (webchromeClient != null) 
            {
                webchromeClient.onLaunchAndroidActivity(packageName,
                                                        uriString,
                                                        intentISAntlibs);
            }
        }
    }

    /**
     * Answers the requests the content layer makes of its embedder, such as dialogs, windows,
     * keys, progress, geolocation, authentication, file upload and form validation. It also tracks
     * load progress and whether a geolocation prompt is showing. When the matching listener is
     * missing, most requests fall back to a default such as a cancel, a deny or false.
     */
    public class WebContentsDelegateAdapter extends WebContentsDelegate {
        public static final int CONTINUE_PENDING_RELOAD = 1;
        public static final int CANCEL_PENDING_RELOAD = 2;

        /**
         * Set when a prompt is passed to the chrome client and cleared when it is hidden, so each
         * shown prompt is hidden at most once.
         */
        boolean isGeolocationPromptShowing = false;

        public int getProgress() {
            return progress_;
        }

        /**
         * Reset to 0 when a load starts, forced to 100 when it stops, and otherwise the last value
         * reported.
         */
        int progress_ = 0;

        /**
         * Carries out the repost decision on the main looper, with the core passed in msg.obj;
         * codes other than the two reload codes are ignored.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CONTINUE_PENDING_RELOAD:
                        ((ContentViewCore)msg.obj).continuePendingReload();
                        break;
                    case CANCEL_PENDING_RELOAD:
                        ((ContentViewCore)msg.obj).cancelPendingReload();
                        break;
                }
            }
        };

        @Override
        public void visibleSSLStateChanged() {
            if (webchromeClient != null) {
                webchromeClient.onSecurityLevelChanged();
            }
        }

        @Override
        public boolean addMessageToConsole(int level,
                                           String message,
                                           int lineNumber,
                                           String sourceId) {
            if (webchromeClient != null) {
                AmazonConsoleMessage.MessageLevel levelEnum = AmazonConsoleMessage.MessageLevel.DEBUG;
                // Levels 0 to 3 map to TIP, LOG, WARNING and ERROR. Any other level, such as 4,
                // logs a warning and is reported as DEBUG.
                switch (level) {
                    case 0:
                        levelEnum = AmazonConsoleMessage.MessageLevel.TIP;
                        break;
                    case 1:
                        levelEnum = AmazonConsoleMessage.MessageLevel.LOG;
                        break;
                    case 2:
                        levelEnum = AmazonConsoleMessage.MessageLevel.WARNING;
                        break;
                    case 3:
                        levelEnum = AmazonConsoleMessage.MessageLevel.ERROR;
                        break;
                    default:
                        Log.w(LOG_TAG, "Unknown message level, defaulting to DEBUG");
                        break;
                }
                // The structured overload is tried first. Only if it returns false is the
                // three-argument form called, and false is then returned whatever that call does.
                if (webchromeClient.onConsoleMessage(new AmazonConsoleMessage(message, sourceId, lineNumber, levelEnum))) {
                    return true;
                }
                webchromeClient.onConsoleMessage(message, lineNumber, sourceId);
                return false;
            } else {
                return false;
            }
        }

        @Override
        public boolean addNewContents(int nativeSourceWebContents,
                                      final int nativeWebContents,
                                      int disposition,
                                      Rect initialPosition,
                                      boolean userGesture) {
            if (webchromeClient != null) {
                Bundle extras = new Bundle();
                // The native contents id travels in the extras under the key webContents. A
                // disallow destroys those contents, allow does nothing here, and the client's
                // answer is returned.
                extras.putInt("webContents", nativeWebContents);

                return webchromeClient.onCreateWindow(webview, false, userGesture, extras, new AmazonWebChromeClient.OnCreateWindowCallback() {
                    @Override
                    public void allow(AmazonWebView amazonWebView) {
                        // nothing happens
                    }

                    @Override
                    public void disallow() {
                        WebContentsFactory.destroyWebContents(nativeWebContents);
                    }
                });
            }

            return false;
        }

        @Override
        public void closeContents() {
            if (webchromeClient != null) {
                webchromeClient.onCloseWindow(webview);
            }
        }

        @Override
        public void handleKeyboardEvent(KeyEvent event) {
            // Only key-down D-pad arrows try to move focus out of the web view. Every other key,
            // and any arrow that finds no other view to take focus, is reported to the client as
            // unhandled.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int direction = View.FOCUS_FORWARD;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        direction = View.FOCUS_LEFT;
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        direction = View.FOCUS_RIGHT;
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        direction = View.FOCUS_UP;
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        direction = View.FOCUS_DOWN;
                        break;
                    }
                    default: {
                        direction = 0;
                        break;
                    }
                }
                if (direction != 0 && tryToMoveFocus(direction)) {
                    if (webviewClient != null) {
                        webviewClient.onHandledKeyEvent(webview, event);
                    }
                    return;
                }
            }

            if (webviewClient != null) {
                webviewClient.onUnhandledKeyEvent(webview, event);
            }
        }

        private boolean tryToMoveFocus(int direction) {
            if (webview != null) {
                // Check to see if there is another focusable view in the hierarchy that we can give
                // our focus to.
                View nextFocus = webview.focusSearch(direction);

                // Only move focus to a view other than the WebView itself.
                if (nextFocus != null && nextFocus != webview) {
                    // If the target refuses focus, returning false makes the caller report the key
                    // as unhandled.
                    if (nextFocus.requestFocus()) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onLoadProgressChanged(int progress) {
            // Stored before the client is notified, so getProgress already returns the new value
            // inside the client's callback.
            progress_ = progress;
            if (webchromeClient != null) {
                webchromeClient.onProgressChanged(webview, progress);
            }
        }

        @Override
        public void onLoadStarted() {
            // Start and stop only adjust the stored value; the chrome client is not told about
            // these two events.
            progress_ = 0;
        }

        @Override
        public void onLoadStopped() {
            progress_ = 100;
        }

        @Override
        public void navigationStateChanged(int flags) {
            // Both flags are ignored when no chrome client or web view is set, including the
            // posting of the navigation URL invalidation.
            if (webchromeClient != null && webview != null) {
                // URL invalidated
                if ((flags & 1) != 0) {
                    // A URL change first dismisses any open geolocation prompt and then posts the
                    // invalidation to the main thread.
                    onGeolocationPermissionsHidePrompt();
                    invalidateNavigationUrl();
                }

                // Title invalidated
                if ((flags & 0x10) != 0) {
                    String title = webview.getTitle();
                    webchromeClient.onReceivedTitle(webview, title);
                }
            }
        }

        @Override
        public boolean takeFocus(boolean reverse) {
            // Always refuses, so focus never leaves the web view through this path.
            return false;
        }

        @Override
        public void onFindResultReceived(int numberOfMatches, int activeMatchOrdinal, boolean isDoneCounting) {
            if (findListener != null) {
                findListener.onFindResultReceived(numberOfMatches, activeMatchOrdinal, isDoneCounting);
            }
        }

        @Override
        public void rendererUnresponsive() {
            if (webchromeClient != null && webview != null) {
                webchromeClient.onWebViewUnresponsive(webview);
            }
        }

        @Override
        public void rendererResponsive() {
            if (webchromeClient != null && webview != null) {
                webchromeClient.onWebViewResponsive(webview);
            }
        }

        @Override
        public boolean isGeolocationEnabled() {
            LocationManagerAdapter locationManagerAdapter = AmazonWebKitFactories.getDefaultFactory()
                    .getLocationManagerAdapter();
            // All three must hold: a location adapter exists, it reports location services as
            // enabled, and the web view settings allow geolocation. The settings are cast to the
            // embedded settings type.
            return webview != null
                    && (locationManagerAdapter != null
                            && locationManagerAdapter.isLbsEnabled()
                            && ((EmbeddedWebSettings)webview.getSettings()).getGeolocationEnabled());
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final IronGeolocationPermissionContext handler, String origin,
                final int render_process_id, final int render_view_id, final int bridge_id) {
            if (webchromeClient != null) {
                // The callback carries the render process, view and bridge ids so that the answer
                // reaches the requesting frame, and it passes back the origin that the client
                // supplies. Without a chrome client, the request is denied and not remembered.
                AmazonGeolocationPermissions.Callback callback =
                        new AmazonGeolocationPermissions.Callback() {
                    @Override
                    public void invoke(
                            String origin, boolean allow, boolean remember) {
                        handler.onGeolocationPermissionResult(origin, render_process_id, render_view_id, bridge_id, allow, remember);
                    }
                };
                // The flag is set before the client is called, so a hide request made from inside
                // the client's show handling is still passed on.
                isGeolocationPromptShowing = true;
                webchromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
            } else {
                handler.onGeolocationPermissionResult(origin, render_process_id, render_view_id, bridge_id, false, false);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (webchromeClient != null
                && isGeolocationPromptShowing) {
                webchromeClient.onGeolocationPermissionsHidePrompt();
                isGeolocationPromptShowing = false;
            }
        }

        @Override
        public void showRepostFormWarningDialog(ContentViewCore contentViewCore) {
            // Both messages are built in advance, each carrying the core; the client chooses by
            // sending one of them. Without a client or web view, the reload is cancelled.
            Message dontResend = mHandler.obtainMessage(CANCEL_PENDING_RELOAD, contentViewCore);
            Message resend = mHandler.obtainMessage(CONTINUE_PENDING_RELOAD, contentViewCore);

            if (webview != null && webviewClient != null) {
                webviewClient.onFormResubmission(webview, dontResend, resend);
            } else {
                dontResend.sendToTarget();
            }
        }

        @Override
        public void toggleFullscreenModeForTab(boolean enterFullscreen) {
            if (webchromeClient != null) {
                webchromeClient.toggleFullscreenModeForTab(webview,
                                                           enterFullscreen);
            }

            // The client's report after the toggle, not the requested value, decides the zoom
            // setting: while fullscreen, pinch zoom and double tap are off. The core must already
            // be set.
            boolean fullscreenSuccess = isFullscreenForTabOrPending();

            core.updateMultiTouchZoomSupport(!fullscreenSuccess);
            core.updateDoubleTapSupport(!fullscreenSuccess);
        }

        @Override
        public boolean isFullscreenForTabOrPending() {
            if (webchromeClient != null) {
                return webchromeClient.isFullscreenForTabOrPending(webview);
            }

            return false;
        }

        @Override
        public void onReceivedHttpAuthRequest(final AuthHandler handler, String host, String realm) {
            // The client's handler only forwards proceed and cancel to the content handler.
            // Without a client or web view, the request is cancelled at once.
            if (webviewClient != null && webview != null) {
                AmazonHttpAuthHandler authHandler = new AmazonHttpAuthHandler() {
                    @Override
                    public void proceed(String username, String password) {
                        handler.proceed(username, password);
                    }

                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                };
                webviewClient.onReceivedHttpAuthRequest(webview, authHandler, host, realm);
            } else {
                handler.cancel();
            }
        }

        @Override
        public void onReceivedSsoAuthRequest(final AuthHandler handler, String host, String realm) {
            // Same wrapping and cancel fallback as HTTP authentication, using the single sign-on
            // client callback.
            if (webviewClient != null && webview != null) {
                AmazonAuthHandler authHandler = new AmazonAuthHandler() {
                    @Override
                    public void proceed(String username, String password) {
                        handler.proceed(username, password);
                    }

                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                };
                webviewClient.onReceivedSsoAuthRequest(webview, authHandler, host, realm);
            } else {
                handler.cancel();
            }
        }

        @Override
        public void onReceivedIcon(Bitmap icon) {
            if (webchromeClient != null && webview != null) {
                webchromeClient.onReceivedIcon(webview, icon);
            }
        }

        @Override
        public void openFileChooser(String[] acceptTypes, final int render_process_id, final int render_view_id, boolean capture) {
            // With no chrome client or web view, the upload handler is told at once that nothing
            // was selected.
            if (webchromeClient != null && webview != null) {
                AmazonValueCallback<Uri> callback = new AmazonValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        String filePath = null;
                        // Content URIs are resolved to a file path through the _data column; any
                        // other URI uses its path part, and a null URI reports null to the upload
                        // handler.
                        if (uri != null) {
                            if (uri.toString().startsWith(ANDROID_CONTENT)) {
                                Cursor cursor = core.getContext().getContentResolver()
                                        .query(uri, new String[] {"_data"}, null, null, null);
                                // Zero rows or more than one leaves filePath null; the cursor is
                                // closed in both cases.
                                if (cursor != null && cursor.getCount() == 1) {
                                    cursor.moveToFirst();
                                    filePath = cursor.getString(0);
                                }
                                if (cursor != null) {
                                    cursor.close();
                                }
                            } else {
                                filePath = uri.getPath();
                            }
                        }
                        FileUploadHandler handler = new FileUploadHandler();
                        handler.onFileSelected(render_process_id, render_view_id, filePath);
                    }
                };

                // Only the first accept type is offered to the client, and an empty array becomes
                // an empty string.
                String acceptType = (acceptTypes.length > 0) ? acceptTypes[0] : "";
                webchromeClient.openFileChooser(callback, acceptType, capture);
            } else {
                FileUploadHandler handler = new FileUploadHandler();
                handler.onFileSelected(render_process_id, render_view_id, null);
            }
        }

        @Override
        public String loadNavigationErrorPage(
                String failed_url, boolean dns_error, String error_desc) {
            // Also used by shouldInterceptRequest to build the not-found page for denied file
            // URLs.
            return ErrorPageHelper.getErrorPage(failed_url, dns_error, error_desc);
        }

        @Override
        public void ProvisionalChangeToMainFrameUrl(String url) {
        }

        @Override
        public void onShowFormValidationNotificationWidget(Rect anchorRect, String message, String subMessage) {
            // Needs a chrome client, a web view and a non-null validation handler from the client;
            // if any is missing, nothing is shown.
            if (webchromeClient != null && webview != null) {
                AmazonFormValidationHandler formValidationHandler = webchromeClient.getFormValidationHandler();
                if( formValidationHandler != null) {
                    formValidationHandler.showFormValidationNotification(
                            webview, anchorRect, message, subMessage);
                }
            }
        }

        @Override
        public void onRepositionFormValidationNotificationWidget(Rect anchorRect) {
            // Same guards as showing; the handler is looked up again on each call instead of being
            // cached.
            if (webchromeClient != null && webview != null) {
                AmazonFormValidationHandler formValidationHandler = webchromeClient.getFormValidationHandler();
                if( formValidationHandler != null) {
                    formValidationHandler.repositionFormValidationNotification(
                            webview, anchorRect);
                }
            }
        }

        @Override
        public void onHideFormValidationNotificationWidget() {
            // Same guards as showing; hiding takes no arguments, so the handler decides what is
            // currently visible.
            if (webchromeClient != null && webview != null) {
                AmazonFormValidationHandler formValidationHandler = webchromeClient.getFormValidationHandler();
                if(formValidationHandler != null) {
                    formValidationHandler.hideFormValidationNotification();
                }
            }
        }
    }
}

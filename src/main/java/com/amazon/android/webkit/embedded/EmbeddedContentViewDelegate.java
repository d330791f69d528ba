/*
 * Routes Chromium content-layer events for one AmazonWebView to the app-supplied clients. Page,
 * SSL, resource, request and metrics events go to the AmazonWebViewClient; dialogs, windows,
 * media, geolocation, autofill and fullscreen go to the AmazonWebChromeClient; history changes go
 * to the back/forward list client. The two inner adapters share the outer fields, so a client
 * swapped through a setter is seen by the next callback of either one. Where a client is missing,
 * many paths fall back to the superclass, a default dialog, or a cancel or decline answer.
 * initWebContentsObserver must run before callbacks that read core, and clearWebContentsObserver
 * must run before it is called again.
 */
package com.amazon.android.webkit.embedded;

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
import com.amazon.android.chromium.content_extension.ContentGeolocationPermissionContext;
import com.amazon.android.chromium.content_extension.ErrorPageHelper;
import com.amazon.android.chromium.content_extension.FileUploadHandler;
import com.amazon.android.chromium.content_extension.SimpleWebResourceResponse;
import com.amazon.android.chromium.content_extension.WebContentsDelegate;
import com.amazon.android.chromium.content_extension.WebContentsFactory;
import com.amazon.android.webkit.AmazonAuthHandler;
import com.amazon.android.webkit.AmazonConsoleMessage;
import com.amazon.android.webkit.AmazonDocumentLoadTimes;
import com.amazon.android.webkit.AmazonFindListener;
import com.amazon.android.webkit.AmazonFormValidationHandler;
import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.android.webkit.AmazonHttpAuthHandler;
import com.amazon.android.webkit.AmazonJsPromptResult;
import com.amazon.android.webkit.AmazonJsResult;
import com.amazon.android.webkit.AmazonSaveFormDataCallback;
import com.amazon.android.webkit.AmazonSavePasswordCallback;
import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebBackForwardListClient;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebResourceResponse;
import com.amazon.android.webkit.AmazonWebTimings;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.android.webkit.AmazonWebViewMetrics;
import com.amazon.android.webkit.LocationManagerAdapter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.chromium.content.R;
import org.chromium.content.browser.ContentJavaScriptDialog;
import org.chromium.content.browser.ContentVideoView;
import org.chromium.content.browser.ContentVideoViewClient;
import org.chromium.content.browser.ContentViewClient;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.content.browser.NavigationEntry;
import org.chromium.content.browser.SslErrorHandler;
import org.chromium.content.browser.WebContentsObserverAndroid;
import org.chromium.ui.autofill.AmazonAutofillSuggestion;
import org.chromium.ui.base.ViewAndroidDelegate;

/**
 * Embedded webkit implementation of ContentViewClient.
 */
public class EmbeddedContentViewDelegate extends ContentViewClient {
    private static final String LOG_TAG = "EmbeddedContentViewDelegate";

    /**
     * Used to build the default JavaScript dialogs and their views, to open assets, content
     * streams and string resources, and to find the app data directory. getContentVideoViewClient
     * casts it to Activity, so it must be one if video is used.
     */
    private final Context context;
    /**
     * The view passed back to every client callback; several callbacks also check it for null
     * before forwarding.
     */
    private final AmazonWebView webview;

    /**
     * Receives find-in-page results from WebContentsDelegateAdapter.onFindResultReceived; while
     * null, results are dropped.
     */
    private AmazonFindListener findListener = null;

    /**
     * Created with this object, so getWebContentsDelegate never returns null, and onPageStarted
     * and shouldInterceptRequest can call into it before any observer is attached.
     */
    private final WebContentsDelegateAdapter webContentsDelegate =
            new WebContentsDelegateAdapter();

    /**
     * Null until initWebContentsObserver and again after clearWebContentsObserver; it is the only
     * reference this class keeps to the observer it attached.
     */
    private WebContentsObserverAdapter webContentsObserver;

    /**
     * While null, page-level events are either ignored or answered with defaults. The setter and
     * getter are synchronized, while most callbacks read the field directly.
     */
    private AmazonWebViewClient webviewClient = null;
    /**
     * While null, JavaScript dialogs fall back to the superclass, custom views are reported
     * handled without showing anything, and geolocation and save prompts are refused.
     */
    private AmazonWebChromeClient webchromeClient = null;

    /**
     * Built on first request by getContentVideoViewClient and reused afterwards.
     */
    private ContentVideoViewClient contentVideoViewClient;

    private int requestIdCounter = 0;

    // Callback helper for dealing with client callbacks on the main thread
    private ClientCallbackHandler clientCallbackHandler;

    // Navigation callback handler for dealing with back and forward navigation in the browser
    public AmazonWebBackForwardListClient webBackForwardListClient;

    /**
     * Set by initWebContentsObserver. It is read by onPageStarted for the favicon, by the video
     * view client, by fullscreen toggling and by the file chooser callback, so those need it set
     * first.
     */
    private ContentViewCore core;

    // Touch padding passed to the popup zoomer, loaded lazily from resources
    private float touchPadding;

    // URL scheme for accessing local content from assets folder
    private static final String ANDROID_ASSET =
            "file:///android_asset/";
    // URL scheme for accessing local content using ContentProvider
    private static final String ANDROID_CONTENT =
            "content://";

    // File protocol
    private static final String FILE_PROTOCOL = "file";

    /**
     * Binds the callback handler to the main looper, so messages posted from any thread by
     * invalidateNavigationUrl are delivered on the main thread.
     */
    public EmbeddedContentViewDelegate(AmazonWebView webview, Context context) {
        this.webview = webview;
        this.context = context;
        clientCallbackHandler = new ClientCallbackHandler(Looper.getMainLooper());
    }

    /**
     * Clears the field before detaching, so the field is already null while detachment runs and a
     * new observer can be installed afterwards; with nothing attached it does nothing.
     */
    public void clearWebContentsObserver() {
        if (webContentsObserver != null) {
            WebContentsObserverAdapter oldObserver = webContentsObserver;
            webContentsObserver = null;
            oldObserver.detachFromWebContents();
        }
    }

    /**
     * Requires that any earlier observer was removed with clearWebContentsObserver; the assertion
     * checks this only when assertions are enabled. Besides attaching the observer, it installs
     * the popup zoomer with the touch padding and records core for later callbacks.
     */
    public void initWebContentsObserver(ContentViewCore core) {
        assert webContentsObserver == null;

        this.core = core;
        core.setPopupZoomer(new AmazonPopupZoomer(core.getContext()));
        // getTouchPadding caches a positive value, so later observers reuse it without a new
        // resource lookup.
        core.setPopupZoomerProperties(getTouchPadding(core.getContext()));
        this.webContentsObserver = new WebContentsObserverAdapter(core);
    }

    /**
     * Only the chrome client is told to release its resources; the view client, the history client
     * and the observer are left as they are.
     */
    public synchronized void destroy() {
        if (webchromeClient != null) webchromeClient.destroy();
    }

    /**
     * Returns whichever client was last set, possibly null.
     */
    @SuppressWarnings("unused")
    public synchronized AmazonWebViewClient getWebViewClient() {
        return this.webviewClient;
    }

    @SuppressWarnings("unused")
    public synchronized AmazonWebChromeClient getWebChromeClient() {
        return this.webchromeClient;
    }

    /**
     * Obtain touch padding diameter used for double tap links
     */
    private float getTouchPadding(Context context) {
        // The padding is cached in the field, and only a value of zero or less triggers a lookup.
        // A positive dimension is therefore read once, while a missing resource resets the field
        // to 0 and every later call looks it up again.
        if (touchPadding <= 0) {
            try {
                touchPadding = context.getResources().getDimension(R.dimen.touch_padding);
            } catch (Resources.NotFoundException e) {
                Log.w(LOG_TAG, "No touch padding diameter resource found.");
                touchPadding = 0;
            }
        }
        return touchPadding;
    }

    /**
     * The new client takes effect for the next callback from either adapter; passing null makes
     * later page events fall back to defaults.
     */
    public synchronized void setWebViewClient(AmazonWebViewClient client) {
        this.webviewClient = client;
    }

    public synchronized void setWebChromeClient(AmazonWebChromeClient client) {
        this.webchromeClient = client;
    }

    /**
     * The field is public and read by the observer's load callbacks without locking; null stops
     * history notifications.
     */
    public synchronized void setWebBackForwardListClient(AmazonWebBackForwardListClient client) {
        this.webBackForwardListClient = client;
    }

    public void setFindListener(AmazonFindListener findListener) {
        this.findListener = findListener;
    }

    @SuppressWarnings("unused")
    public WebContentsDelegateAdapter getWebContentsDelegate() {
        return webContentsDelegate;
    }

    /**
     * Returns false whenever no view client is set; the client's own answer is passed through
     * otherwise.
     */
    @SuppressWarnings("unused")
    public boolean shouldOverrideUrlLoading(String url) {
        if (webviewClient == null) return false;
        return webviewClient.shouldOverrideUrlLoading(webview, url);
    }

    /**
     * With a view client set, the current favicon is read from core, so initWebContentsObserver
     * must have run. A non-null favicon goes both to onPageStarted and, through the delegate
     * adapter, to the chrome client's onReceivedIcon. The fullscreen exit below runs even with no
     * view client.
     */
    public void onPageStarted(String url) {
        if (webviewClient != null) {
            final Bitmap favicon = core.getFavicon();
            webviewClient.onPageStarted(webview, url, favicon);
            if (favicon != null && getWebContentsDelegate() != null) {
                getWebContentsDelegate().onReceivedIcon(favicon);
            }
        }

        // Leave tab fullscreen (or a pending fullscreen request) when a new page starts loading.
        if (webContentsDelegate.isFullscreenForTabOrPending()) {
            // Passing false lets the chrome client leave fullscreen, and
            // toggleFullscreenModeForTab then turns zoom and double tap back on once fullscreen
            // has ended.
            webContentsDelegate.toggleFullscreenModeForTab(false);
        }
    }

    /**
     * The observer's didFinishLoad calls this only for the main frame, so subframe loads never
     * reach the client through this path.
     */
    public void onPageFinished(String url) {
        if (webviewClient != null) webviewClient.onPageFinished(webview, url);
    }

    /**
     * Notifies the client on the main thread that the navigation URL changed
     */
    protected void invalidateNavigationUrl() {
        // Posts a message instead of calling the client, so invalidateNavigationUrl runs on the
        // main thread even when navigationStateChanged arrives on another thread. The client is
        // looked up when the message is handled, not when it is posted.
        clientCallbackHandler.sendMessage(
                clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_INVALIDATE_NAVIGATION_URL));
    }

    /**
     * Synchronized on this object like the client setters, so it cannot interleave with
     * setWebViewClient.
     */
    @Override
    public synchronized void onLoadResource(String url) {
        if (webviewClient != null) webviewClient.onLoadResource(webview, url);
    }

    public void onReceivedLoginRequest(String realm, String account, String args) {
        if (webviewClient != null) webviewClient.onReceivedLoginRequest(webview, realm, account, args);
    }

    /**
     * The three pixel offsets are forwarded unchanged; nothing happens without a chrome client.
     */
    @Override
    public void onOffsetsForFullscreenChanged(float topControlsOffsetYPix, float contentOffsetYPix, float overdrawBottomHeightPix) {
        if (webchromeClient != null) {
            webchromeClient.onOffsetsForFullscreenChanged(
                    topControlsOffsetYPix, contentOffsetYPix, overdrawBottomHeightPix);
        }
    }

    /**
     * Overridden with an empty body, so showing or hiding the contextual action bar triggers
     * nothing here and the superclass behavior is not run.
     */
    @Override
    public synchronized void onContextualActionBarShown() {
    }

    @Override
    public synchronized void onContextualActionBarHidden() {
    }

    /**
     * Consumes the search key; other keys are handled by the default implementation.
     *
     * @param event The key event
     */
    @Override
    public boolean shouldOverrideKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            default:
                return super.shouldOverrideKeyEvent(event);
        }
    }

    @Override
    public ContentVideoViewClient getContentVideoViewClient() {
        // Created lazily on first request. The context cast throws ClassCastException unless this
        // delegate was built with an Activity, and core must already be set.
        if (contentVideoViewClient == null) {
            contentVideoViewClient = new AmazonActivityContentVideoViewClient((Activity) context, core);

        }
        return contentVideoViewClient;
    }

    @Override
    public synchronized void onReceivedSslError(final SslErrorHandler sslErrorHandler, SslError error) {
        if (webviewClient != null) {
            AmazonSslErrorHandler handler = new AmazonSslErrorHandler() {
                @Override
                public void cancel() {
                    sslErrorHandler.cancel();
                }

                @Override
                public void proceed() {
                    sslErrorHandler.proceed();
                }
            };
            webviewClient.onReceivedSslError(webview, handler, error);
        } else {
            super.onReceivedSslError(sslErrorHandler, error);
        }
    }

    @Override
    public void onJsAlert(String url, final String message,
            final ContentJavaScriptDialog result) {
        if (webchromeClient != null) {
            AmazonJsResult handler = new AmazonJsResult() {
                @Override
                public void cancel() {result.cancel();};

                @Override
                public void confirm() {result.confirm();};
            };
            boolean handled = webchromeClient.onJsAlert(webview, url, message, handler);

            // If webchromeClient does not handle the alert dialog, create a default one.
            if (!handled) {
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                result.confirm();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        }).show();
            }
        } else {
            super.onJsAlert(url, message, result);
        }
    }

    @Override
    public void onJsBeforeUnload(String url, final String message,
            final ContentJavaScriptDialog result) {
        if (webchromeClient != null) {
            AmazonJsResult handler = new AmazonJsResult() {
                @Override
                public void cancel() {
                    result.cancel();
                };

                @Override
                public void confirm() {
                    result.confirm();
                };
            };
            boolean handled = webchromeClient.onJsBeforeUnload(webview, url, message, handler);

            // If webchromeClient does not handle the BeforeUnload dialog, create a default one.
            if (!handled) {
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                result.confirm();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        }).show();
            }
        } else {
            super.onJsBeforeUnload(url, message, result);
        }
    }

    @Override
    public void onJsConfirm(String url, final String message,
            final ContentJavaScriptDialog result) {
        if (webchromeClient != null) {
            AmazonJsResult handler = new AmazonJsResult() {
                @Override
                public void cancel() {
                    result.cancel();
                };

                @Override
                public void confirm() {
                    result.confirm();
                };
            };
            boolean handled = webchromeClient.onJsConfirm(webview, url, message, handler);

            // If webchromeClient does not handle the confirm dialog, create a default one.
            if (!handled) {
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                result.confirm();
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                result.cancel();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        }).show();
            }
        } else {
            super.onJsConfirm(url, message, result);
        }
    }

    @Override
    public void onJsPrompt(String url, final String message,
            String defaultValue, final ContentJavaScriptDialog result) {
        if (webchromeClient != null) {
            AmazonJsPromptResult handler = new AmazonJsPromptResult() {
                @Override
                public void cancel() {
                    result.cancel();
                };

                @Override
                public void confirm(String value) {
                    result.confirm(value);
                };

                @Override
                public void confirm() {
                    result.confirm();
                };
            };

            boolean handled = webchromeClient.onJsPrompt(webview, url, message, defaultValue, handler);

            // If webchromeClient does not handle the prompt dialog, create a default one.
            if (!handled) {
                // The input starts with defaultValue, so pressing OK without editing returns that
                // default to the page.
                final EditText editText = new EditText(context);
                editText.setText(defaultValue);

                final TextView textView = new TextView(context);
                textView.setText(message);

                // Stacks the message above the input field, because the dialog is built from this
                // custom view instead of setMessage.
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(textView);
                linearLayout.addView(editText);

                // OK confirms with the field's current text; Cancel and dismissal both cancel.
                new AlertDialog.Builder(context)
                        .setView(linearLayout)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                result.confirm(editText.getText().toString());
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                result.cancel();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        }).show();
            }

        } else {
            super.onJsPrompt(url, message, defaultValue, result);
        }
    }

    /**
     * @param url URL for which resource needs to be loaded
     * @return Resource returned from the AmazonWebViewClient
     */
    public SimpleWebResourceResponse shouldInterceptRequest(String url) {
        // The checks run in this order. A null URL gives null. An asset or content URL that opens
        // is served directly, with no MIME type or encoding. A file URL gets an HTML error page
        // when file access is off or when its canonical path lies outside the app data directory
        // and external storage. A parse or IO failure returns null without asking the client.
        // Everything else goes to the view client's shouldInterceptRequest.
        SimpleWebResourceResponse webResourceResponse = null;

        if (url != null) {
            final InputStream stream = inputStreamForAndroidResource(url);
            if (stream != null) {
                webResourceResponse = new SimpleWebResourceResponse(null, null,
                        stream);
            } else {
                try {
                    // Check if we are trying to access a file, in which case the views WebSettings
                    // has to explicitly allow the retrieval
                    final URL aUrl = new URL(url);
                    final String scheme = aUrl.getProtocol();
                    // The path is canonicalized for every URL, not only file URLs, so ".."
                    // segments and symbolic links are resolved before the directory check; for
                    // example, /data/data/pkg/../../etc/hosts becomes /etc/hosts.
                    File f = new File(aUrl.getPath());
                    final String filePath = f.getCanonicalPath();
                    // Check if we are trying to access a file
                    if (scheme.equals(FILE_PROTOCOL) && webview != null && webview.getSettings() != null) {
                        // if the views WebSettings forbids file access, raise an error for the request
                        if (!webview.getSettings().getAllowFileAccess()) {
                            // The error page comes from loadNavigationErrorPage with dnserror
                            // false and the 404 string, encoded as UTF-8 to match the declared
                            // encoding.
                            return new SimpleWebResourceResponse("text/html", "UTF-8",
                                    new ByteArrayInputStream(
                                        webContentsDelegate.loadNavigationErrorPage(
                                                url,
                                                false,
                                                context.getString(R.string.error_404)).getBytes("UTF-8")));
                        }
                        // Check and verify if we are accessing an existing file in the
                        // app's data directory or the SD card's root directory
                        else {
                            // The trailing separator keeps the prefix test on directory
                            // boundaries. With a data directory of /data/data/pkg, the path
                            // /data/data/pkg2/x does not start with /data/data/pkg/ and is
                            // refused.
                            final String externalStoragePath = Environment.getExternalStorageDirectory()
                                            .getCanonicalPath()
                                    + File.separator;
                            final String applicationDataPath = new File(context.getApplicationInfo().dataDir)
                                            .getCanonicalPath()
                                    + File.separator;
                            if (!filePath.startsWith(applicationDataPath)
                                    && !filePath.startsWith(externalStoragePath)) {
                                return new SimpleWebResourceResponse("text/html", "UTF-8",
                                        new ByteArrayInputStream(
                                            webContentsDelegate.loadNavigationErrorPage(
                                                    url,
                                                    false,
                                                    context.getString(R.string.error_404)).getBytes("UTF-8")));
                            }
                        }
                    }
                } catch (MalformedURLException malformedException) {
                    // On any of these failures the method gives up with null, and the view client
                    // is not consulted.
                    Log.e(LOG_TAG, "Malformed URL");
                    return webResourceResponse;
                } catch (UnsupportedEncodingException encodingException) {
                    Log.e(LOG_TAG, "Unsupported Encoding");
                    return webResourceResponse;
                } catch (IOException ioException) {
                    Log.e(LOG_TAG, "IOException");
                    return webResourceResponse;
                }

                // Otherwise, check if the client would like to intercept the request.
                if (webviewClient != null && webview != null) {
                    AmazonWebResourceResponse resource = webviewClient
                            .shouldInterceptRequest(webview, url);
                    if (resource != null) {
                        webResourceResponse = new SimpleWebResourceResponse(
                                resource.getMimeType(), resource.getEncoding(),
                                resource.getData());
                    }
                }
            }
        }
        return webResourceResponse;
    }

    /**
     * Obtain the input stream for resource using the android asset / content provider
     *
     * @param url URL of the asset
     * @return Input stream from the asset or content provider,  null is url is not
     *          recognized as an asset or content provide url
     */
    private InputStream inputStreamForAndroidResource(String url) {
        // Returns null for any other scheme and when opening fails (the failure is logged), so
        // shouldInterceptRequest moves on. A missing asset then goes through the file checks,
        // because its scheme is file.
        InputStream stream = null;
        if (url != null) {
            if (url.startsWith(ANDROID_ASSET)) {
                url = url.replaceFirst(ANDROID_ASSET, "");
                try {
                    AssetManager assets = context.getAssets();
                    Uri uri = Uri.parse(url);
                    stream = assets.open(uri.getPath(), AssetManager.ACCESS_STREAMING);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Unable to find asset", e);
                }
            } else if (url.startsWith(ANDROID_CONTENT)) {
                try {
                    // remove query string if necessary
                    int questionMarkIndex = url.lastIndexOf('?');
                    if (questionMarkIndex != -1) {
                        url = url.substring(0, questionMarkIndex);
                    }

                    Uri uri = Uri.parse(url);
                    stream = context.getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    Log.e(LOG_TAG, "Not found: " + url);
                }
            }
        }
        return stream;
    }

    /**
     * Forwards only when a chrome client is set; otherwise no popup is created.
     */
    public void createAutofillPopup(Context mContext,
            ViewAndroidDelegate mViewAndroidDelegate) {
        if (webchromeClient != null) {
            webchromeClient.createAutofillPopup(mContext, mViewAndroidDelegate);
        }
    }

    public void setAnchorRect(float xPos, float yPos, float width, float height) {
        if (webchromeClient != null) {
            webchromeClient.setAnchorRect(xPos, yPos, width, height);
        }
    }

    /**
     * Each Chromium suggestion is wrapped together with its position in the array before the list
     * goes to the chrome client; an empty array yields an empty list.
     */
    public void openAutofillPopup(Rect bounds, AmazonAutofillSuggestion[] suggestions) {
        if (webchromeClient != null) {
            AmazonAutofillSuggestionImpl[] newSuggestions =
                    new AmazonAutofillSuggestionImpl[suggestions.length];
            for (int i = 0; i < suggestions.length; i++) {
                newSuggestions[i] = new AmazonAutofillSuggestionImpl(i, suggestions[i]);
            }
            webchromeClient.onShowAutofillPopup(webview, bounds, newSuggestions);
        }
    }

    public void closeAutofillPopup() {
        if (webchromeClient != null) {
            webchromeClient.onHideAutofillPopup(webview);
        }
    }

    /**
     * Maps Chromium's label to the value and its sublabel to the displayed label, and keeps the
     * unique id; select does nothing here.
     */
    private static class AmazonAutofillSuggestionImpl extends
            com.amazon.android.webkit.AmazonAutofillSuggestion {

        private final int mIndex;
        private final AmazonAutofillSuggestion mData;

        public AmazonAutofillSuggestionImpl(int index, AmazonAutofillSuggestion data) {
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
     * Without a chrome client the password offer is declined through notNow, so the callback is
     * still answered.
     */
    void onSavePassword(AmazonSavePasswordCallback callback) {
        if (webchromeClient != null) {
            webchromeClient.onSavePassword(webview, callback);
        } else {
            callback.notNow();
        }
    }

    /**
     * With no chrome client the form data offer is declined through notNow.
     */
    void onSaveFormData(AmazonSaveFormDataCallback callback) {
        if (webchromeClient != null) {
            webchromeClient.onSaveFormData(webview, callback);
        } else {
            callback.notNow();
        }
    }

    /*
     * webchrome client callbacks
     */
    @Override
    public boolean onShowCustomView(View view) {
        // The callback lets the client end the custom view by taking the current video view, if
        // any, out of fullscreen. The method returns true in every case, even with no chrome
        // client, when nothing is shown. Otherwise overlay video mode is switched on after the
        // client has received the view.
        AmazonWebChromeClient.CustomViewCallback cb = new AmazonWebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                ContentVideoView videoView = ContentVideoView.getContentVideoView();
                if (videoView != null) {
                    videoView.exitFullscreen(false);
                }
            }
        };
        if (webchromeClient == null) return true;
        webchromeClient.onShowCustomView(view, cb);
        webview.getWebViewDelegate().setOverlayVideoMode(true);
        return true;
    }

    @Override
    public boolean onHideCustomView() {
        // Mirrors onShowCustomView: it reports the view as handled even without a client, and
        // turns overlay video mode off after the client hides its view.
        if (webchromeClient == null) return true;
        webchromeClient.onHideCustomView();
        webview.getWebViewDelegate().setOverlayVideoMode(false);
        return true;
    }

    @Override
    public void onMetrics(Object metrics) {
        // Dispatches on the runtime type: load times, web timings, a single metrics object, or an
        // ArrayList. For a list, AmazonWebViewMetrics elements are forwarded one by one and other
        // elements are skipped. Any other type, including null, throws IllegalArgumentException,
        // but only when a chrome client is set.
        if (webchromeClient == null) return;

        if (metrics instanceof AmazonDocumentLoadTimes) {
            webchromeClient.onDocumentLoadTimes(webview, (AmazonDocumentLoadTimes)metrics);
        } else if (metrics instanceof AmazonWebTimings) {
            webchromeClient.onWebTimings(webview, (AmazonWebTimings)metrics);
        } else if (metrics instanceof ArrayList<?>) {
            for (Object metric : (ArrayList<?>) metrics) {
                if (metric instanceof AmazonWebViewMetrics) {
                    webchromeClient.onWebViewMetrics(webview, (AmazonWebViewMetrics)metric);
                }
            }
        } else if (metrics instanceof AmazonWebViewMetrics) {
            webchromeClient.onWebViewMetrics(webview, (AmazonWebViewMetrics)metrics);
        } else {
            throw new IllegalArgumentException("metrics is of unknown type");
        }
    }

    /**
     * Simple inner class to handle callback on UI thread
     */
    private class ClientCallbackHandler extends Handler {
        /**
         * The only message code this handler accepts; any other what value throws
         * IllegalStateException on the main thread.
         */
        public static final int MSG_ON_INVALIDATE_NAVIGATION_URL = 1;

        public ClientCallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
           switch(msg.what) {
            case MSG_ON_INVALIDATE_NAVIGATION_URL:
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
     * The headers seed a request that the client may change. Afterwards the user agent, page load
     * id, request id, proxy info and extra headers are written into properties, which serves as
     * the output. Without a view client, properties is left untouched.
     */
    public void onBeforeMainFrameUrlRequest(String url, String method, Map<String, String> properties, Map<String, String> headers) {
        if (webviewClient != null) {
            AmazonUrlRequest urlRequest = new AmazonUrlRequest(url, method, headers, true);
            webviewClient.onBeforeMainFrameUrlRequest(urlRequest);
            UrlRequestListenerAdapter.writeRequestProperties(
                urlRequest.getUserAgent(),
                urlRequest.getPageLoadId(),
                urlRequest.getRequestId(),
                urlRequest.getProxyInfo(),
                urlRequest.getExtraHeaders(),
                properties);
        }
    }

    @Override
    public void onBrowserFirstPaint(long firstPaintMs) {
        if (webchromeClient != null) {
            webchromeClient.onBrowserFirstPaint(webview, firstPaintMs);
        }
    }

    /**
     * Builds the request with an empty header map and the given main-frame flag; nothing is sent
     * without a view client.
     */
    public void onCompletedUrlRequest(String url, String method, Map<String, String> props, boolean isMainFrame) {
        if (webviewClient != null) {
            AmazonUrlRequest urlRequest = new AmazonUrlRequest(url, method, Collections.<String, String>emptyMap(), isMainFrame);
            webviewClient.onCompletedUrlRequest(urlRequest);
        }
    }

    @Override
    public void onSipResult(boolean preventVolumeKeys, Rect focusedNodeBounds, int sipSeqNumber) {
        // Requires the view's delegate to be an EmbeddedWebViewDelegate; any other type makes the
        // cast throw ClassCastException.
        EmbeddedWebViewDelegate delegate = (EmbeddedWebViewDelegate) webview.getWebViewDelegate();

        delegate.onSipResult(preventVolumeKeys, focusedNodeBounds, sipSeqNumber);
    }

    /**
     * Observes web contents events and forwards them to the web view, chrome and
     * back/forward list clients.
     */
    private class WebContentsObserverAdapter extends WebContentsObserverAndroid {
        /**
         * Nulled by detachFromWebContents, so commit callbacks that arrive after detachment return
         * early instead of reading a stale core.
         */
        private ContentViewCore mContentViewCore;

        public WebContentsObserverAdapter(ContentViewCore contentViewCore) {
            super(contentViewCore);
            mContentViewCore = contentViewCore;
        }

        @Override
        public void renderProcessGone(boolean wasOomProtected, boolean newCrashMetricsBehavior) {
            if (webchromeClient != null && webview != null) {
                webchromeClient.onRenderProcessGone(webview,
                        67, newCrashMetricsBehavior);
            }
        }

        @Override
        public void didStartProvisionalLoadForFrame(
                long frameId, long parentFrameId, boolean isMainFrame, String validatedUrl,
                boolean isErrorPage, boolean isIframeSrcdoc) {
            if (isMainFrame && webBackForwardListClient != null) {
                webBackForwardListClient.onStartProvisionalLoadForMainFrame();
            }
        }

        @Override
        public void didCommitProvisionalLoadForFrame(
                long frameId, boolean isMainFrame, String validatedUrl, int transitionType) {
            if (webBackForwardListClient == null || mContentViewCore == null) return;
            NavigationEntry entry = mContentViewCore.getCurrentNavigationEntry();
            if (entry != null) {
                if (isMainFrame) {
                    // Back/forward navigation only moves the current index
                    if ((transitionType & 0x1000000) != 0) {
                        webBackForwardListClient.onIndexChanged(
                                EmbeddedWebBackForwardList.createWebHistoryItem(entry), entry.getIndex());
                    }
                    else if ((transitionType & 0xff) != 8) {
                        webBackForwardListClient.onNewHistoryItem(
                                EmbeddedWebBackForwardList.createWebHistoryItem(entry));
                    }
                }
                else {
                    webBackForwardListClient.onIndexChanged(
                            EmbeddedWebBackForwardList.createWebHistoryItem(entry), entry.getIndex());
                }
            }
        }

        @Override
        public void didFailLoad(boolean isProvisionalLoad,
                boolean isMainFrame, int errorCode,
                String description,String failingUrl) {
            if (errorCode != -3 && isMainFrame
                    && webviewClient != null) {
                webviewClient.onReceivedError(webview, errorCode, description, failingUrl);
            }
        }

        @Override
        public void didFinishLoad(long frameId, String validatedUrl, boolean isMainFrame) {
            if (isMainFrame) onPageFinished(validatedUrl);
        }

        @Override
        public void detachFromWebContents() {
            super.detachFromWebContents();
            mContentViewCore = null;
        }

        @Override
        public void didSelectClosedCaptionOptions() {
            if (webchromeClient != null) webchromeClient.didSelectClosedCaptionOptions();
        }

        @Override
        public void didRequestAndroidActivityLaunch(String activityName, String dataUri, String[] keys, String[] values) {
            Map<String, String> extraData = new HashMap<String, String>();
            for (int i = 0; i < keys.length; ++i) {
                extraData.put(keys[i], values[i]);
            }
            if (webchromeClient != null) {
                webchromeClient.onLaunchAndroidActivity(activityName, dataUri, extraData);
            }
        }

        @Override
        public void didNavigateAnyFrame(String url, String baseUrl, boolean isReload) {
            if (webviewClient != null)
                webviewClient.doUpdateVisitedHistory(webview, url, isReload);
        }

        @Override
        public void didChangeVisibleSSLState() {
            if (webchromeClient != null) webchromeClient.onSecurityLevelChanged();
        }

    };

    /**
     * Receives Chromium web-contents delegate callbacks and forwards them to the outer clients. It
     * also tracks load progress and whether a geolocation prompt is showing. Exactly one instance
     * exists per outer delegate.
     */
    public class WebContentsDelegateAdapter extends WebContentsDelegate {
        /**
         * Message codes for mHandler; each message carries the ContentViewCore whose pending
         * reload it resolves.
         */
        public static final int CONTINUE_PENDING_RELOAD = 1;
        public static final int CANCEL_PENDING_RELOAD = 2;
        /**
         * Set when a prompt is passed to the chrome client and cleared when it is hidden, so a
         * hide is forwarded only after a show.
         */
        boolean isGeolocationPromptShowing = false;
        /**
         * Holds 0 after onLoadStarted, 100 after onLoadStopped, and otherwise the last value from
         * onLoadProgressChanged.
         */
        int progress_ = 0;

        // Used to continue or cancel a pending form resubmission once the user has responded yay or nay.
        private final Handler mHandler = new Handler(Looper.getMainLooper()) {
            // Message codes other than the two reload codes are ignored.
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case CONTINUE_PENDING_RELOAD:
                        ((ContentViewCore)msg.obj).continuePendingReload();
                        break;
                    case CANCEL_PENDING_RELOAD:
                        ((ContentViewCore)msg.obj).cancelPendingReload();
                        break;
                }
            }
        };

        public int getProgress() {
            return progress_;
        }

        @Override
        public boolean addMessageToConsole(int logLevel, String message, int lineNumber, String sourceId) {
            if (webchromeClient != null) {
                AmazonConsoleMessage.MessageLevel msgLevel = AmazonConsoleMessage.MessageLevel.DEBUG;
                switch (logLevel) {
                case 0:
                    msgLevel = AmazonConsoleMessage.MessageLevel.TIP;
                    break;
                case 1:
                    msgLevel = AmazonConsoleMessage.MessageLevel.LOG;
                    break;
                case 2:
                    msgLevel = AmazonConsoleMessage.MessageLevel.WARNING;
                    break;
                case 3:
                    msgLevel = AmazonConsoleMessage.MessageLevel.ERROR;
                    break;
                default:
                    Log.w(LOG_TAG, "Unknown message level, defaulting to DEBUG");
                    break;
                }
                AmazonConsoleMessage cm = new AmazonConsoleMessage(message, sourceId, lineNumber, msgLevel);
                if (webchromeClient.onConsoleMessage(cm)) {
                    return true;
                } else {
                    webchromeClient.onConsoleMessage(message, lineNumber, sourceId);
                    return false;
                }
            }
            return false;
        }

        @Override
        public boolean addNewContents(int sourceWebContentsPtr, final int webContentsPtr, int disposition, Rect initialPosition, boolean userGesture) {
            if (webchromeClient == null) return false;

            Bundle windowOptions = new Bundle();
            windowOptions.putInt("webContents", webContentsPtr);
            return webchromeClient.onCreateWindow(
                    webview,
                    false,
                    userGesture,
                    windowOptions,
                    new AmazonWebChromeClient.OnCreateWindowCallback() {
                        // The new window was refused, so its web contents are released
                        @Override
                        public void disallow() {
                            WebContentsFactory.destroyWebContents(webContentsPtr);
                        }

                        @Override
                        public void allow(AmazonWebView webview) {
                        }
                    });
        }

        @Override
        public void closeContents() {
            if (webchromeClient != null) webchromeClient.onCloseWindow(webview);
        }

        @Override
        public void handleKeyboardEvent(KeyEvent event) {}

        @Override
        public void onLoadProgressChanged(int progress) {
            progress_ = progress;
            if (webchromeClient != null) webchromeClient.onProgressChanged(webview, progress);
        }

        @Override
        public void onLoadStarted() {
            progress_ = 0;
        }

        @Override
        public void onLoadStopped() {
            progress_ = 100;
        }

        @Override
        public void onMediaPlayingNotification(long playerCookie, boolean hasVideo, boolean hasAudio) {
            if (webchromeClient != null) webchromeClient.onMediaPlayingNotification(playerCookie, hasVideo, hasAudio);
        }

        @Override
        public void onMediaPausedNotification(long playerCookie) {
            if (webchromeClient != null) webchromeClient.onMediaPausedNotification(playerCookie);
        }

        @Override
        public void navigationStateChanged(int flags) {
            if (webchromeClient == null || webview == null) return;

            // 0x1: URL changed
            if ((flags & 0x1) != 0) {
                onGeolocationPermissionsHidePrompt();
            }

            // 0x10: title changed
            if ((flags & 0x10) != 0) {
                String title = webview.getTitle();
                webchromeClient.onReceivedTitle(webview, title);
            }

            if ((flags & 0x1) != 0 &&
                    flags > 0) {
                invalidateNavigationUrl();
            }

        }

        @Override
        public boolean takeFocus(boolean reverse) {
            return false;
        }

        @Override
        public void onFindResultReceived(int numberOfMatches, int activeMatchOrdinal, boolean isDoneCounting) {
            if (findListener != null) findListener.onFindResultReceived(numberOfMatches, activeMatchOrdinal, isDoneCounting);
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
            final LocationManagerAdapter manager = AmazonWebKitFactories.getDefaultFactory()
                    .getLocationManagerAdapter();
            return (webview != null
                    && manager != null
                    && manager.isLbsEnabled()
                    && ((EmbeddedWebSettings) webview.getSettings()).getGeolocationEnabled());
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final ContentGeolocationPermissionContext handler,
                final String origin, final int render_process_id, final int render_view_id, final int bridge_id) {
            if (webchromeClient != null) {
                AmazonGeolocationPermissions.Callback callback = new AmazonGeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String callbackOrigin, boolean allow, boolean remember) {
                        handler.onGeolocationPermissionResult(callbackOrigin, render_process_id, render_view_id, bridge_id, allow, remember);
                    }
                };
                // The flag is set before the client is asked, so a hide arriving while the client
                // is still showing the prompt is forwarded.
                isGeolocationPromptShowing = true;
                webchromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
            } else {
                handler.onGeolocationPermissionResult(origin, render_process_id, render_view_id, bridge_id, false, false);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (webchromeClient != null && isGeolocationPromptShowing) {
                webchromeClient.onGeolocationPermissionsHidePrompt();
                isGeolocationPromptShowing = false;
            }
        }

        @Override
        public void showRepostFormWarningDialog(ContentViewCore contentViewCore) {
            Message dontResend = mHandler.obtainMessage(CANCEL_PENDING_RELOAD, contentViewCore);
            Message resend = mHandler.obtainMessage(CONTINUE_PENDING_RELOAD, contentViewCore);
            if (webviewClient != null && webview != null) {
                webviewClient.onFormResubmission(webview, dontResend, resend);
            } else {
                dontResend.sendToTarget();
            }
        }

        @Override
        public void toggleFullscreenModeForTab(boolean enterFullscreen) {
            if (webchromeClient != null) {
                webchromeClient.toggleFullscreenModeForTab(webview, enterFullscreen);
            }

            final boolean fullscreenSuccess = isFullscreenForTabOrPending();
            core.updateMultiTouchZoomSupport(!fullscreenSuccess);
            core.updateDoubleTapSupport(!fullscreenSuccess ? true : false);
        }

        @Override
        public boolean isFullscreenForTabOrPending() {
            return (webchromeClient != null)
                    ? webchromeClient.isFullscreenForTabOrPending(webview)
                    : false;
        }

        @Override
        public void onReceivedHttpAuthRequest(final AuthHandler handler, String host, String realm) {
            if (webviewClient != null && webview != null) {
                AmazonHttpAuthHandler authHandler = new AmazonHttpAuthHandler() {
                    @Override
                    public void proceed(String userName, String password) {
                        handler.proceed(userName, password);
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
            if (webviewClient != null && webview != null) {
                AmazonAuthHandler authHandler = new AmazonAuthHandler() {
                    @Override
                    public void proceed(String userName, String password) {
                        handler.proceed(userName, password);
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
        public void openFileChooser(final String[] acceptTypes, final int render_process_id, final int render_view_id, boolean capture_mode) {
            if (webchromeClient != null && webview != null) {
                AmazonValueCallback<Uri> valueCallback = new AmazonValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        String path = null;
                        if (value != null) {
                            if (!value.toString().startsWith(ANDROID_CONTENT)) {
                                path = value.getPath();
                            } else {
                                Cursor cursor = core.getContext().getContentResolver().query(value,
                                        new String[] { "_data" }, null, null, null);
                                if (cursor != null) {
                                    if (cursor.getCount() == 1) {
                                        cursor.moveToFirst();
                                        // Column 0 is _data, the only column in the projection.
                                        path = cursor.getString(0);
                                    }
                                    cursor.close();
                                }
                            }
                        }
                        (new FileUploadHandler()).onFileSelected(render_process_id, render_view_id, path);
                    }
                };

                String acceptTypesStr = acceptTypes.length > 0 ? acceptTypes[0] : "";
                webchromeClient.openFileChooser(valueCallback, acceptTypesStr, capture_mode);
            } else {
                (new FileUploadHandler()).onFileSelected(render_process_id, render_view_id, null);
            }
        }

        @Override
        public String loadNavigationErrorPage(String url, boolean dnserror, String description) {
            return ErrorPageHelper.getErrorPage(url, dnserror, description);
        }

        @Override
        public void ProvisionalChangeToMainFrameUrl(String url) {
        }

        @Override
        public void onShowFormValidationNotificationWidget(Rect anchorRectPix, String message, String supplemental) {
            if (webchromeClient != null && webview != null) {
                AmazonFormValidationHandler handler = webchromeClient.getFormValidationHandler();

                if (handler != null) {
                    handler.showFormValidationNotification(webview, anchorRectPix, message, supplemental);
                }
            }
        }

        @Override
        public void onRepositionFormValidationNotificationWidget(Rect anchorRectPix) {
            if (webchromeClient != null && webview != null) {
                AmazonFormValidationHandler handler = webchromeClient.getFormValidationHandler();

                if (handler != null) {
                    handler.repositionFormValidationNotification(webview, anchorRectPix);
                }
            }
        }

        @Override
        public void onHideFormValidationNotificationWidget() {
            if (webchromeClient != null && webview != null) {
                AmazonFormValidationHandler handler = webchromeClient.getFormValidationHandler();

                if (handler != null) {
                    handler.hideFormValidationNotification();
                }
            }
        }
    }
}

/*
 * Adapts engine WebChromeClient callbacks to an AmazonWebChromeClient. It substitutes the owning
 * ChromiumWebView wherever the engine passes its own WebView, and wraps engine result, quota,
 * permission and value callbacks in Amazon interfaces that forward answers back. For the alert,
 * confirm and prompt dialogs the Amazon client is asked first; if it returns false, this class
 * shows its own AlertDialog, titled from the page origin, and settles the engine's result from the
 * buttons or from a cancel. Console messages are converted to AmazonConsoleMessage with a mapped
 * level.
 */
package com.amazon.android.webkit.chromium;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.android.webkit.AmazonConsoleMessage;
import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.android.webkit.AmazonJsPromptResult;
import com.amazon.android.webkit.AmazonJsResult;
import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebStorage;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.R;
import com.torvolor.android.webkit.ConsoleMessage;
import com.torvolor.android.webkit.GeolocationPermissions;
import com.torvolor.android.webkit.JsPromptResult;
import com.torvolor.android.webkit.JsResult;
import com.torvolor.android.webkit.URLUtil;
import com.torvolor.android.webkit.ValueCallback;
import com.torvolor.android.webkit.WebChromeClient;
import com.torvolor.android.webkit.WebStorage;
import com.torvolor.android.webkit.WebTimings;
import com.torvolor.android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;

public class ChromiumWebChromeClient extends WebChromeClient {
    /**
     * The wrapper view handed to the client in place of the engine's WebView, so the client sees
     * the Amazon-facing view.
     */
    private final ChromiumWebView webview;
    private final AmazonWebChromeClient client;

    public ChromiumWebChromeClient(ChromiumWebView webview, AmazonWebChromeClient client) {
        this.webview = webview;
        this.client = client;
    }

    private String getJsDialogTitle(Context context, String url) {
        String title;

        // Resolves the application object from the context to get the string resource ids used for
        // the title.
        BrowserApplication browserApplication = BrowserApplication.fromAndroidContext(context);

        if (URLUtil.isDataUrl(url)) {
            // For data: urls, we just use a generic title
            title = context.getString(browserApplication.getStringIdJavascriptDialogTitleDefault());
        } else {
            // For all other urls, we use the origin (protocol and host)
            try {
                URL aUrl = new URL(url);
                title = context.getString(browserApplication.getStringIdJavascriptDialogTitle(),
                        aUrl.getProtocol() + "://" + aUrl.getHost());
            } catch (MalformedURLException e) {
                // If the url can't be parsed, we just use the original url entirely
                title = url;
            }
        }

        return title;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        client.onProgressChanged(webview, newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        client.onReceivedIcon(webview, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        client.onReceivedTitle(webview, title);
    }

    /**
     * The engine's resultMsg carries a WebViewTransport in obj, and the client answers through the
     * callback, possibly later. allow() casts the new window to ChromiumWebView, so it requires
     * that type, and installs its engine delegate before sending; disallow() sends the message
     * with no view set.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        AmazonWebChromeClient.OnCreateWindowCallback callback = new AmazonWebChromeClient.OnCreateWindowCallback() {
            @Override
            public void allow(AmazonWebView webView) {
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(((ChromiumWebView) webView).getDelegate());
                resultMsg.sendToTarget();
            }

            @Override
            public void disallow() {
                resultMsg.sendToTarget();
            }
        };

        // The client receives null where a message would go, because the Message stays inside the
        // callback; its boolean is returned to the engine.
        return client.onCreateWindow(webview, isDialog, isUserGesture, null, callback);
    }

    @Override
    public void onRequestFocus(WebView view) {
        client.onRequestFocus(webview);
    }

    @Override
    public void onCloseWindow(WebView view) {
        client.onCloseWindow(webview);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return client.getDefaultVideoPoster();
    }


    @Override
    public View getVideoLoadingProgressView() {
        return client.getVideoLoadingProgressView();
    }


    @Override
    public void onExceededDatabaseQuota(final String url, final String databaseIdentifier,
                                        final long currentQuota, final long estimatedSize, final long totalUsedQuota,
                                        final WebStorage.QuotaUpdater quotaUpdater) {

        // Relays the quota the client chooses back to the engine's updater unchanged.
        AmazonWebStorage.QuotaUpdater amazonUpdater = new AmazonWebStorage.QuotaUpdater() {
            @Override
            public void updateQuota(long quota) {
                quotaUpdater.updateQuota(quota);
            }
        };

        client.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize,
                totalUsedQuota, amazonUpdater);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation,
                                 CustomViewCallback callback) {

        // Only the value 100 routes to the two-argument show overload; any other requested
        // orientation hides the custom view instead.
        if (requestedOrientation == 100) {
            onShowCustomView(view, callback);
        } else {
            onHideCustomView();
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        client.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         final WebStorage.QuotaUpdater quotaUpdater) {
        // Same relay as the database quota case, for the app cache limit.
        AmazonWebStorage.QuotaUpdater amazonUpdater = new AmazonWebStorage.QuotaUpdater() {
            @Override
            public void updateQuota(long quota) {
                quotaUpdater.updateQuota(quota);
            }
        };
        client.onReachedMaxAppCacheSize(requiredStorage, quota, amazonUpdater);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url,
                                       boolean precomposed) {
        client.onReceivedTouchIconUrl(webview, url, precomposed);
    }


    @Override
    public void onShowCustomView(View view, final CustomViewCallback callback) {

        // Lets the client tell the engine when the custom view is gone, through the engine's own
        // callback.
        AmazonWebChromeClient.CustomViewCallback amazonCallback = new AmazonWebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                callback.onCustomViewHidden();
            }
        };

        client.onShowCustomView(view, amazonCallback);
    }

    @Override
    public void onHideCustomView() {
        client.onHideCustomView();
    }

    /**
     * Maps the engine levels to the Amazon levels of the same name. A null level would throw
     * NullPointerException from the switch before any case is reached.
     */
    private AmazonConsoleMessage.MessageLevel convertMessageLevel(ConsoleMessage.MessageLevel level) {
        switch (level) {
            case WARNING:
                return AmazonConsoleMessage.MessageLevel.WARNING;
            case DEBUG:
                return AmazonConsoleMessage.MessageLevel.DEBUG;
            case ERROR:
                return AmazonConsoleMessage.MessageLevel.ERROR;
            case LOG:
                return AmazonConsoleMessage.MessageLevel.LOG;
            case TIP:
                return AmazonConsoleMessage.MessageLevel.TIP;
            default:
                // fail loudly on any message level not handled above
                throw new RuntimeException("Unexpected level: " + level);
        }
    }

    private AmazonConsoleMessage convertConsoleMessage(ConsoleMessage consoleMessage) {
        // Copies the message text, source id and line number, and converts the level; an unmapped
        // level throws here and escapes through onConsoleMessage.
        return new AmazonConsoleMessage(consoleMessage.message(),
                consoleMessage.sourceId(),
                consoleMessage.lineNumber(),
                convertMessageLevel(consoleMessage.messageLevel()));
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        client.onConsoleMessage(convertConsoleMessage(consoleMessage));
        // Returns false whatever the client did, so the engine is told the message was not
        // consumed.
        return false;
    }

    @Override
    public boolean onJsTimeout() {
        return client.onJsTimeout();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
        AmazonGeolocationPermissions.Callback amazonCallback = new AmazonGeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean remember) {
                callback.invoke(origin, allow, remember);
            }
        };
        client.onGeolocationPermissionsShowPrompt(origin, amazonCallback);
    }

    /**
     * These wrappers hand the client's answer straight back to the engine's result object. The
     * prompt wrapper also forwards confirm(String).
     */
    private AmazonJsResult convertJsResult(final JsResult jsResult) {
        return new AmazonJsResult() {
            @Override
            public void cancel() {
                jsResult.cancel();
            }

            @Override
            public void confirm() {
                jsResult.confirm();
            }
        };
    }

    private AmazonJsPromptResult convertJsPromptResult(final JsPromptResult jsPromptResult) {
        return new AmazonJsPromptResult() {
            @Override
            public void cancel() {
                jsPromptResult.cancel();
            }

            @Override
            public void confirm(String result) {
                jsPromptResult.confirm(result);
            }

            @Override
            public void confirm() {
                jsPromptResult.confirm();
            }
        };
    }


    @Override
    public boolean onJsAlert(final WebView view, String url, String message,
                             final JsResult result) {
        // The client gets first refusal through a wrapper around result; returning true means the
        // client takes on settling it.
        boolean handleAlert =
                client.onJsAlert(webview, url, message, convertJsResult(result));
        if (handleAlert) {
            return true;
        }

        // Fallback dialog: OK confirms, and a cancel such as back-press goes through the cancel
        // listener, so both paths settle the engine's result.
        new AlertDialog.Builder(view.getContext())
                .setTitle(getJsDialogTitle(view.getContext(), url))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .show();
        // Reports handled, since either the client or this dialog now owns the result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        boolean handleConfirm =
                client.onJsConfirm(webview, url, message, convertJsResult(result));
        if (handleConfirm) {
            return true;
        }

        // Same as the alert fallback plus a Cancel button; both Cancel and a cancelled dialog call
        // result.cancel().
        new AlertDialog.Builder(view.getContext())
                .setTitle(getJsDialogTitle(view.getContext(), url))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.cancel();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {
        boolean handleJsPrompt =
                client.onJsPrompt(webview, url, message, defaultValue, convertJsPromptResult(result));
        if (handleJsPrompt) {
            return true;
        }

        // Inflates the prompt layout with no parent. The value field is prefilled with
        // defaultValue and the message field shows the page's text.
        final LayoutInflater factory = LayoutInflater.from(view.getContext());
        final View v = factory.inflate(R.layout.js_prompt, null);
        ((EditText) v.findViewById(R.id.value)).setText(defaultValue);
        ((TextView) v.findViewById(R.id.message)).setText(message);
        new AlertDialog.Builder(view.getContext())
                .setTitle(getJsDialogTitle(view.getContext(), url))
                .setView(v)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Reads the field at click time, so the user's edits, not
                                // defaultValue, are confirmed.
                                String value = ((EditText) v
                                        .findViewById(R.id.value)).getText()
                                        .toString();
                                result.confirm(value);
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                result.cancel();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .show();
        return true;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // The three-argument form is passed through without building an AmazonConsoleMessage.
        client.onConsoleMessage(message, lineNumber, sourceID);
    }


    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
                                    JsResult result) {
        // No fallback dialog here: the client's answer is returned directly.
        return client.onJsBeforeUnload(webview, url, message, convertJsResult(result));
    }


    @Override
    public void getVisitedHistory(final ValueCallback<String[]> callback) {
        // Relays the history array the client produces back to the engine's callback unchanged.
        AmazonValueCallback<String[]> amazonCallback = new AmazonValueCallback<String[]>() {
            @Override
            public void onReceiveValue(String[] value) {
                callback.onReceiveValue(value);
            }
        };
        client.getVisitedHistory(amazonCallback);
    }

    /**
     * Open a file chooser to upload to the browser
     */
    @Override
    public void openFileChooser(final ValueCallback<Uri> uploadFile) {
        AmazonValueCallback<Uri> amazonCallback = new AmazonValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                uploadFile.onReceiveValue(value);
            }
        };
        // The client is called with null as the second argument and false as the third; the Uri it
        // picks is relayed to the engine's uploadFile.
        client.openFileChooser(amazonCallback, null, false);
    }

    /**
     * Renderer state changes reach the client with the wrapping ChromiumWebView as the argument;
     * a terminated renderer is reported as a gone render process.
     */
    @Override
    public void onRendererUnresponsive() {
        client.onWebViewUnresponsive(webview);
    }

    @Override
    public void onRendererResponsive() {
        client.onWebViewResponsive(webview);
    }

    @Override
    public void onRendererTerminated(int reason) {
        // Passes the engine's reason code through unchanged, with false as the third argument.
        client.onRenderProcessGone(webview, reason, false);
    }

    @Override
    public void onWebTimings(WebView webView, WebTimings webTimings) {
        // Forwards the engine's WebTimings object as is, paired with the wrapper view.
        client.onWebTimings(webview, webTimings);
    }
}

/*
 * Connects the web view's chrome callbacks to the application. Most callbacks become event objects
 * posted on the shared EventManager. A few are answered here instead: the JavaScript alert,
 * confirm, prompt and before-unload dialogs, password saving, and storage quota requests, which go
 * to the web storage size manager. Console errors are counted in a field shared with an inner
 * listener; the constructor registers that listener on the event manager and destroy unregisters
 * it. On a page start or web view destruction, the listener reports the count as a metric for the
 * URL being left and then resets it.
 */
package com.amazon.cloud9;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.android.webkit.AmazonConsoleMessage;
import com.amazon.android.webkit.AmazonDocumentLoadTimes;
import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.android.webkit.AmazonJsPromptResult;
import com.amazon.android.webkit.AmazonJsResult;
import com.amazon.android.webkit.AmazonSavePasswordCallback;
import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonSaveFormDataCallback;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebStorage;
import com.amazon.android.webkit.AmazonWebTimings;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewMetrics;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.BrowserFirstPaintEvent;
import com.amazon.cloud9.event.CloseWindowEvent;
import com.amazon.cloud9.event.CreateWindowEvent;
import com.amazon.cloud9.event.CustomViewHiddenEvent;
import com.amazon.cloud9.event.CustomViewShownEvent;
import com.amazon.cloud9.event.DefaultVideoPosterRequest;
import com.amazon.cloud9.event.DocumentLoadTimesEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.FaviconChangeEvent;
import com.amazon.cloud9.event.GeolocationPermissionsHidePromptEvent;
import com.amazon.cloud9.event.GeolocationPermissionsShowPromptEvent;
import com.amazon.cloud9.event.OffsetsForFullScreenChangedEvent;
import com.amazon.cloud9.event.OpenFileChooserEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.ProgressChangeEvent;
import com.amazon.cloud9.event.ReceivedTouchIconUrlEvent;
import com.amazon.cloud9.event.RequestFocusEvent;
import com.amazon.cloud9.event.TabSecurityStateChangedEvent;
import com.amazon.cloud9.event.TitleChangeEvent;
import com.amazon.cloud9.event.VideoLoadingProgressViewRequest;
import com.amazon.cloud9.event.WebTimingsEvent;
import com.amazon.cloud9.event.WebViewBeingDestroyedEvent;
import com.amazon.cloud9.event.WebViewMetricsReceivedEvent;
import com.amazon.cloud9.event.WebViewTerminatedEvent;
import com.amazon.cloud9.event.WebViewUnresponsiveEvent;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.prompts.SaveFormDataPrompt;
import com.amazon.cloud9.silkscreen.LaunchSilkScreenEvent;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
public class C9WebChromeClient extends AmazonWebChromeClient {

    /**
     * General log for this client; JavaScript console errors go to the separately named jsErrorLog
     * below, whose debug level also decides whether onConsoleMessage forwards to the default
     * handling.
     */
    private static final Logger log = LoggerFactory.getLogger(C9WebChromeClient.class);
    private static final Logger jsErrorLog = LoggerFactory.getLogger("c9.JavaScriptError");

    /**
     * Used both as the Operation property and as the name of the count in each reported metric.
     */
    @VisibleForTesting final static String JS_ERROR = "JavaScriptError";
    @VisibleForTesting final static String METRICS_SOURCE = "C9WebChromeClient";

    private final Context context;
    private final EventManager eventManager;
    private final MetricsFactory metricsFactory;
    private final AmazonWebView webView;
    /**
     * Incremented by onConsoleMessage for each ERROR-level message, and read and reset only by
     * JavaScriptErrorListener. A skipped report does not reset it, so errors carry forward into
     * the next report.
     */
    private int javascriptErrorCount = 0;
    private final JavaScriptErrorListener javascriptErrorListener = new JavaScriptErrorListener();

    public C9WebChromeClient(final Context context, final EventManager eventManager,
            final MetricsFactory metricsFactory, final AmazonWebView webView) {
        this.context = context;
        this.eventManager = eventManager;
        this.metricsFactory = metricsFactory;
        this.webView = webView;
        // Registration happens in the constructor. The listener is an inner class and so
        // references this client, and it keeps receiving page-start and destroy events until
        // destroy unregisters it.
        eventManager.register(javascriptErrorListener);
    }

    @Override
    public void destroy() {
        eventManager.unregister(javascriptErrorListener);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // The poster bitmap is whatever the request's post on the event manager returns from the
        // handler that answers it.
        return new DefaultVideoPosterRequest().post(eventManager);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return new VideoLoadingProgressViewRequest().post(eventManager);
    }

    @Override
    public void onExceededDatabaseQuota(final String url, final String databaseIdentifier,
            final long currentQuota, final long estimatedSize, final long totalUsedQuota,
            final AmazonWebStorage.QuotaUpdater quotaUpdater) {
        // Quota decisions are delegated to the singleton web storage size manager, which receives
        // the quotaUpdater so it can give the new quota.
        WebViewSettings.getInstance().getWebStorageSizeManager().onExceededDatabaseQuota(url, databaseIdentifier,
                currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        eventManager.post(new GeolocationPermissionsHidePromptEvent());
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final AmazonGeolocationPermissions.Callback callback) {
        eventManager.post(new GeolocationPermissionsShowPromptEvent(origin, callback));
    }

    @Override
    public void onProgressChanged(final AmazonWebView view, final int newProgress) {
        // At full progress the cookie sync manager is told to sync. C9WebViewClient.onPageStarted
        // calls resetSync when a load begins, so each completed load ends with a sync.
        if (newProgress == 100) {
            AmazonWebKitFactories.getDefaultFactory().getCookieSyncManager().sync();
        }
        eventManager.post(new ProgressChangeEvent(view, newProgress));
    }

    @Override
    public void onReachedMaxAppCacheSize(final long spaceNeeded, final long totalUsedQuota,
            final AmazonWebStorage.QuotaUpdater quotaUpdater) {
        WebViewSettings.getInstance().getWebStorageSizeManager().onReachedMaxAppCacheSize(
                spaceNeeded, totalUsedQuota, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(final AmazonWebView webView, final Bitmap favicon) {
        eventManager.post(new FaviconChangeEvent(webView, favicon));
    }

    @Override
    public void onReceivedTitle(final AmazonWebView webView, final String title) {
        // The title event is keyed by the Tab looked up from the web view, while the favicon and
        // touch icon events carry the view itself.
        eventManager.post(new TitleChangeEvent(Tab.fromWebView(webView), title));
    }

    @Override
    public void onReceivedTouchIconUrl(final AmazonWebView webView, final String touchIconUrl, final boolean precomposed) {
        // Only the URL is forwarded; the precomposed flag is not included in the event.
        eventManager.post(new ReceivedTouchIconUrlEvent(webView, touchIconUrl));
    }

    @Override
    public void onShowCustomView(final View view, final CustomViewCallback callback) {
        eventManager.post(new CustomViewShownEvent(view, callback));
    }

    @Override
    public void onHideCustomView() {
        eventManager.post(new CustomViewHiddenEvent());
    }

    @Override
    public boolean onCreateWindow(final AmazonWebView view, final boolean isDialog, final boolean isUserGesture, final Bundle resultMsg,
            final OnCreateWindowCallback callback) {
        // Window creation is settled by whoever handles CreateWindowEvent, using resultMsg and
        // callback.
        eventManager.post(new CreateWindowEvent(view, isDialog, isUserGesture, resultMsg, callback));
        // We always handle the request.
        return true;
    }

    @Override
    public void onSaveFormData(final AmazonWebView view, final AmazonSaveFormDataCallback callback) {
        // Shown directly with the page URL rather than through an event; the prompt settles the
        // callback.
        SaveFormDataPrompt.show(context, callback, metricsFactory, view.getUrl());
    }

    @Override
    public void onRequestFocus(final AmazonWebView view) {
        eventManager.post(new RequestFocusEvent(view));
    }

    @Override
    public void onCloseWindow(final AmazonWebView webView) {
        eventManager.post(new CloseWindowEvent(webView));
    }

    @Override
    public void onSelectionStart(AmazonWebView webView) {
        // TODO implement selection controller
    }

    @Override
    public void onSelectionDone(AmazonWebView webView) {
        // TODO implement selection controller
    }

    @Override
    public boolean onConsoleMessage(final AmazonConsoleMessage consoleMessage) {
        boolean handled = true;  // If we are not logging it out it's handled.
        // Only ERROR-level messages are counted. Every other level returns true, so it is reported
        // as handled and not passed to the default handling.
        if (consoleMessage.messageLevel() == AmazonConsoleMessage.MessageLevel.ERROR) {
            javascriptErrorCount++;

            if (jsErrorLog.isDebugEnabled()) {
                jsErrorLog.debug("Javascript error encountered. Source ID: {}, Line: {}, Message: {}",
                        consoleMessage.sourceId(), consoleMessage.lineNumber(), consoleMessage.message());
                // The default console handling runs only when debug logging of JavaScript errors
                // is enabled; otherwise handled stays true.
                handled = super.onConsoleMessage(consoleMessage);
            }
        }

        return handled;
    }

    @Override
    public void onLaunchAndroidActivity(String activityName, String dataUri, Map<String, String> extras) {
        // The event is built from the context, the data URI and the extras; activityName is not
        // passed on.
        eventManager.post(new LaunchSilkScreenEvent(context, dataUri, extras));
    }

    @Override
    public boolean onJsTimeout() {
        log.error("Javascript time-out");
        // Logs the time-out and returns true.
        return true;
    }

    @Override
    public void openFileChooser(AmazonValueCallback<Uri> uploadFile,
            String acceptType, boolean capture) {
        eventManager.post(new OpenFileChooserEvent(uploadFile, acceptType, capture));
    }

    @Override
    public void onWebViewUnresponsive(final AmazonWebView webview) {
        log.info("Tab Unresponsive event received (onWebViewUnresponsive)");
        eventManager.post(new WebViewUnresponsiveEvent(webview));
    }

    @Override
    public void onWebTimings(final AmazonWebView view, final AmazonWebTimings timings) {
        eventManager.post(new WebTimingsEvent(view, timings));
    }

    @Override
    public void onBrowserFirstPaint(final AmazonWebView view, final long webkitFirstPaintTimestampMs) {
        eventManager.post(new BrowserFirstPaintEvent(view, webkitFirstPaintTimestampMs));
    }

    @Override
    public void onDocumentLoadTimes(final AmazonWebView view, final AmazonDocumentLoadTimes times) {
        eventManager.post(new DocumentLoadTimesEvent(view, times));
    }

    @Override
    public void onRenderProcessGone(final AmazonWebView webview, final int errorCode, final boolean newCrashMetricsBehavior) {
        log.info("Tab Unresponsive event received (onRenderProcessGone, errorCode({}))", errorCode);
        // The error code and the crash-metrics flag are forwarded unchanged for the
        // terminated-web-view handlers.
        eventManager.post(new WebViewTerminatedEvent(webview, errorCode, newCrashMetricsBehavior));
    }

    @Override
    public void onSavePassword(final AmazonWebView view, final AmazonSavePasswordCallback callback) {
        // No prompt is shown: the web view's save-password setting alone chooses between remember
        // and notNow.
        if (view.getSettings().getSavePassword()) {
            callback.remember();
        } else {
            callback.notNow();
        }
    }

    /**
     * Flushes javascriptErrorCount as a metric whenever the page changes or the web view is
     * destroyed, attributing the errors to the URL that was current while they were counted.
     */
    private class JavaScriptErrorListener implements PageStartedEvent.Listener, WebViewBeingDestroyedEvent.Listener {
        /**
         * URL from the most recent PageStartedEvent; null before the first page start and after
         * destruction.
         */
        @CheckForNull private String currentUrl;

        private void reportMetrics(@CheckForNull String newUrl) {
            final String prevUrl = currentUrl;
            currentUrl = newUrl;
            // Trace: the first page start "a" has prevUrl null and a non-null newUrl, so nothing
            // is reported and any errors stay counted. The next start "b" reports the count under
            // "a" and resets it. Destruction passes a null newUrl, so a nonzero count is reported
            // even when prevUrl is null. A zero count is never reported.
            if ((prevUrl != null || newUrl == null) && javascriptErrorCount != 0) {
                // Log metrics only if this is a navigation away from a known URL, or when the WebView is shutting down.
                final com.amazon.coral.metrics.Metrics metrics = metricsFactory.newMetrics();
                metrics.addProperty(MetricsConstants.PropertyKey.Operation.name(), JS_ERROR);
                // prevUrl is null only when destruction comes before any page start.
                metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), prevUrl);
                metrics.addProperty("Source", METRICS_SOURCE);
                metrics.addCount(JS_ERROR, javascriptErrorCount, Unit.ONE);
                MetricsUtil.endUnitOfWork(metrics, 0L);
                metrics.close();
                // Reset only after a report, so the next page starts counting from zero.
                javascriptErrorCount = 0;
            }
        }

        @Override
        public void handle(PageStartedEvent pageStartedEvent) {
            reportMetrics(pageStartedEvent.getUrl());
        }

        @Override
        public void handle(WebViewBeingDestroyedEvent webViewBeingDestroyedEvent) {
            // A null newUrl forces a report of any outstanding errors and clears currentUrl.
            reportMetrics(null);
        }
    }

    /** Gets a dialog title for js alert, confirm and prompt. */
    private String getJsDialogTitle(final Context context, final String url) {
        // The application supplies the string resource ids for both title forms.
        final BrowserApplication application = BrowserApplication.fromAndroidContext(context);
        String title;

        // Return default title if url is null or a data-URI
        if (url == null || url.startsWith("data:")) {
            // A null or data: URL has no meaningful origin, so the generic title is used.
            title = context.getString(application.getStringIdJavascriptDialogTitleDefault());
        } else {
            try {
                URL aUrl = new URL(url);
                // Only the scheme, "://" and the host are put into the title; port, path and query
                // are dropped.
                title = context.getString(application.getStringIdJavascriptDialogTitle(),
                    aUrl.getProtocol() + "://" + aUrl.getHost());
            } catch (MalformedURLException exception) {
                // Fall back to the raw URL
                title = url;
            }
        }

        return title;
    }

    @Override
    public boolean onJsAlert(final AmazonWebView view, final String url, final String message,
            final AmazonJsResult result) {
        // OK confirms. Back or an outside touch cancels through the cancel listener, so the result
        // is settled whichever way the dialog closes.
        new AlertDialog.Builder(view.getContext())
            .setTitle(getJsDialogTitle(view.getContext(), url))
            .setMessage(message)
            .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
            .setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    })
            .show();
        // Returning true tells the web view that this client shows the dialog and will settle
        // result itself.
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(final AmazonWebView view, final String url, final String message, final AmazonJsResult result) {
        // The page's message is set off by blank lines and followed by the localized explanation.
        // Confirm lets the navigation away proceed, while the negative button and a cancel both
        // keep the page.
        new AlertDialog.Builder(view.getContext())
            .setTitle(R.string.on_before_unload_dialog_title)
            .setMessage("\n" + message + "\n\n" + context.getString(R.string.on_before_unload_dialog_message))
            .setPositiveButton(R.string.on_before_unload_dialog_ok_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
            .setNegativeButton(R.string.on_before_unload_dialog_cancel_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            })
            .show();
        return true;
    }

    @Override
    public boolean onJsConfirm(final AmazonWebView view, final String url, final String message,
            final AmazonJsResult result) {
        // Three exits: OK confirms, and both Cancel and a dialog cancel call result.cancel, so
        // JavaScript always gets an answer.
        new AlertDialog.Builder(view.getContext())
            .setTitle(getJsDialogTitle(view.getContext(), url))
            .setMessage(message)
            .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
            .setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
            .setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    })
            .show();
        return true;
    }

    @Override
    public boolean onJsPrompt(final AmazonWebView view, final String url, final String message, final String defaultValue,
            final AmazonJsPromptResult result) {
        final LayoutInflater factory = LayoutInflater.from(view.getContext());
        // Inflated with a null root because the AlertDialog hosts the view through setView.
        final View promptView = factory.inflate(R.layout.js_prompt, null);
        final EditText v = (EditText) promptView.findViewById(R.id.value);
        // Prefilled with the page's default value, so pressing OK unchanged returns that value.
        v.setText(defaultValue);
        ((TextView) promptView.findViewById(R.id.message)).setText(message);

        new AlertDialog.Builder(view.getContext())
            .setTitle(getJsDialogTitle(view.getContext(), url))
            .setView(promptView)
            .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The text is read at click time, so the user's edits are what
                            // JavaScript receives.
                            result.confirm(v.getText().toString());
                        }
                    })
            .setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            result.cancel();
                        }
                    })
            .setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    })
            .show();
        return true;
    }

    @Override
    public void onWebViewMetrics(final AmazonWebView view, final AmazonWebViewMetrics metrics) {
        eventManager.post(new WebViewMetricsReceivedEvent(view, metrics));
    }

    @Override
    public void didSelectClosedCaptionOptions() {
        // Delegated to the application, which opens the closed-caption preference screen from this
        // client's context.
        BrowserApplication.fromAndroidContext(context).openClosedCaptionPreferenceActivity();
    }

    @Override
    public void onOffsetsForFullscreenChanged(float topControlsOffsetYPix, float contentOffsetYPix, float overdrawBottomHeightPix) {
        // The three pixel offsets are forwarded exactly as received.
        eventManager.post(new OffsetsForFullScreenChangedEvent(topControlsOffsetYPix, contentOffsetYPix, overdrawBottomHeightPix));
    }

    @Override
    public void onSecurityLevelChanged() {
        // The callback gives no view, so the webView field supplies the security level, which is
        // mapped to a TabSecurityState for the event.
        eventManager.post(new TabSecurityStateChangedEvent(TabSecurityState.fromAmazonSecurityLevel(webView.getSecurityLevel())));
    }
}

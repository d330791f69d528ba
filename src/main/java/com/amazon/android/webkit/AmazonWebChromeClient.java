/*
 * Gives the hooks a host overrides to take part in a web view's chrome events; a subclass
 * overrides only what it needs and inherits the rest. Most defaults do nothing, but several act
 * for the host: the two quota hooks call the updater at once, openFileChooser hands back null,
 * onJsTimeout returns true, and onCreateWindow returns false without using its callback. The
 * nested interfaces carry the host's answers back for custom views and new windows.
 */
package com.amazon.android.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.util.Map;

import org.chromium.ui.base.ViewAndroidDelegate;

/**
 * Receives the browser-chrome events of an {@link AmazonWebView}: progress, title and icon, script
 * dialogs, windows, custom views, geolocation prompts and timings. Every method does nothing by
 * default; a dialog method that returns false leaves the dialog to the web view.
 */
public class AmazonWebChromeClient {

    /**
     * Told when the custom view shown through {@link #onShowCustomView} is to be hidden.
     */
    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    /**
     * Answers a request for a new window: with the web view that is to show it, or no.
     */
    public interface OnCreateWindowCallback {
        void allow(AmazonWebView webView);

        void disallow();
    }

    public void destroy() {
    }

    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    public View getVideoLoadingProgressView() {
        return null;
    }

    public void onProgressChanged(AmazonWebView view, int newProgress) {
    }

    public void onReceivedTitle(AmazonWebView view, String title) {
    }

    public void onReceivedIcon(AmazonWebView view, Bitmap icon) {
    }

    public void onReceivedTouchIconUrl(AmazonWebView view, String url, boolean precomposed) {
    }

    /**
     * Returning false leaves callback untouched, so in the default neither allow nor disallow is
     * ever called.
     */
    public boolean onCreateWindow(AmazonWebView view, boolean isDialog, boolean isUserGesture, Bundle extraData,
            OnCreateWindowCallback callback) {
        return false;
    }

    public void onRequestFocus(AmazonWebView view) {
    }

    public void onCloseWindow(AmazonWebView view) {
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    public boolean onJsAlert(AmazonWebView view, String url, String message, AmazonJsResult result) {
        return false;
    }

    public boolean onJsConfirm(AmazonWebView view, String url, String message, AmazonJsResult result) {
        return false;
    }

    public boolean onJsPrompt(AmazonWebView view, String url, String message, String defaultValue,
            AmazonJsPromptResult result) {
        return false;
    }

    public boolean onJsBeforeUnload(AmazonWebView view, String url, String message, AmazonJsResult result) {
        return false;
    }

    /**
     * Unlike the script-dialog hooks above, which return false, this default returns true.
     */
    public boolean onJsTimeout() {
        return true;
    }

    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
            long totalUsedQuota, AmazonWebStorage.QuotaUpdater quotaUpdater) {
        // Grants no extra room: the updater gets currentQuota back unchanged, so with a current
        // quota of 5 MB and an estimatedSize of 8 MB it still receives 5 MB. quotaUpdater must be
        // non-null, since it is called straight away.
        quotaUpdater.updateQuota(currentQuota);
    }

    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
            AmazonWebStorage.QuotaUpdater quotaUpdater) {
        // Answers with totalUsedQuota alone, with spaceNeeded not added: with 4 MB used and 1 MB
        // needed, the updater receives 4 MB. Like the hook above, it calls quotaUpdater at once,
        // so that argument must not be null.
        quotaUpdater.updateQuota(totalUsedQuota);
    }

    public void onGeolocationPermissionsShowPrompt(String origin, AmazonGeolocationPermissions.Callback callback) {
    }

    public void onGeolocationPermissionsHidePrompt() {
    }

    /**
     * Independent of the three-argument overload below: this default returns false and does not
     * forward to it, so an override of one is not reached through the other.
     */
    public boolean onConsoleMessage(AmazonConsoleMessage consoleMessage) {
        return false;
    }

    public void onConsoleMessage(String message, int lineNumber, String sourceId) {
    }

    public void onSavePassword(AmazonWebView view, AmazonSavePasswordCallback callback) {
    }

    public void openFileChooser(AmazonValueCallback<Uri> uploadFile, String acceptType, boolean capture) {
        // Answers immediately with null, so no file is chosen; uploadFile must not be null.
        uploadFile.onReceiveValue(null);
    }

    public void onSelectionStart(AmazonWebView view) {
    }

    public void onSelectionDone(AmazonWebView view) {
    }

    public void onLaunchAndroidActivity(String activityName, String dataUri, Map<String, String> extras) {
    }

    public void onWebViewUnresponsive(AmazonWebView view) {
    }

    public void onWebViewResponsive(AmazonWebView view) {
    }

    public void onRenderProcessGone(AmazonWebView view, int errorCode, boolean newCrashMetricsBehavior) {
    }

    public void onWebTimings(AmazonWebView view, AmazonWebTimings timings) {
    }

    public void onDocumentLoadTimes(AmazonWebView view, AmazonDocumentLoadTimes times) {
    }

    public void onBrowserFirstPaint(AmazonWebView view, long firstPaintTimestampMs) {
    }

    public void onWebViewMetrics(AmazonWebView view, AmazonWebViewMetrics metrics) {
    }

    public void onOffsetsForFullscreenChanged(float topControlsOffsetYPix, float contentOffsetYPix,
            float overdrawBottomHeightPix) {
    }

    public void didSelectClosedCaptionOptions() {
    }

    public void onSecurityLevelChanged() {
    }

    public void onSaveFormData(AmazonWebView view, AmazonSaveFormDataCallback callback) {
    }

    public void createAutofillPopup(Context context, ViewAndroidDelegate viewAndroidDelegate) {
    }

    public void setAnchorRect(float x, float y, float width, float height) {
    }

    public void onShowAutofillPopup(AmazonWebView view, Rect anchorRect, AmazonAutofillSuggestion[] suggestions) {
    }

    public void onHideAutofillPopup(AmazonWebView view) {
    }

    public void onMediaPlayingNotification(long playerCookie, boolean hasVideo, boolean hasAudio) {
    }

    public void onMediaPausedNotification(long playerCookie) {
    }

    public void toggleFullscreenModeForTab(AmazonWebView view, boolean enterFullscreen) {
    }

    /**
     * Returns false whatever toggleFullscreenModeForTab was told, since that default keeps no
     * state; a subclass that tracks fullscreen needs to override both.
     */
    public boolean isFullscreenForTabOrPending(AmazonWebView view) {
        return false;
    }

    /**
     * The handler that shows form validation messages, or null to show none.
     */
    public AmazonFormValidationHandler getFormValidationHandler() {
        return null;
    }

    /**
     * The default never calls callback, so anything waiting on it receives no history.
     */
    public void getVisitedHistory(AmazonValueCallback<String[]> callback) {
    }
}

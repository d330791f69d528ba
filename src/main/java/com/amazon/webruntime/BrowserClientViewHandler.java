/*
 * A callback interface through which the web runtime reports to the application what happens in
 * one view and asks it for answers: each method returning a boolean or String hands the
 * application's reply back to the runtime, while the void methods only report. Bitmaps arrive as
 * Android Bitmap objects and timings as WebTimings; all other data is plain strings, numbers and
 * arrays.
 */
package com.amazon.webruntime;

import android.graphics.Bitmap;

import com.torvolor.android.webkit.WebTimings;

/**
 * Receives what the web runtime reports for one BrowserClientView: page loads, dialogs, windows,
 * find results, clipboard, selection and media requests.
 */
public interface BrowserClientViewHandler {
    void hidePastePopup();

    void invokePastePopup();

    boolean onChooseFile(String acceptType);

    void onCloseWindow();

    /**
     * messageLevel is the runtime's own number; ConsoleMessage.convert turns it into a
     * MessageLevel, and any number outside 0 to 3 becomes DEBUG.
     */
    void onConsoleMessage(int messageLevel, int lineNumber, String message, String sourceId);

    /**
     * token is an int of the kind BrowserControl.createView takes to connect a view to an existing
     * runtime view.
     */
    boolean onCreateWindow(int token, boolean userGesture);

    void onDocumentOnLoadCompletedInMainFrame();

    /**
     * Same parameters, in the same order, as DownloadListener.onDownloadStart, so a handler can
     * pass them on unchanged.
     */
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    void onExceededDatabaseQuota(String url, String id, long currentquota, long estimatedSize, long totalUsedQuota);

    void onFindResultReceived(int findAllResultsCount, int activePositionInMatches, boolean isFinished);

    boolean onFormResubmission();

    void onGeolocationPermissionsHidePrompt();

    void onGeolocationPermissionsShowPrompt(String origin);

    /**
     * The clipboard data is a single String, so only text passes between the runtime and the
     * application here.
     */
    String onGetClipboardData();

    boolean onHasClipboardData();

    void onHitTestResult(boolean isLiveLink, boolean isEditable, String szURL, String szTitle, String szSrc);

    void onHold(int x, int y, boolean isStart);

    void onJsAlert(String szUrl, String szMsg);

    boolean onJsBeforeUnload(String szUrl, String szMsg);

    boolean onJsConfirm(String szUrl, String szMsg);

    String onJsPrompt(String szUrl, String szMsg, String szDefVal);

    void onLoadResource(String url);

    void onNavEntryEvent(int type, int id, String url, String title, Bitmap favicon, byte[] data);

    void onNavListPruned(int[] pIds);

    void onPageFinished(String url);

    void onPageStarted(String url, Bitmap favicon);

    void onPictureReady(int requestId, Bitmap bmp);

    void onPlayVideoFullScreen(String url);

    void onProgressChanged(double progress);

    void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota);

    void onReceivedError(int errorcode, String description, String url);

    void onReceivedFindAllResult(int findAllResultsCount);

    void onReceivedHttpAuthCredentials(int handler, String username, String password);

    void onReceivedHttpAuthRequest(int handler, String host, String realm);

    void onReceivedIcon(Bitmap bmp);

    void onReceivedTitle(String title);

    void onReceivedTouchIconUrl(String url, boolean isPrecomposed);

    void onRendererResponsive();

    void onRendererTerminated(int termStatus);

    void onRendererUnresponsive();

    void onScrollChanged(int deltaX, int deltaY, int scrollX, int scrollY);

    void onSelectionChanged(boolean selected, int x1, int y1, int x2, int y2, boolean editable);

    void onSetClipboardData(String data);

    void onShowPopupMenu(boolean multiple, String[] items_array, int[] selected_array, int[] enabled_array);

    void onSslError(int errorDelegate, int errorCode, byte[] x509der, String urlString);

    boolean onTakeFocus(boolean forward);

    void onToggleFullScreen(boolean enter_full_screen);

    void onWebArchiveLoaded(boolean loaded, int id);

    void onWebArchiveSaved(String name, int id);

    /**
     * WebTimings is this interface's only dependency outside Android.
     */
    void onWebTimings(WebTimings timings);

    /**
     * The player calls take no player id, so nothing tells apart several players within one
     * handler.
     */
    void playerLoad(String url, boolean shouldPlay, boolean autoHide);

    void playerPause();

    void playerPlay();

    void playerShow(boolean shouldShow);

    void playerStop();

    /**
     * Receives only the url, with no method or headers.
     */
    boolean shouldOverrideLoading(String url);
}

// Stand-in for the old Chromium engine's org.chromium.content.browser.ContentViewClient: the
// embedder's hooks for one content view; each default is what the engine does without an embedder.
package org.chromium.content.browser;

import android.graphics.Rect;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;

public class ContentViewClient {
    public void onLoadResource(String url) {}

    public void onOffsetsForFullscreenChanged(float topControlsOffsetYPix, float contentOffsetYPix,
            float overdrawBottomHeightPix) {}

    public void onContextualActionBarShown() {}

    public void onContextualActionBarHidden() {}

    /** System keys are the platform's. */
    public boolean shouldOverrideKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_HOME
                || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_CALL
                || keyCode == KeyEvent.KEYCODE_ENDCALL || keyCode == KeyEvent.KEYCODE_POWER
                || keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_CAMERA
                || keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_VOLUME_UP;
    }

    public ContentVideoViewClient getContentVideoViewClient() {
        return null;
    }

    /** Without an embedder decision a certificate error stops the load. */
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /** Without an embedder a script dialog is dismissed. */
    public void onJsAlert(String url, String message, ContentJavaScriptDialog result) {
        result.cancel();
    }

    public void onJsBeforeUnload(String url, String message, ContentJavaScriptDialog result) {
        result.cancel();
    }

    public void onJsConfirm(String url, String message, ContentJavaScriptDialog result) {
        result.cancel();
    }

    public void onJsPrompt(String url, String message, String defaultValue, ContentJavaScriptDialog result) {
        result.cancel();
    }

    public boolean onShowCustomView(View view) {
        return false;
    }

    public boolean onHideCustomView() {
        return false;
    }

    public void onMetrics(Object metrics) {}

    public void onBrowserFirstPaint(long firstPaintMs) {}

    public void onSipResult(boolean preventVolumeKeys, Rect focusedNodeBounds, int sipSeqNumber) {}
}

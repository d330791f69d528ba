/*
 * Native-facing delegate whose hooks are empty or return defaults, so subclasses override only
 * what they need. Most hooks receive event data as is. The two form validation hooks first convert
 * the anchor box from CSS coordinates to view pixels through ContentViewCore, then call public
 * overloads meant for overriding.
 */
package com.amazon.android.chromium.content_extension;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;
import org.chromium.components.web_contents_delegate_android.WebContentsDelegateAndroid;
import org.chromium.content.browser.ContentViewCore;

/**
 * Receives WebContents events from native code.
 */
@JNINamespace("iron")
public class WebContentsDelegate
        extends WebContentsDelegateAndroid {
    @CalledByNative
    public void onUrlStarredChanged(boolean starred) {}

    @CalledByNative
    public void onFindResultReceived(
            int numberOfMatches, int activeMatchOrdinal, boolean isDoneCounting) {}

    /**
     * Empty by default; a subclass decides what to do with authHandler.
     */
    @CalledByNative
    public void onReceivedHttpAuthRequest(final AuthHandler authHandler,
                                          String host,
                                          String realm) {}


    @CalledByNative
    public void onReceivedSsoAuthRequest(final AuthHandler authHandler,
                                         String host,
                                         String realm) {}

    @CalledByNative
    public void onReceivedIcon(Bitmap bitmap) {}

    @CalledByNative
    public void openFileChooser(String[] acceptTypes, int render_process_id, int render_view_id,
            boolean capture) {}

    @CalledByNative
    public void onGeolocationPermissionsShowPrompt(ContentGeolocationPermissionContext context,
                                                   String origin,
                                                   int renderProcessId, int renderViewId,
                                                   int bridgeId) {}

    @CalledByNative
    public void onGeolocationPermissionsHidePrompt() {}

    /**
     * Geolocation is reported as disabled unless a subclass overrides this.
     */
    @CalledByNative
    public boolean isGeolocationEnabled() { return false; }

    /**
     * Returns the description unchanged by default, and native receives this string as the result.
     */
    @CalledByNative
    public String loadNavigationErrorPage(String url, boolean dnsError, String description) {
        return description;
    }

    @CalledByNative
    public void onMediaPlayingNotification(long player_cookie, boolean has_video,
                                           boolean has_audio) {}
    @CalledByNative
    public void onMediaPausedNotification(long player_cookie) {}

    @CalledByNative
    public void ProvisionalChangeToMainFrameUrl(String url) {}

    @CalledByNative
    public void onInsecureContent(String url, boolean allowed) {}

    /**
     * Receives the anchor in CSS coordinates; the converted rectangle is rounded to whole pixels
     * before the public overload is called.
     */
    @CalledByNative
    private void onShowFormValidationNotificationWidget(ContentViewCore contentViewCore,
            int anchorX, int anchorY, int anchorWidth, int anchorHeight, String mainText,
            String subText) {
        // We need to provide the bounds of the textbox in screen pixels.
        Rect anchorRectInPix = new Rect();
        contentViewCore.convertCoordinatesFromLocalCssToWebViewPixels(anchorX, anchorY,
                anchorWidth, anchorHeight).round(anchorRectInPix);
        onShowFormValidationNotificationWidget(anchorRectInPix, mainText, subText);
    }

    /**
     * Override point for showing the validation message; the Rect is already in view pixels.
     */
    public void onShowFormValidationNotificationWidget(Rect anchorRectInPix, String mainText,
            String subText) {}

    /**
     * Same conversion as the show case, for moving an existing widget.
     */
    @CalledByNative
    private void onRepositionFormValidationNotificationWidget(ContentViewCore contentViewCore,
            int anchorX, int anchorY, int anchorWidth, int anchorHeight) {
        // We need to provide the bounds of the textbox in screen pixels.
        Rect anchorRectInPix = new Rect();
        contentViewCore.convertCoordinatesFromLocalCssToWebViewPixels(anchorX, anchorY,
                anchorWidth, anchorHeight).round(anchorRectInPix);
        onRepositionFormValidationNotificationWidget(anchorRectInPix);
    }

    /**
     * Override point for moving the message to the new pixel bounds.
     */
    public void onRepositionFormValidationNotificationWidget(Rect anchorRectInPix) {}

    @CalledByNative
    public void onHideFormValidationNotificationWidget() {}
}

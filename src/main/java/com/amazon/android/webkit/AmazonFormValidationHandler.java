package com.amazon.android.webkit;

import android.graphics.Rect;

/**
 * A handler for if / how to display form validation prompts.
 */
@SuppressWarnings("unused")
public interface AmazonFormValidationHandler {
    /**
     * Display a form validation notification.
     * @param webView Associated with the notification.
     * @param anchorRect Bounding rectangle (relative to webview) of the element needing validation.
     * @param message Text to display in the notification.
     * @param supplementalMessage Additional text to display in the notification.
     */
    void showFormValidationNotification(
            final AmazonWebView webView, final Rect anchorRect,
            final String message, final String supplementalMessage);

    /**
     * Repositions the form validation notification.
     * @param webView Associated with the notification.
     * @param anchorRect Bounding rectangle (relative to webview) of the element needing validation.
     */
    void repositionFormValidationNotification(final AmazonWebView webView, final Rect anchorRect);

    /**
     * Hides the form validation notification.
     */
    void hideFormValidationNotification();

    /**
     * If the form validation notification is currently being displayed.
     * @return True if notification is being shown.
     */
    boolean isFormValidationNotificationShown();
}

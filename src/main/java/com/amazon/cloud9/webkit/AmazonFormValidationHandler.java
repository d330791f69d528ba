package com.amazon.cloud9.webkit;

import android.graphics.Rect;

/**
 * Used by AmazonWebView.AmazonWebChromeClient to display and hide form validation bubbles.
 */
public interface AmazonFormValidationHandler {
    /**
     * Displays a new validation bubble.
     *
     * @param  view                        The view to display the bubble in
     * @param  rect                        The rectangle (in document coordinates) of
     *                                     the element this validation bubble applies to
     * @param  message                     The error message to display in the bubble
     * @param  frameRelativeRectOfElement  The supplemental text to display in the bubble
     */
    void showFormValidationNotification(AmazonWebView view, Rect rect, String message,
            String frameRelativeRectOfElement);

    /**
     * Repositions the current validation bubble (assuming one is being displayed).
     *
     * @param  view                    The view to display the bubble in
     * @param  rectOfElement           The rectangle (in view coordinates) of the
     *                                 element this validation bubble applies to
     */
    void repositionFormValidationNotification(AmazonWebView view, Rect rectOfElement);

    /**
     * Hides the currently displayed validation bubble.
     */
    void hideFormValidationNotification();

    /**
     * Returns whether a validation bubble is currently being displayed.
     *
     * @return Whether a validation bubble is currently being displayed
     */
    boolean isFormValidationNotificationShown();
}

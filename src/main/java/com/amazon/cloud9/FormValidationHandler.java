/*
 * Shows at most one form-validation bubble at a time through a single widget field. show builds a
 * new widget from the notification layout and its two text ids, reposition moves the current
 * widget, hide closes it and clears the field, and the shown state is just whether that field is
 * non-null.
 */
package com.amazon.cloud9;

import android.graphics.Rect;

import com.amazon.android.webkit.AmazonFormValidationHandler;
import com.amazon.android.webkit.AmazonFormValidationNotificationWidget;
import com.amazon.android.webkit.AmazonWebView;

/** Default implementation of AmazonFormValidationHandler. Just draws a bubble below the form that has
 * a validation error.
 */
public class FormValidationHandler implements AmazonFormValidationHandler
{
    /** The notification widget to display, if hidden this should be null. */
    private AmazonFormValidationNotificationWidget notificationWidget;

    @Override
    public void showFormValidationNotification(AmazonWebView view, Rect anchor, String message, String details)
    {
        assert view != null;
        assert anchor != null;
        // message must be non-null here, since isEmpty is called on it even when assertions are
        // disabled.
        assert !message.isEmpty();

        AmazonFormValidationNotificationWidget.Resources res =
                new AmazonFormValidationNotificationWidget.Resources(R.layout.form_validation_notification,
                R.id.main_text, R.id.sub_text);
        notificationWidget = new AmazonFormValidationNotificationWidget(res, view, anchor, message, details);
    }

    @Override
    public void repositionFormValidationNotification(AmazonWebView view, Rect anchor)
    {
        assert view != null;
        assert anchor != null;
        // Does nothing when no notification is shown.
        if (notificationWidget != null)
            notificationWidget.reposition(anchor);
    }

    @Override
    public void hideFormValidationNotification()
    {
        if (notificationWidget != null)
        {
            notificationWidget.close();
            // Clearing the field after close makes the shown query return false and makes a
            // repeated hide do nothing.
            notificationWidget = null;
        }
    }

    @Override
    public boolean isFormValidationNotificationShown()
    {
        return notificationWidget != null;
    }
}

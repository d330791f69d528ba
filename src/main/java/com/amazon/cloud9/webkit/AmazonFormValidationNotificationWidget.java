package com.amazon.cloud9.webkit;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A popup form widget customized to display a message and supplemental text
 * within a RelatveLayout parent.
 *
 */
public class AmazonFormValidationNotificationWidget {
    /**
     * The resource IDs for the components of the popup layout.  If any are displayed
     * within the window they have to have these IDs.
     *
     */
    public static class Resources {
        /**
         * Android resource IDs. An ID with no matching view in the layout means the supplemental
         * message is never shown.
         */
        public final int layout;
        public final int text;
        public final int supplementalText;

        /**
         * Creates a new Resources object capturing the given resource IDs.
         * @param layout the resource ID of the layout for the inflated popup window
         * @param text the resource ID of the TextView in a widget within
         *             layout in which the message will be displayed
         * @param supplementalText the optional resource ID of the TextView in a widget
         *                         within layout in which supplemental information about
         *                         the message will be displayed, or -1 if none
         */
        public Resources(int layout, int text, int supplementalText) {
            this.layout = layout;
            this.text = text;
            this.supplementalText = supplementalText;
        }
    }

    /**
     * Anchor for showAtLocation; never null once a popup exists.
     */
    final protected AmazonWebView webView;
    protected PopupWindow popup;
    protected TextView textView;
    protected TextView supplementalTextView;

    /**
     * Creates a form widget, attaches it to a view and populates that widget
     * with message and supplemental text information.
     *
     * @param resources The resources used to inflate the form widget
     * @param view The view to which the form widget should be attached
     * @param rectOfElement The rectangle (in document coordinate) of
     *                      the element to which the form widget applies
     * @param message The message to display in the form widget
     * @param supplementalMessage
     */
    public AmazonFormValidationNotificationWidget(Resources resources, AmazonWebView view,
            Rect rectOfElement, String message, String supplementalMessage) {

        // Assigned before the early return because a final field must be set on every path.
        webView = view;

        assert resources != null;
        assert view != null;
        assert rectOfElement != null;

        // Assertions are normally off at runtime, so null input leaves popup null; close and
        // reposition then do nothing.
        if (resources == null || view == null || rectOfElement == null) return;

        ViewGroup layout = (ViewGroup)View.inflate(view.getContext(), resources.layout, null);
        assert layout != null;

        popup = new PopupWindow(layout);

        textView = (TextView)layout.findViewById(resources.text);
        assert textView != null;
        textView.setText(message);

        // A supplementalText of -1, or an ID absent from the layout, yields null and skips this
        // block.
        supplementalTextView = (TextView)layout.findViewById(resources.supplementalText);
        if (supplementalTextView != null) {
            if (!TextUtils.isEmpty(supplementalMessage)) {
                supplementalTextView.setText(supplementalMessage);
            }
            else {
                // NOTE: If the extra textview element is in the hierarchy, you need to remode it
                // if the message is empty to avoid an empty box without any text from being shown
                ViewGroup parentLayout = (ViewGroup)supplementalTextView.getParent();
                parentLayout.removeView(supplementalTextView);
                supplementalTextView = null;
            }
        }

        View content = popup.getContentView();
        // Sizes the popup window to its content instead of a fixed size.
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                                  ViewGroup.LayoutParams.WRAP_CONTENT);
        // NOTE: Force the layout params of the popup content to be RelativeLayout params
        content.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        // The popup is not showing yet, so this first call shows it.
        reposition(rectOfElement);
    }

    /**
     * Closes the current form widget.
     */
    public void close() {
        // A second call finds popup null and does nothing. After close, reposition can no longer
        // show the widget.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Repositions the form widget relative to the specified rectangle.
     *
     * @param rectOfElement The rectangle (in view coordinates) relative
     *                      to which the widget should be displayed
     */
    public void reposition(Rect rectOfElement) {
        assert rectOfElement != null;

        // If the application has hidden the rectangle, pretend the application
        // has already closed the window for us
        if (rectOfElement == null) {
            // close nulls popup, so later calls with a valid rectangle will not reopen it.
            close();
        }
        else if (popup != null) {

            // Figure out the new location of the popup widget then
            // reposition it via the PopupWindow (update, if it it isShowing)
            Point point = calculateOffsetsFromAnchor(rectOfElement);

            if (!popup.isShowing()) {
                popup.showAtLocation(webView, Gravity.NO_GRAVITY, point.x, point.y);
            }
            else {
                // Keeps the current width and height, moving only the origin.
                popup.update(point.x, point.y, popup.getWidth(), popup.getHeight());
            }
        }
    }

    /**
     * Returns the point where the upper left corner of the popup should be shown
     * relative to the specified rectangle.
     *
     * @param  rectOfElement  The rectangle (in view coordinates) relative to which
     *                        the point will be calculated
     *
     * @return                The point at which the upper left corner of the popup
     *                        should be displayed
     */
    protected Point calculateOffsetsFromAnchor(Rect rectOfElement) {
        // Top-left goes at the element's bottom-left, just below it; rect (10, 20, 110, 40) gives
        // point (10, 40). Subclasses override this to change placement.
        return new Point(rectOfElement.left,
                         rectOfElement.bottom);
    }

}

package com.amazon.android.webkit;

import android.content.Context;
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
 * Defines a simple chromeless, non-interactive, PopupWindow-based notification.
 */
public class AmazonFormValidationNotificationWidget {
    /**
     * Resource ids: the popup layout to inflate, the required message TextView and the optional
     * supplemental TextView, both looked up inside that layout.
     */
    public static class Resources {
        public final int layout;
        public final int text;
        public final int supplementalText;
        public Resources(final int layout, final int text, final int supplementalText) {
            this.layout = layout;
            this.text = text;
            this.supplementalText = supplementalText;
        }
    }
    
    protected final AmazonWebView webView;
    protected PopupWindow popup;
    protected TextView textView;
    protected TextView supplementalTextView;

    public AmazonFormValidationNotificationWidget(
            final Resources resources, final AmazonWebView webView, final Rect anchorRect,
            final String message, final String supplementalMessage) {
        this.webView = webView;
        assert(resources != null);
        assert(webView != null);
        assert(anchorRect != null);
        // Asserts are usually off at runtime, so the nulls are checked again. On null input no
        // popup is created, and later reposition and close calls do nothing.
        if (resources == null || webView == null || anchorRect == null) {
            return;
        }
        
        // Shouldn't be null...
        final Context context = webView.getContext();
        
        // Inflate the tooltip layout
        final ViewGroup popupView = (ViewGroup)View.inflate(context, resources.layout, null);
        assert(popupView != null);
        popup = new PopupWindow(popupView);
        
        // Note the view may not be laid out yet so we can't use window height info
        textView = (TextView)popupView.findViewById(resources.text);
        assert(textView != null);
        textView.setText(message);

        // Supplemental text is optional
        supplementalTextView = (TextView)popupView.findViewById(resources.supplementalText);
        if (supplementalTextView != null) {
            if (!TextUtils.isEmpty(supplementalMessage)) {
                supplementalTextView.setText(supplementalMessage);
            } else {
                // Remove from layout
                ((ViewGroup)supplementalTextView.getParent()).removeView(supplementalTextView);
                // Kept null whenever the supplemental view is no longer in the layout.
                supplementalTextView = null;
            }
        }

        // So we can measure the dimensions of the view
        final View contentView = popup.getContentView();
        // Wrap-content sizing lets the popup take the size of its text. The view may not be
        // measured yet, so no fixed size is known here.
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Finally reposition the tooltip
        reposition(anchorRect);
    }
    
    /**
     * Closes the hint 
     */
    public void close() {
        if (popup != null) {
            popup.dismiss();
            // Cleared so that a second close, or a later reposition, does nothing.
            popup = null;
        }
    }
    
    /**
     * Repositions the form validation notification.
     * @param anchorRect Bounding rectangle (relative to webview) of the element needing validation.
     */
    public void reposition(final Rect anchorRect) {
        assert(anchorRect != null);
        // A missing anchor dismisses the notification rather than leaving it at a stale position.
        if (anchorRect == null) {
            close();
            return;
        }

        if (popup == null) {
            return;
        }

        // Compute the coordinates of the popup
        final Point leftTopCorner = calculateOffsetsFromAnchor(anchorRect);

        // showAtLocation runs only while the window is not showing. Later calls move the window
        // and keep its current width and height.
        if (!popup.isShowing()) {
            // First time, create the window...
            popup.showAtLocation(webView, Gravity.NO_GRAVITY, leftTopCorner.x, leftTopCorner.y);
        } else {
            // Update the position and/or size of the popup
            popup.update(leftTopCorner.x, leftTopCorner.y, popup.getWidth(), popup.getHeight());
        }
    }

    /**
     * Calculates the position of this tooltip.
     * Positions the form validation notification below the anchor view
     * @param anchorRect Bounding rectangle (relative to webview) of the element needing validation.
     * @return Vector containing origin (x,y) of this view in the window.
     */
    protected Point calculateOffsetsFromAnchor(
            final Rect anchorRect) {
        // Place the popup at the anchor's bottom-left corner, without clipping to the window
        final int[] webViewLocation = new int[2];
        webView.getLocationInWindow(webViewLocation);
        final Point popupTopLeft = new Point(webViewLocation[0] + anchorRect.left,
                webViewLocation[1] + anchorRect.bottom);
        // An anchor with left 10, top 40, right 200 and bottom 70 gives a popup top-left of (10,
        // 70) plus the webview's offset in the window.
        return popupTopLeft;
    }

}

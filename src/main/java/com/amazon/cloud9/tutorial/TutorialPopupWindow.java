/*
 * Builds a popup window from a TutorialPopupWindowLayout, sizes it once to its content, and places
 * it just below an anchor view so the top arrow points at the anchor's horizontal center. The
 * constructor fills in the title and message and measures the layout. showPointingAtView then
 * reads that measurement to choose the popup's offset and the arrow's margins. Any touch passed to
 * the interceptor closes the popup.
 */
package com.amazon.cloud9.tutorial;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amazon.cloud9.R;

public class TutorialPopupWindow {
    private final PopupWindow popup;
    private final View arrowTop;
    private final TutorialPopupWindowLayout root;

    /**
     * These scratch buffers are static, so every instance shares them, and each showPointingAtView
     * call overwrites them before reading them.
     */
    private static final int[] LOCATION = new int[2];
    private static final Rect RECT = new Rect();

    /**
     * The touch is consumed and the popup dismissed, so the content views never handle touches
     * themselves.
     */
    private final View.OnTouchListener touchInterceptor = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            dismiss();
            return true;
        }
    };

    public TutorialPopupWindow(Activity activity, int titleId, int messageId) {
        popup = new PopupWindow();
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);

        root = new TutorialPopupWindowLayout(activity, this);
        arrowTop = root.findViewById(R.id.arrow_top);

        // The title id may name a drawable, shown as an image, or a string, shown as text. An id
        // of -1 means the popup has no title.
        if (titleId == -1) {
            // No title to show.
        } else if ("drawable".equals(activity.getResources().getResourceTypeName(titleId))) {
            ((ImageView) root.findViewById(R.id.title_image)).setImageResource(titleId);
        } else {
            ((TextView) root.findViewById(R.id.title_text)).setText(titleId);
        }
        ((TextView) root.findViewById(R.id.message)).setText(messageId);

        popup.setContentView(root);
        // Measuring unbounded in both directions gives the content its natural size, which becomes
        // the fixed popup size; showPointingAtView also relies on the arrow's measured width from
        // this pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        popup.setWidth(root.getMeasuredWidth());
        popup.setHeight(root.getMeasuredHeight());
        popup.setAnimationStyle(R.style.Animation_TutorialPopupWindow);
        popup.setTouchInterceptor(touchInterceptor);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popup.setOnDismissListener(onDismissListener);
    }

    public void showPointingAtView(View anchor) {
        anchor.getWindowVisibleDisplayFrame(RECT);
        int windowWidth = RECT.width();
        anchor.getLocationInWindow(LOCATION);

        // The target point is the anchor's bottom center in window coordinates; for example, an
        // anchor at x 100 with width 40, y 50 and height 30 gives anchorX 120 and anchorY 80.
        int anchorX = LOCATION[0] + anchor.getWidth() / 2;
        int anchorY = LOCATION[1] + anchor.getHeight();

        int popupX;
        int popupY = anchorY;
        int popupCenterX = popup.getWidth() / 2;
        int popupGravity;

        int arrowCenterX = arrowTop.getMeasuredWidth() / 2;

        FrameLayout.LayoutParams arrowLayoutParams = (FrameLayout.LayoutParams) arrowTop.getLayoutParams();
        // Example with window width 1080, popup width 300 (center 150) and arrow width 20 (center
        // 10): anchorX 120 pins the popup left with arrow leftMargin 110; anchorX 1000 exceeds
        // 930, so it pins right with rightMargin 70; anchorX 500 gives popupX 350 and a centered
        // arrow.
        if (anchorX < popupCenterX) {
            popupX = 0;
            popupGravity = Gravity.LEFT | Gravity.TOP;

            arrowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            arrowLayoutParams.leftMargin = Math.max(0, anchorX - arrowCenterX);
            arrowLayoutParams.rightMargin = 0;
        } else if (anchorX > windowWidth - popupCenterX) {
            popupX = 0;
            popupGravity = Gravity.RIGHT | Gravity.TOP;

            arrowLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            arrowLayoutParams.leftMargin = 0;
            arrowLayoutParams.rightMargin = Math.max(0, windowWidth - anchorX - arrowCenterX);
        } else {
            popupX = anchorX - popupCenterX;
            popupGravity = Gravity.LEFT | Gravity.TOP;

            arrowLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            arrowLayoutParams.leftMargin = 0;
            arrowLayoutParams.rightMargin = 0;
        }

        // The params object is changed in place, and setting it again makes the new gravity and
        // margins take effect.
        arrowTop.setLayoutParams(arrowLayoutParams);
        popup.showAtLocation(anchor, popupGravity, popupX, popupY);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}

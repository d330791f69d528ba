// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.textbubble.TextBubble: a short
// message in a rounded bubble (gen.base_module.R.id.message) shown in an AnchoredPopupWindow next to an anchor.
package org.chromium.components.browser_ui.widget.textbubble;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.chromium.ui.widget.AnchoredPopupWindow;
import org.chromium.ui.widget.RectProvider;

public class TextBubble {
    public Context mContext;
    public View mRootView;
    public View mContentView;
    public ArrowBubbleDrawable mBubbleDrawable;
    public AnchoredPopupWindow mPopupWindow;
    public String mString;
    public String mAccessibilityString;

    public TextBubble() {}

    /**
     * The showArrow and isAccessibilityEnabled arguments are ignored in this stub, and the bubble
     * never draws an arrow, unlike Chromium's TextBubble, where showArrow decides whether the
     * bubble points at its anchor.
     */
    public TextBubble(Context context, View rootView, String string, String accessibilityString,
            boolean showArrow, RectProvider anchorRectProvider, boolean isAccessibilityEnabled) {
        mContext = context;
        mRootView = rootView;
        mString = string;
        mAccessibilityString = accessibilityString;
        mBubbleDrawable = new ArrowBubbleDrawable(context,
                context.getResources().getDisplayMetrics().density * 8);
        mContentView = createContentView();
        mPopupWindow = new AnchoredPopupWindow(context, rootView, mBubbleDrawable, mContentView,
                anchorRectProvider);
    }

    public TextBubble(Context context, View rootView, int stringId, int accessibilityStringId,
            RectProvider anchorRectProvider, boolean isAccessibilityEnabled, int flags) {
        this(context, rootView, context.getString(stringId), context.getString(accessibilityStringId),
                true, anchorRectProvider, isAccessibilityEnabled);
    }

    public View createContentView() {
        LinearLayout layout = new LinearLayout(mContext);
        TextView message = new TextView(mContext);
        message.setId(gen.base_module.R.id.message);
        message.setText(mString);
        message.setContentDescription(mAccessibilityString);
        layout.addView(message);
        return layout;
    }

    public void show() {
        mPopupWindow.show();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void setDismissOnTouchInteraction(boolean dismiss) {
        mPopupWindow.setDismissOnTouchInteraction(dismiss);
    }

    public void addOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.addOnDismissListener(listener);
    }

    public void onPreLayoutChange(boolean positionBelow, int x, int y, int width, Rect anchorRect) {}
}

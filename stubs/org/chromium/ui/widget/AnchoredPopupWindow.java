// Stand-in for the Chromium engine's org.chromium.ui.widget.AnchoredPopupWindow: a PopupWindow with the given
// content shown next to the rectangle of its RectProvider (below it, or above when asked), dismissed by a touch
// when the owner wants that.
package org.chromium.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AnchoredPopupWindow implements RectProvider$Observer {
    public final Context mContext;
    public final View mRootView;
    public final PopupWindow mPopupWindow;
    public final RectProvider mRectProvider;
    public final List<PopupWindow.OnDismissListener> mDismissListeners = new ArrayList<>();
    public int mPreferredHorizontalOrientation;
    public int mPreferredVerticalOrientation;
    public int mMarginPx;
    public boolean mDismissOnTouchInteraction;

    public AnchoredPopupWindow() {
        this(null, null, null, null, new RectProvider());
    }

    public AnchoredPopupWindow(Context context, View rootView, Drawable background, View contentView,
            RectProvider rectProvider) {
        mContext = context;
        mRootView = rootView;
        mRectProvider = rectProvider;
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (background != null) mPopupWindow.setBackgroundDrawable(background);
        if (contentView != null) mPopupWindow.setContentView(contentView);
        mPopupWindow.setOnDismissListener(() -> {
            if (mRectProvider != null) mRectProvider.stopObserving();
            for (PopupWindow.OnDismissListener l : new ArrayList<>(mDismissListeners)) l.onDismiss();
        });
        mPopupWindow.setTouchInterceptor((v, event) -> {
            if (mDismissOnTouchInteraction) dismiss();
            return false;
        });
    }

    public void show() {
        if (mRootView == null || mPopupWindow.isShowing()) return;
        if (mRectProvider != null) mRectProvider.startObserving(this);
        Rect anchor = mRectProvider != null ? mRectProvider.getRect() : new Rect();
        // Only the vertical preference is read here, where 1 means above the anchor. The
        // horizontal preference is never read, and the popup's left edge is simply the anchor's
        // left. The engine's popup instead works out its position from both preferences and from
        // the space around the anchor.
        int y = mPreferredVerticalOrientation == 1 ? anchor.top - mMarginPx : anchor.bottom + mMarginPx;
        mPopupWindow.showAtLocation(mRootView, Gravity.TOP | Gravity.START, anchor.left, Math.max(0, y));
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void setOutsideTouchable(boolean touchable) {
        mPopupWindow.setOutsideTouchable(touchable);
    }

    public void setDismissOnTouchInteraction(boolean dismiss) {
        mDismissOnTouchInteraction = dismiss;
        mPopupWindow.setOutsideTouchable(dismiss);
    }

    public void setAnimationStyle(int animationStyle) {
        mPopupWindow.setAnimationStyle(animationStyle);
    }

    public void addOnDismissListener(PopupWindow.OnDismissListener listener) {
        mDismissListeners.add(listener);
    }

    public void removeOnDismissListener(PopupWindow.OnDismissListener listener) {
        mDismissListeners.remove(listener);
    }

    @Override
    public void onRectChanged() {
        if (isShowing()) {
            Rect anchor = mRectProvider.getRect();
            // Moves always place the popup below the anchor, even when it was first shown above
            // it. The engine's popup repeats its full placement on each move.
            mPopupWindow.update(anchor.left, anchor.bottom + mMarginPx, -1, -1);
        }
    }

    @Override
    public void onRectHidden() {
        dismiss();
    }
}

// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager: shows the
// current snackbar (its text and action button) at the bottom of the window.
package org.chromium.chrome.browser.ui.messages.snackbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.chromium.ui.base.WindowAndroid;

public class SnackbarManager {
    public final Activity mActivity;
    public final ViewGroup mSnackbarParentView;
    public final SnackbarCollection mSnackbars = new SnackbarCollection();
    public boolean mActivityInForeground = true;
    public LinearLayout mView;

    public SnackbarManager(Activity activity, ViewGroup snackbarParentView, WindowAndroid windowAndroid) {
        mActivity = activity;
        mSnackbarParentView = snackbarParentView;
    }

    public void showSnackbar(Snackbar snackbar) {
        mSnackbars.add(snackbar);
        updateView$1();
    }

    public void dismissSnackbars(SnackbarManager$SnackbarController controller) {
        // Stops at the first current snackbar with another controller, so matching ones queued
        // behind it stay. Chromium's manager removes every snackbar of the controller from the
        // queue.
        while (!mSnackbars.isEmpty() && mSnackbars.getCurrent().mController == controller) {
            mSnackbars.removeCurrent(false);
        }
        updateView$1();
    }

    /** Dismisses the controller's current snackbars that carry the given action data. */
    public void dismissSnackbars(SnackbarManager$SnackbarController controller, Object actionData) {
        while (!mSnackbars.isEmpty() && mSnackbars.getCurrent().mController == controller
                && java.util.Objects.equals(mSnackbars.getCurrent().mActionData, actionData)) {
            mSnackbars.removeCurrent(false);
        }
        updateView$1();
    }

    public boolean isShowing() {
        return !mSnackbars.isEmpty();
    }

    public ViewGroup parent() {
        if (mSnackbarParentView != null) {
            return mSnackbarParentView;
        }
        return (ViewGroup) mActivity.findViewById(android.R.id.content);
    }

    /** The activity went to the background: no snackbar shows until it is in the foreground again. */
    public void onStop() {
        mActivityInForeground = false;
        updateView$1();
    }

    /** Shows the current snackbar, or none. */
    public void updateView$1() {
        ViewGroup parent = parent();
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        Snackbar current = mSnackbars.getCurrent();
        if (current == null || !mActivityInForeground || parent == null) {
            return;
        }
        // A plain text row with a button, added and removed with no animation. Chromium's manager
        // inflates its own snackbar view and animates it.
        mView = new LinearLayout(mActivity);
        mView.setBackgroundColor(0xFF323232);
        TextView text = new TextView(mActivity);
        text.setText(current.getText());
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(24, 16, 24, 16);
        mView.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (current.mActionText != null) {
            Button action = new Button(mActivity);
            action.setText(current.mActionText);
            action.setOnClickListener(v -> {
                mSnackbars.removeCurrent(true);
                updateView$1();
            });
            mView.addView(action);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        parent.addView(mView, params);
        mView.setVisibility(View.VISIBLE);
        mView.postDelayed(() -> {
            if (mSnackbars.getCurrent() == current) {
                mSnackbars.removeCurrent(false);
                updateView$1();
            }
        }, current.mDurationMs);
    }
}

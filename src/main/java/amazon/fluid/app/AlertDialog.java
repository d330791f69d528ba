/*
 * Builds an alert dialog whose window content is put together in onCreate from a layout resource
 * and from state held in a shared AlertController. The caller constructs the dialog, assigns
 * mAlert, fills the controller (title, list view, adapter) and then shows it. onCreate reads that
 * controller to set or remove the title, swap the message scroll view for a list, and hide the
 * custom and button panels. Key presses reach the controller's scroll view before the normal
 * dialog handling, and setTitle keeps the controller's title in step with the dialog's.
 */
package amazon.fluid.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import gen.base_module.R;

/**
 * The constructor leaves mAlert null, so it must be assigned before the dialog is shown, before
 * setTitle and before any key event arrives, because each of these dereferences it.
 */
public final class AlertDialog extends Dialog implements DialogInterface {
    public AlertController mAlert;

    /**
     * Returns n unchanged when it is already a resource id, otherwise the theme's f_dialogTheme
     * resource; for example 0 falls through to the lookup, and the id that lookup returns, passed
     * back in, comes back as is when it is at least 16777216.
     */
    public static int resolveDialogTheme(final Context context, final int n) {
        // Values at or above this are already resource ids, not attributes
        if (n >= 16777216) {
            return n;
        }
        final TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so an attribute pointing at another attribute or reference is
        // followed down to a final resource id.
        context.getTheme().resolveAttribute(R.attr.f_dialogTheme, typedValue, true);
        return typedValue.resourceId;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(final AccessibilityEvent accessibilityEvent) {
        // The super result is kept and returned; only the class name on the event changes.
        final boolean dispatchPopulateAccessibilityEvent = super.dispatchPopulateAccessibilityEvent(accessibilityEvent);
        // Reports the platform AlertDialog class rather than this one, so accessibility services
        // describe it as a standard alert dialog.
        accessibilityEvent.setClassName(android.app.AlertDialog.class.getName());
        return dispatchPopulateAccessibilityEvent;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AlertController alert = this.mAlert;
        final Window window = alert.mWindow;
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(alert.mAlertDialogLayout);
        final Context context = alert.mContext;
        // This TypedArray has to be recycled on both return paths below, the early return after
        // the buttons are wired and the normal end.
        final TypedArray styledAttributes = context.obtainStyledAttributes(null, R.styleable.f_AlertDialog,
                R.attr.f_alertDialogStyle, 0);
        final LinearLayout parentPanel = (LinearLayout) window.findViewById(R.id.f_parentPanel);
        final LinearLayout topPanel = (LinearLayout) window.findViewById(R.id.f_topPanel);
        // With a title, its text is shown and the icon hidden; with a null or empty title the
        // whole top panel is detached from the parent panel.
        if (!TextUtils.isEmpty(alert.mTitle)) {
            alert.mTitleView = (TextView) window.findViewById(R.id.f_alertTitle);
            alert.mTitleView.setText(alert.mTitle);
            alert.mIconView = (ImageView) window.findViewById(R.id.f_icon);
            alert.mIconView.setVisibility(View.GONE);
        } else {
            topPanel.setVisibility(View.GONE);
            parentPanel.removeView(topPanel);
        }
        // The content panel may be absent from the layout, in which case mMessageView and
        // mScrollView stay unset and the key handlers skip scrolling.
        final LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.f_contentPanel);
        if (linearLayout != null) {
            alert.mMessageView = (TextView) window.findViewById(R.id.f_message);
            alert.mScrollView = (ScrollView) window.findViewById(R.id.f_scrollView);
            // The scroll view stays out of the focus order; arrow and page keys still reach it
            // through onKeyDown and onKeyUp.
            alert.mScrollView.setFocusable(false);
            alert.mMessageView.setVisibility(View.GONE);
            // The message view is detached, so the scroll view is left without the message text.
            alert.mScrollView.removeView(alert.mMessageView);
            if (alert.mListView != null) {
                // When a list is supplied, it takes the scroll view's place and fills the content
                // panel.
                linearLayout.removeView(window.findViewById(R.id.f_scrollView));
                linearLayout.addView(alert.mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // Height 0 with weight 1 gives the content panel the leftover space when its
                // parent lays out vertically, so a long list scrolls inside the dialog instead of
                // pushing other panels off screen.
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                final ListView mListView = alert.mListView;
                final AlertController$AlertParams$CheckedItemAdapter mAdapter = alert.mAdapter;
                // The list may exist without an adapter; it is only attached when present.
                if (mAdapter != null) {
                    mListView.setAdapter(mAdapter);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
        final FrameLayout frameLayout = (FrameLayout) window.findViewById(R.id.f_customPanel);
        if (frameLayout != null && parentPanel != null) {
            // On a focusable window this flag keeps the dialog from interacting with the soft
            // keyboard, since the custom panel that could hold input is hidden.
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            frameLayout.setVisibility(View.GONE);
        }
        final LinearLayout buttonPanel = (LinearLayout) window.findViewById(R.id.f_buttonPanel);
        final LinearLayout layout = (LinearLayout) window.findViewById(R.id.f_buttonPanelVertical);
        // Both the horizontal and vertical button panels must exist for the buttons to be set up;
        // the visible count is reset before the three horizontal and vertical button pairs are
        // hidden.
        if (buttonPanel != null && layout != null) {
            final AlertController$1 mButtonHandler = alert.mButtonHandler;
            final Button button = (Button) window.findViewById(R.id.f_button1);
            final Button button2 = (Button) window.findViewById(R.id.f_verticalButton1);
            alert.mVisibleButtons = 0;
            button.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
            final Button button3 = (Button) window.findViewById(R.id.f_button2);
            final Button button4 = (Button) window.findViewById(R.id.f_verticalButton2);
            button3.setVisibility(View.GONE);
            button4.setVisibility(View.GONE);
            final Button button5 = (Button) window.findViewById(R.id.f_button3);
            final Button button6 = (Button) window.findViewById(R.id.f_verticalButton3);
            button5.setVisibility(View.GONE);
            button6.setVisibility(View.GONE);
            if (alert.mVisibleButtons != 0) {
                final LinearLayout linearLayout2 = (LinearLayout) window.findViewById(R.id.f_buttonPanelVertical);
                final LinearLayout linearLayout3 = (LinearLayout) window.findViewById(R.id.f_buttonPanel);
                if (alert.mVisibleButtons < 2) {
                    linearLayout2.setVisibility(View.GONE);
                    alert.mButtonNegative = button3;
                    alert.mButtonNeutral = button5;
                    alert.mButtonPositive = button;
                } else {
                    final int dimensionPixelSize = context.getResources()
                            .getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth);
                    TypedValue typedValue = new TypedValue();
                    final TypedValue typedValue2 = new TypedValue();
                    context.getTheme().resolveAttribute(android.R.attr.windowMinWidthMajor, typedValue2, true);
                    context.getTheme().resolveAttribute(android.R.attr.windowMinWidthMinor, typedValue, true);
                    final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    final int widthPixels = displayMetrics.widthPixels;
                    // Landscape uses the major minimum width
                    if (widthPixels >= displayMetrics.heightPixels) {
                        typedValue = typedValue2;
                    }
                    int minWidth;
                    if (typedValue.type == TypedValue.TYPE_DIMENSION) {
                        minWidth = (int) typedValue.getDimension(displayMetrics);
                    } else if (typedValue.type == TypedValue.TYPE_FRACTION) {
                        final float n5 = widthPixels;
                        minWidth = (int) typedValue.getFraction(n5, n5);
                    } else {
                        minWidth = 0;
                    }
                    final int measureWidth = Math.max(minWidth, dimensionPixelSize);
                    window.getDecorView().measure(
                            View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.AT_MOST));
                    final LinearLayout linearLayout4 = (LinearLayout) window.findViewById(R.id.f_parentPanel);
                    // Switch to the vertical buttons when the panel has no room left beside its side padding
                    if (linearLayout4.getMeasuredWidth() - context.getResources()
                            .getDimensionPixelSize(R.dimen.f_alert_dialog_button_panel_padding_sides) * 2 < 0) {
                        linearLayout3.setVisibility(View.GONE);
                        linearLayout4.removeView(linearLayout3);
                        alert.mButtonNegative = button4;
                        alert.mButtonPositive = button2;
                        alert.mButtonNeutral = button6;
                    } else {
                        linearLayout2.setVisibility(View.GONE);
                        linearLayout4.removeView(linearLayout2);
                        alert.mButtonNegative = button3;
                        alert.mButtonNeutral = button5;
                        alert.mButtonPositive = button;
                    }
                }
                alert.mButtonNegative.setOnClickListener(mButtonHandler);
                alert.mButtonPositive.setOnClickListener(mButtonHandler);
                alert.mButtonNeutral.setOnClickListener(mButtonHandler);
                styledAttributes.recycle();
                return;
            }
            // With no visible buttons counted, both button panels are hidden.
            buttonPanel.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        }
        // The spacer, when the layout has one, is shown in place of the missing buttons.
        final View textSpacer = window.findViewById(R.id.f_textSpacerNoButtons);
        if (textSpacer != null) {
            textSpacer.setVisibility(View.VISIBLE);
        }
        styledAttributes.recycle();
    }
    
    @Override
    public final boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        // The scroll view handles the key first, for example scrolling on an arrow key; only keys
        // it does not consume fall through to Dialog, which handles back and similar keys.
        final ScrollView scrollView = this.mAlert.mScrollView;
        return (scrollView != null && scrollView.executeKeyEvent(keyEvent)) || super.onKeyDown(n, keyEvent);
    }
    
    @Override
    public final boolean onKeyUp(final int n, final KeyEvent keyEvent) {
        // Key releases are sent the same way so the scroll view sees matching down and up events.
        final ScrollView scrollView = this.mAlert.mScrollView;
        return (scrollView != null && scrollView.executeKeyEvent(keyEvent)) || super.onKeyUp(n, keyEvent);
    }
    
    @Override
    public final void setTitle(final CharSequence title) {
        // super sets the window title; the controller copy is what onCreate reads to fill or
        // remove the title panel.
        super.setTitle(title);
        final AlertController alert = this.mAlert;
        alert.mTitle = title;
        final TextView titleView = alert.mTitleView;
        // The title view only exists after onCreate ran with a non-empty title, so before that
        // only the stored value changes.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
    
    public AlertDialog(final Context context, final int n) {
        super(context, n);
    }
}

/*
 * Builds, in the constructor, the popup bubble for one tutorial step and anchors it to the
 * tutorial's anchor view. The tutorial's bubble style picks the kind: styles 1 and 5 get button
 * bubbles, 2 and 4 a bubble showing span-formatted text, 3 a bubble at the anchor's left edge, and
 * any other value a plain bubble that closes on touch. Every bubble that gets built receives one
 * dismiss listener that clears the static visibility flag and this instance's showing flag.
 * Nothing here shows the bubble.
 */
package com.amazon.slate.tutorial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.amazon.slate.widget.ButtonTextBubble;
import com.amazon.slate.widget.ButtonTextBubble$NoOpClickListener;
import com.amazon.slate.widget.ButtonTextBubble$DismissOnClickBinder;
import com.amazon.slate.widget.ButtonTextBubble$ClickListenerSetter;
import com.amazon.slate.widget.ButtonTextBubble$1;
import com.amazon.slate.widget.ButtonTextBubble$2;
import com.amazon.slate.widget.ButtonTextBubble$CustomShadowArrowBubbleDrawable;
import com.amazon.slate.widget.ButtonTextBubble$ShadowArrowBubbleDrawable;
import com.amazon.slate.widget.ButtonTextBubble$SlateAnchoredPopupWindow;
import com.amazon.slate.widget.LeftEdgeTextBubble;
import com.amazon.slate.widget.LeftEdgeViewRectProvider;
import com.amazon.slate.widget.SpannableTextBubble;

import gen.base_module.R;

import java.util.Optional;

import org.chromium.chrome.browser.util.ChromeAccessibilityUtil;
import org.chromium.components.browser_ui.widget.textbubble.ArrowBubbleDrawable;
import org.chromium.components.browser_ui.widget.textbubble.TextBubble;
import org.chromium.ui.widget.AnchoredPopupWindow;
import org.chromium.ui.widget.ViewRectProvider;

/** A popup for each step in a tutorial. */
public final class TutorialController {
    /**
     * Shared by every controller; any controller's bubble being dismissed resets it to false.
     */
    public static boolean sIsAnyTutorilVisible;
    /**
     * Per-controller showing flag; the dismiss listener only clears it, and logs a warning if it
     * is already false.
     */
    public boolean mIsShowing;
    /**
     * Stays null when the anchor view is gone or a style 2 or 4 tutorial has no spannable message,
     * so readers must check before use.
     */
    public TextBubble mTutorialBubble;

    /**
     * onPositiveClick and onNegativeClick are used only by style 1; style 5 takes its listeners
     * from the tutorial instead, and the other styles have no buttons.
     */
    public TutorialController(Context context, Tutorial tutorial, View.OnClickListener onPositiveClick, View.OnClickListener onNegativeClick) {
        // One listener instance is attached to whichever bubble gets built, so both flags reset
        // however that bubble is closed.
        PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
            @Override // class android.widget.PopupWindow.OnDismissListener
            public void onDismiss() {
                TutorialController.sIsAnyTutorilVisible = false;
                TutorialController tutorialController = TutorialController.this;
                // A dismiss without a matching show is logged rather than thrown, leaving
                // mIsShowing false.
                if (!tutorialController.mIsShowing) {
                    Log.w("PopupController", "onDismissFinished called when not showing.");
                } else {
                    TutorialController.this.mIsShowing = false;
                }
            }
        };
        // Both views come from references that can return null; only the anchor is checked, and
        // when it is null no bubble is built and no listener attached.
        View anchorView = (View) tutorial.mAnchorViewRef.get();
        View rootView = (View) tutorial.mRootViewRef.get();
        if (anchorView != null) {
            int bubbleStyle = tutorial.mBubbleStyle;
            // Style 1: a two-button bubble using ButtonTextBubble's own content view, with the
            // constructor's listeners bound to its buttons.
            if (bubbleStyle == 1) {
                int messageId = tutorial.mMessageId;
                int screenReaderDescriptionId = tutorial.mScreenReaderDescriptionId;
                ViewRectProvider viewRectProvider = new ViewRectProvider(anchorView);
                boolean isAccessibilityEnabled = false;
                // The value from get() is discarded; the flag depends only on AccessibilityState,
                // read fresh for each controller.
                ChromeAccessibilityUtil.get().getClass();
                if (org.chromium.ui.accessibility.AccessibilityState.isAccessibilityEnabled()) {
                    isAccessibilityEnabled = true;
                }
                ButtonTextBubble buttonTextBubble = new ButtonTextBubble(context, rootView, messageId, screenReaderDescriptionId, viewRectProvider, isAccessibilityEnabled, 0);
                // The three Optionals start empty so they hold a defined value before the real
                // buttons are looked up below.
                buttonTextBubble.mPositiveButton = Optional.ofNullable(null);
                buttonTextBubble.mNegativeButton = Optional.ofNullable(null);
                buttonTextBubble.mHyperlinkText = Optional.ofNullable(null);
                buttonTextBubble.mOnPositiveClick = onPositiveClick;
                buttonTextBubble.mOnNegativeClick = onNegativeClick;
                // Style 1 has no hyperlink handler, so link clicks do nothing.
                buttonTextBubble.mHyperLinkOnClick = new ButtonTextBubble$NoOpClickListener();
                ButtonTextBubble$ShadowArrowBubbleDrawable shadowArrowBubbleDrawable = new ButtonTextBubble$ShadowArrowBubbleDrawable(context);
                buttonTextBubble.mShadowArrowBubbleDrawable = shadowArrowBubbleDrawable;
                Drawable drawable = shadowArrowBubbleDrawable.mBubbleDrawable;
                // Registering the wrapper as callback lets changes in the inner bubble drawable
                // redraw it; when the inner drawable is null, only the arrow paint receives the
                // color below.
                if (drawable != null) {
                    drawable.setCallback(shadowArrowBubbleDrawable);
                }
                shadowArrowBubbleDrawable.mShowArrow = true;
                shadowArrowBubbleDrawable.invalidateSelf();
                // The same color tints the bubble body and the arrow paint so both parts match.
                int color = context.getColor(R.color.feedback_jit_bubble_bg);
                if (drawable != null) {
                    drawable.setTint(color);
                }
                shadowArrowBubbleDrawable.mArrowPaint.setColor(color);
                shadowArrowBubbleDrawable.invalidateSelf();
                buttonTextBubble.mPopupWindow.mPopupWindow.setBackgroundDrawable(shadowArrowBubbleDrawable);
                // Optional.of throws NullPointerException if findViewById finds nothing, so the
                // content view must contain both positive_button and negative_button.
                Optional<Button> positiveButton = Optional.of((Button) buttonTextBubble.mContentView.findViewById(R.id.positive_button));
                buttonTextBubble.mPositiveButton = positiveButton;
                Optional<Button> negativeButton = Optional.of((Button) buttonTextBubble.mContentView.findViewById(R.id.negative_button));
                buttonTextBubble.mNegativeButton = negativeButton;
                positiveButton.ifPresent(new ButtonTextBubble$ClickListenerSetter(0, onPositiveClick));
                negativeButton.ifPresent(new ButtonTextBubble$ClickListenerSetter(1, onNegativeClick));
                // The font is delivered to the callback object built around the bubble; passing a
                // null handler makes ResourcesCompat call it on the UI thread.
                ResourcesCompat.getFont(context, R.font.AmazonEmber_Md, new ButtonTextBubble$2(buttonTextBubble), null);
                if (positiveButton.isPresent()) {
                    positiveButton.get().setOnClickListener(onPositiveClick);
                }
                // Touches on the bubble do not dismiss it; with outside touch enabled, touches
                // outside are delivered to the popup window.
                buttonTextBubble.setDismissOnTouchInteraction(false);
                buttonTextBubble.mPopupWindow.setOutsideTouchable(true);
                buttonTextBubble.postConstructionSetup();
                this.mTutorialBubble = buttonTextBubble;
            } else if (bubbleStyle == 2 || bubbleStyle == 4) {
                // Styles 2 and 4 are built the same way; without a spannable message the
                // constructor returns early, leaving mTutorialBubble null and attaching no dismiss
                // listener.
                SpannableString spannableString = tutorial.mSpannableMessage;
                if (spannableString == null) {
                    return;
                }
                int screenReaderDescriptionId = tutorial.mScreenReaderDescriptionId;
                ViewRectProvider viewRectProvider = new ViewRectProvider(anchorView);
                boolean isAccessibilityEnabled = false;
                ChromeAccessibilityUtil.get().getClass();
                if (org.chromium.ui.accessibility.AccessibilityState.isAccessibilityEnabled()) {
                    isAccessibilityEnabled = true;
                }
                // The bubble is created with only the message's plain string; its screen-reader
                // text is resolved from the description id here.
                SpannableTextBubble spannableTextBubble = new SpannableTextBubble(context, rootView, spannableString.toString(), context.getString(screenReaderDescriptionId), true, viewRectProvider, isAccessibilityEnabled);
                // With accessibility off, the spannable replaces the plain text so its spans, such
                // as clickable links, are kept; with it on, the plain string stays.
                // LinkMovementMethod is set either way so any ClickableSpan in the shown text
                // responds to taps.
                if (!isAccessibilityEnabled) {
                    ((TextView) spannableTextBubble.mContentView.findViewById(R.id.message)).setText(spannableString);
                }
                ((TextView) spannableTextBubble.mContentView.findViewById(R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                this.mTutorialBubble = spannableTextBubble;
                // Same touch handling as style 1: taps on the bubble leave it open.
                spannableTextBubble.setDismissOnTouchInteraction(false);
                spannableTextBubble.mPopupWindow.setOutsideTouchable(true);
            } else if (bubbleStyle == 3) {
                // Style 3 places the bubble against the left edge of the anchor through
                // LeftEdgeViewRectProvider and passes the screen-reader description id as both
                // message and description.
                int screenReaderDescriptionId = tutorial.mScreenReaderDescriptionId;
                ChromeAccessibilityUtil.get().getClass();
                boolean isAccessibilityEnabled = org.chromium.ui.accessibility.AccessibilityState.isAccessibilityEnabled();
                LeftEdgeViewRectProvider leftEdgeViewRectProvider = new LeftEdgeViewRectProvider(anchorView);
                this.mTutorialBubble = new LeftEdgeTextBubble(context, rootView, screenReaderDescriptionId, screenReaderDescriptionId, leftEdgeViewRectProvider, isAccessibilityEnabled);
                // The listener is attached here and the constructor returns, so the shared attach
                // at the end is skipped and the listener is not added twice.
                this.mTutorialBubble.addOnDismissListener(dismissListener);
                return;
            } else if (bubbleStyle != 5) {
                // Every style value outside 1 to 5, including 0, gets a plain TextBubble.
                int messageId = tutorial.mMessageId;
                int screenReaderDescriptionId = tutorial.mScreenReaderDescriptionId;
                ViewRectProvider viewRectProvider = new ViewRectProvider(anchorView);
                boolean isAccessibilityEnabled = false;
                ChromeAccessibilityUtil.get().getClass();
                if (org.chromium.ui.accessibility.AccessibilityState.isAccessibilityEnabled()) {
                    isAccessibilityEnabled = true;
                }
                TextBubble textBubble = new TextBubble(context, rootView, messageId, screenReaderDescriptionId, viewRectProvider, isAccessibilityEnabled, 0);
                this.mTutorialBubble = textBubble;
                // The only branch whose bubble closes when it is touched.
                textBubble.setDismissOnTouchInteraction(true);
            } else {
                // Style 5 uses the tutorial's own layout, width, listeners and follow-up tutorial
                // instead of the constructor's listeners.
                int messageId = tutorial.mMessageId;
                int screenReaderDescriptionId = tutorial.mScreenReaderDescriptionId;
                ViewRectProvider viewRectProvider = new ViewRectProvider(anchorView);
                boolean isAccessibilityEnabled = false;
                ChromeAccessibilityUtil.get().getClass();
                if (org.chromium.ui.accessibility.AccessibilityState.isAccessibilityEnabled()) {
                    isAccessibilityEnabled = true;
                }
                int customLayoutId = tutorial.mCustomLayoutId;
                int widthOverride = tutorial.mWidthOverride;
                // These Optionals are raw types, so their contents are cast to
                // View.OnClickListener when read; any other type throws ClassCastException at that
                // cast.
                Optional nextTutorialOptional = tutorial.mNextTutorialOptional;
                Optional customPositiveOnClickOptional = tutorial.mCustomPositiveOnClickOptional;
                Optional customNegativeOnClickOptional = tutorial.mCustomNegativeOnClickOptional;
                Optional customHyperlinkOnClickOptional = tutorial.mCustomHyperlinkOnClickOptional;
                ButtonTextBubble buttonTextBubble = new ButtonTextBubble(context, rootView, messageId, screenReaderDescriptionId, viewRectProvider, isAccessibilityEnabled, 0);
                buttonTextBubble.mPositiveButton = Optional.ofNullable(null);
                buttonTextBubble.mNegativeButton = Optional.ofNullable(null);
                buttonTextBubble.mHyperlinkText = Optional.ofNullable(null);
                // The replacement popup needs the bubble's arrow drawable; when that is null the
                // default popup window stays and the width override is never applied.
                ArrowBubbleDrawable arrowBubbleDrawable = buttonTextBubble.mBubbleDrawable;
                if (arrowBubbleDrawable != null) {
                    // Replace the default popup window with one that honours the tutorial's width override.
                    ButtonTextBubble$SlateAnchoredPopupWindow slatePopupWindow = new ButtonTextBubble$SlateAnchoredPopupWindow(context, rootView, arrowBubbleDrawable, buttonTextBubble.mContentView, viewRectProvider, 0);
                    slatePopupWindow.mDisplayDensity = context.getResources().getDisplayMetrics().density;
                    // Only positive overrides count: 0 or below leaves mHasWidthOverride false,
                    // while 280 sets mWidthOverrideDp to 280 and the flag to true.
                    if (widthOverride > 0) {
                        slatePopupWindow.mWidthOverrideDp = widthOverride;
                        slatePopupWindow.mHasWidthOverride = true;
                    }
                    buttonTextBubble.mPopupWindow = slatePopupWindow;
                }
                // Margin, orientation and animation go to whichever popup window is now installed,
                // default or replacement.
                buttonTextBubble.mPopupWindow.mMarginPx = context.getResources().getDimensionPixelSize(R.dimen.text_bubble_margin);
                AnchoredPopupWindow anchoredPopupWindow = buttonTextBubble.mPopupWindow;
                anchoredPopupWindow.mPreferredHorizontalOrientation = 1;
                anchoredPopupWindow.setAnimationStyle(R.style.TextBubbleAnimation);
                // Inflated without a parent, so the layout root's own layout parameters are
                // dropped; the result replaces the bubble's default content inside the popup.
                View customContentView = LayoutInflater.from(context).inflate(customLayoutId, null);
                buttonTextBubble.mPopupWindow.mPopupWindow.setContentView(customContentView);
                // Each absent custom listener falls back to
                // ButtonTextBubble$NoOpClickListener. The constructor's onPositiveClick
                // and onNegativeClick are not used in this style.
                if (customPositiveOnClickOptional.isPresent()) {
                    buttonTextBubble.mOnPositiveClick = (View.OnClickListener) customPositiveOnClickOptional.get();
                } else {
                    buttonTextBubble.mOnPositiveClick = new ButtonTextBubble$NoOpClickListener();
                }
                if (customNegativeOnClickOptional.isPresent()) {
                    buttonTextBubble.mOnNegativeClick = (View.OnClickListener) customNegativeOnClickOptional.get();
                } else {
                    buttonTextBubble.mOnNegativeClick = new ButtonTextBubble$NoOpClickListener();
                }
                if (customHyperlinkOnClickOptional.isPresent()) {
                    buttonTextBubble.mHyperLinkOnClick = (View.OnClickListener) customHyperlinkOnClickOptional.get();
                } else {
                    buttonTextBubble.mHyperLinkOnClick = new ButtonTextBubble$NoOpClickListener();
                }
                // Same tinting steps as style 1, but with CustomShadowArrowBubbleDrawable and the
                // silk_surface_container_high color.
                ButtonTextBubble$CustomShadowArrowBubbleDrawable customShadowArrowBubbleDrawable = new ButtonTextBubble$CustomShadowArrowBubbleDrawable(context);
                buttonTextBubble.mShadowArrowBubbleDrawable = customShadowArrowBubbleDrawable;
                Drawable drawable = customShadowArrowBubbleDrawable.mBubbleDrawable;
                if (drawable != null) {
                    drawable.setCallback(customShadowArrowBubbleDrawable);
                }
                customShadowArrowBubbleDrawable.mShowArrow = true;
                customShadowArrowBubbleDrawable.invalidateSelf();
                int color = context.getColor(R.color.silk_surface_container_high);
                if (drawable != null) {
                    drawable.setTint(color);
                }
                customShadowArrowBubbleDrawable.mArrowPaint.setColor(color);
                customShadowArrowBubbleDrawable.invalidateSelf();
                buttonTextBubble.mPopupWindow.mPopupWindow.setBackgroundDrawable(customShadowArrowBubbleDrawable);
                // Lookups go through the popup's current content view, the custom layout, not
                // mContentView; ofNullable lets that layout leave out any of the three views, but
                // a present hyperlink_text must be a Button or the cast throws ClassCastException.
                Optional positiveButton = buttonTextBubble.mPositiveButton = Optional.ofNullable((Button) buttonTextBubble.mPopupWindow.mPopupWindow.getContentView().findViewById(R.id.positive_button));
                Optional negativeButton = buttonTextBubble.mNegativeButton = Optional.ofNullable((Button) buttonTextBubble.mPopupWindow.mPopupWindow.getContentView().findViewById(R.id.negative_button));
                buttonTextBubble.mHyperlinkText = Optional.ofNullable((Button) buttonTextBubble.mPopupWindow.mPopupWindow.getContentView().findViewById(R.id.hyperlink_text));
                // Each button that is present gets a DismissOnClickBinder with its index, 0 for
                // positive and 1 for negative.
                positiveButton.ifPresent(new ButtonTextBubble$DismissOnClickBinder(buttonTextBubble, 0));
                negativeButton.ifPresent(new ButtonTextBubble$DismissOnClickBinder(buttonTextBubble, 1));
                // When a next tutorial is given, its dismiss listener is registered ahead of the
                // bubble's own mDismissListener.
                if (nextTutorialOptional.isPresent()) {
                    buttonTextBubble.mPopupWindow.addOnDismissListener(new ButtonTextBubble$1(nextTutorialOptional));
                }
                buttonTextBubble.mPopupWindow.addOnDismissListener(buttonTextBubble.mDismissListener);
                buttonTextBubble.setDismissOnTouchInteraction(false);
                buttonTextBubble.mPopupWindow.setOutsideTouchable(true);
                buttonTextBubble.postConstructionSetup();
                this.mTutorialBubble = buttonTextBubble;
            }
            // Reached by styles 1, 2, 4, 5 and the fallback with mTutorialBubble set; style 3 and
            // the missing-message case returned earlier.
            this.mTutorialBubble.addOnDismissListener(dismissListener);
        }
    }
}

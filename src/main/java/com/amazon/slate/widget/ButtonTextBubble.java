package com.amazon.slate.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import gen.base_module.R;

import org.chromium.components.browser_ui.widget.textbubble.TextBubble;
import org.chromium.ui.widget.ViewRectProvider;

import java.util.Optional;

/**
 * A tutorial text bubble with a positive and a negative button (and, in custom layouts, a
 * hyperlink). The caller sets the buttons and listeners after construction and then calls
 * postConstructionSetup, which wires each present button to its listener.
 */
public class ButtonTextBubble extends TextBubble {
    public Optional<Button> mPositiveButton = Optional.empty();
    public Optional<Button> mNegativeButton = Optional.empty();
    public Optional<Button> mHyperlinkText = Optional.empty();
    public View.OnClickListener mOnPositiveClick;
    public View.OnClickListener mOnNegativeClick;
    public View.OnClickListener mHyperLinkOnClick;
    public ButtonTextBubble$ShadowArrowBubbleDrawable mShadowArrowBubbleDrawable;
    /** Dismissing the bubble clears its buttons' listeners, so a late click does nothing. */
    public final PopupWindow.OnDismissListener mDismissListener = () -> {
        mPositiveButton.ifPresent(b -> b.setOnClickListener(null));
        mNegativeButton.ifPresent(b -> b.setOnClickListener(null));
        mHyperlinkText.ifPresent(b -> b.setOnClickListener(null));
    };

    public ButtonTextBubble(Context context, View rootView, int stringId, int accessibilityStringId,
            ViewRectProvider anchorRectProvider, boolean isAccessibilityEnabled, int flags) {
        super(context, rootView, stringId, accessibilityStringId, anchorRectProvider,
                isAccessibilityEnabled, flags);
    }

    /** The message with a row of two buttons under it. */
    @Override
    public View createContentView() {
        LinearLayout layout = (LinearLayout) super.createContentView();
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(mContext);
        Button negative = new Button(mContext);
        negative.setId(R.id.negative_button);
        negative.setText(android.R.string.cancel);
        Button positive = new Button(mContext);
        positive.setId(R.id.positive_button);
        positive.setText(android.R.string.ok);
        buttons.addView(negative);
        buttons.addView(positive);
        layout.addView(buttons);
        return layout;
    }

    /** Each present button runs its listener and then dismisses the bubble. */
    public void postConstructionSetup() {
        mPositiveButton.ifPresent(new ButtonTextBubble$DismissOnClickBinder(this, 0));
        mNegativeButton.ifPresent(new ButtonTextBubble$DismissOnClickBinder(this, 1));
        mHyperlinkText.ifPresent(new ButtonTextBubble$DismissOnClickBinder(this, 2));
    }

    /** Sets the typeface on the message and the buttons. */
    public void setTypeface(Typeface typeface) {
        TextView message = mContentView.findViewById(R.id.message);
        if (message != null) message.setTypeface(typeface);
        mPositiveButton.ifPresent(b -> b.setTypeface(typeface));
        mNegativeButton.ifPresent(b -> b.setTypeface(typeface));
    }
}

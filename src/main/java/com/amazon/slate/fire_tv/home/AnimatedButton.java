package com.amazon.slate.fire_tv.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Written from its callers (the home menu's URL row): a button of the URL row that shows its icon, and its
 * label too while it has focus. What it shows comes from its {@link ButtonInfoProvider}.
 */
public class AnimatedButton extends Button {
    /** What a button shows; asked again whenever the button refreshes. */
    public interface ButtonInfoProvider {
        int getIconResourceId();

        String getButtonText();
    }

    public ButtonInfoProvider mButtonInfoProvider;

    public AnimatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonInfoProvider(ButtonInfoProvider provider) {
        mButtonInfoProvider = provider;
        refresh();
    }

    /** Shows the provider's icon, and its label while focused; the label is always what it reads out. */
    public void refresh() {
        if (mButtonInfoProvider == null) return;
        setCompoundDrawablesRelativeWithIntrinsicBounds(mButtonInfoProvider.getIconResourceId(), 0, 0, 0);
        String text = mButtonInfoProvider.getButtonText();
        setText(isFocused() ? text : "");
        setContentDescription(text);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        refresh();
    }
}

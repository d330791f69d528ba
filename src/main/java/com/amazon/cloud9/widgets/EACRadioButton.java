/*
 * Adapts the platform RadioButton to the app's RadioButton interface, so callers get the Android
 * widget or the plain view from it without a cast.
 */
package com.amazon.cloud9.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class EACRadioButton extends android.widget.RadioButton implements com.amazon.cloud9.widgets.RadioButton {
    public EACRadioButton(Context context) {
        super(context);
    }

    public EACRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EACRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns this object itself; no wrapper is created.
     */
    @Override
    public android.widget.RadioButton asRadioButton() {
        return this;
    }

    @Override
    public View asView() {
        return this;
    }
}

/*
 * Backs the RadioBarButton interface with the platform radio bar button. The constructors pass
 * straight to the superclass, and both accessors return this same object.
 */
package com.amazon.cloud9.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

public class EACRadioBarButton extends amazon.widget.RadioBarButton implements com.amazon.cloud9.widgets.RadioBarButton {
    public EACRadioBarButton(Context context) {
        super(context);
    }

    public EACRadioBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EACRadioBarButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public RadioButton asRadioButton() {
        return this;
    }

    @Override
    public View asView() {
        return this;
    }
}

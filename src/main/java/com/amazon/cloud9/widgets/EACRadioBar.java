/*
 * Backs the RadioBar interface with the platform radio bar. The constructors pass straight to the
 * superclass, and both accessors return this same object.
 */
package com.amazon.cloud9.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class EACRadioBar extends amazon.widget.RadioBar implements com.amazon.cloud9.widgets.RadioBar {
    public EACRadioBar(Context context) {
        super(context);
    }

    public EACRadioBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EACRadioBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public RadioGroup asRadioGroup() {
        return this;
    }

    @Override
    public View asView() {
        return this;
    }
}

/*
 * Adapts the platform CheckBox to the app's CheckBox interface, so callers get the Android widget
 * or the plain view from it without a cast.
 */
package com.amazon.cloud9.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class EACCheckBox extends android.widget.CheckBox implements com.amazon.cloud9.widgets.CheckBox {
    public EACCheckBox(Context context) {
        super(context);
    }

    public EACCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EACCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns this object itself; no wrapper is created.
     */
    @Override
    public android.widget.CheckBox asAndroidCheckBox() {
        return this;
    }

    @Override
    public View asView() {
        return this;
    }
}

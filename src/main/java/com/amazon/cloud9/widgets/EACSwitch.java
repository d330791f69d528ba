/*
 * Adapts the platform Switch to the app's Switch interface, exposing it as a CompoundButton or a
 * plain view without a cast.
 */
package com.amazon.cloud9.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class EACSwitch extends android.widget.Switch implements com.amazon.cloud9.widgets.Switch {
    public EACSwitch(Context context) {
        super(context);
    }

    public EACSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EACSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns this object itself; no wrapper is created.
     */
    @Override
    public android.widget.CompoundButton asAndroidCompoundButton() {
        return this;
    }

    @Override
    public View asView() {
        return this;
    }
}

/*
 * Backs the ImageButton interface with a plain Android ImageButton. The three constructors pass
 * straight to the superclass, and both accessors return this same object.
 */
package com.amazon.cloud9.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class EACImageButton extends android.widget.ImageButton implements com.amazon.cloud9.widgets.ImageButton {
    public EACImageButton(Context context) {
        super(context);
    }

    public EACImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EACImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public android.widget.ImageButton asAndroidImageButton() {
        return this;
    }

    @Override
    public View asView() {
        return this;
    }
}

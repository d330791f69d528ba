/*
 * A TextView that sets its typeface, loaded from a font file in the app's assets, in each of its
 * three constructors.
 */
package com.amazon.cloud9.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Uses the "omniscriptregular" asset font on the {@link TextView}.
 */
public class OmniscriptRegularTextView extends TextView {

    private static Typeface typeface;

    public OmniscriptRegularTextView(Context context) {
        super(context);
        setFont(context);
    }

    public OmniscriptRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public OmniscriptRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    private void setFont(Context context) {
        // The typeface is created once, on the first construction, from that context's assets. It
        // is then kept in the static field and reused by every later instance instead of being
        // loaded again.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/omniscriptregular.otf");
        }
        this.setTypeface(typeface);
    }
}

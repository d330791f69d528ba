package amazon.fluid.widget;

import android.graphics.Color;

/**
 * Tells bright fill colours, which pressed and hover feedback darkens, from dark ones, which it
 * lightens.
 */
public final class FloatingActionButtonColorUtility {

    /**
     * True above a luminance of 25 of 255, the cut {@link FloatingActionButtonLollipop} uses.
     */
    public static boolean isBrightColored(int color) {
        return Color.red(color) * 0.30f + Color.green(color) * 0.59f + Color.blue(color) * 0.11f > 25.0f;
    }
}

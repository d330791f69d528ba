package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;

/**
 * A layout whose children are anchored to its left, centre or right and its top, centre or
 * bottom, offset by their margins.
 */
public class AnchorLayout extends FrameLayout {

    /**
     * Assigned by subclasses.
     */
    public HashSet<View> mReMeasure;

    public AnchorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Where a child is anchored. The anchors are passed as ints: horizontal 1 left, 2 centre,
     * 3 right; vertical 1 top, 2 centre, 3 bottom.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        private static final int[] HORIZONTAL_GRAVITY = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};
        private static final int[] VERTICAL_GRAVITY = {Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM};

        public LayoutParams(int horizontal, int vertical) {
            super(WRAP_CONTENT, WRAP_CONTENT,
                    HORIZONTAL_GRAVITY[AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(horizontal)]
                            | VERTICAL_GRAVITY[AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(vertical)]);
        }
    }
}

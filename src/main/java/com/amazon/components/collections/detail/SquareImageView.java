package com.amazon.components.collections.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A square image view for detail section display cards.
 */
public class SquareImageView extends ImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);

        // Drawing is cut to the view's outline, so a shaped background also clips the image.
        setClipToOutline(true);// Clip to the view's outline
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height spec is ignored, so the height always equals the measured width.
        setMeasuredDimension(width, width);// Sets the image view to square
    }
}

package amazon.fluid.widget;

import android.graphics.drawable.Drawable;

/**
 * What a platform's implementation of the {@link FloatingActionButton} does.
 */
public interface FloatingActionButtonDelegate {
    float getMinHeight();

    float getMinWidth();

    void setBackground(Drawable drawable);

    void setCircleColor(int color);

    void setDiameter(int diameter);

    void setElevation(float elevation);
}

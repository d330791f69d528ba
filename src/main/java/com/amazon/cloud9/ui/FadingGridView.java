/*
 * Lets a GridView's fading edges use a chosen opaque color: getSolidColor returns the stored
 * color, and the View fading-edge drawing uses a non-zero value in place of a transparent fade.
 * The two constructors that take attributes default the color to the black color resource. The
 * Context-only constructor leaves it 0 until setFadingEdgeColor is called.
 */
package com.amazon.cloud9.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.amazon.cloud9.R;

/**
 * A GridView which permits use of the fading edge API using a non-transparent color.
 */
public class FadingGridView extends GridView {

    private int fadingEdgeColor;
    
    public FadingGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public FadingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FadingGridView(Context context) {
        super(context);
    }
    
    private void readAttributes(Context context, AttributeSet attrs) {
        fadingEdgeColor = context.getResources().getColor(R.color.black);
    }

    public void setFadingEdgeColor(int fadingEdgeColor) {
      this.fadingEdgeColor = fadingEdgeColor;
    }
 
    @Override
    public int getSolidColor() {
      return fadingEdgeColor;
    }
}

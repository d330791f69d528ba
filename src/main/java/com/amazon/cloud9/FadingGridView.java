/*
 * A GridView that paints its fading edges in a stored color. The two constructors that take
 * attributes load black from resources, while the context-only one leaves the color at 0. Any
 * value given to setFadingEdgeColor is returned as-is by getSolidColor, so it is used as a color
 * value.
 */
package com.amazon.cloud9;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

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
    
    public void setFadingEdgeColor(int resource) {
        fadingEdgeColor = resource;
    }

    @Override
    public int getSolidColor() {
     return fadingEdgeColor;
    }
}

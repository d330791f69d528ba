/*
 * Draws the grid's fading edges in a solid color kept in one field; the two- and three-argument
 * constructors load it from a color resource, and setFadingEdgeColor replaces it at any time.
 */
package com.amazon.cloud9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.amazon.cloud9.R;

/**
 * A GridView whose fading edges are drawn with a configurable solid color.
 */
public class FadingGridView extends GridView
{

	/**
	 * The one-argument constructor doesn't set this, so it stays 0 until setFadingEdgeColor is
	 * called.
	 */
	private int fadingEdgeColor;

	public FadingGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public FadingGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public FadingGridView(Context context)
	{
		super(context);
	}

	private void readAttributes(Context context, AttributeSet attrs)
	{
		fadingEdgeColor = context.getResources().getColor(R.color.black);
	}

	public void setFadingEdgeColor(int color)
	{
		fadingEdgeColor = color;
	}

	@Override
	public int getSolidColor()
	{
		// A non-zero value lets the framework draw the fading edges with this solid color.
		return fadingEdgeColor;
	}
}

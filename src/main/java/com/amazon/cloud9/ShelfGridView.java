package com.amazon.cloud9;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid view that draws a repeating shelf drawable behind its items, starting at the
 * top of the first visible child so the shelves scroll with the content.
 */
public class ShelfGridView extends GridView {

	private final int shelfResource;
	private final int shelfSpacing;
	private final Drawable shelfDrawable;

	public ShelfGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ShelfGridView);
		try {
			// Styleable indices 0 and 2 are read, each defaulting to 0. onDraw advances by
			// shelfSpacing, so that attribute must be a positive size.
			shelfResource = attributes.getResourceId(0, 0);
			shelfSpacing = attributes.getDimensionPixelSize(2, 0);
		} finally {
			attributes.recycle();
		}

		shelfDrawable = shelfResource != 0 ? getResources().getDrawable(shelfResource) : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shelfDrawable != null) {
			int shelfOffset;
			// Shelves start at the first visible child's top, which goes negative when scrolled.
			// With top -30 and spacing 200, shelves land at -30, 170, 370 and so on up to the
			// height.
			if (getChildCount() > 0) {
				shelfOffset = getChildAt(0).getTop();
			} else {
				shelfOffset = 0;
			}

			while (shelfOffset < getHeight()) {
				shelfDrawable.setBounds(
						0,
						shelfOffset,
						getWidth(),
						shelfOffset + shelfSpacing);
				shelfDrawable.draw(canvas);
				shelfOffset += shelfSpacing;
			}
		}

		// Shelves are drawn first so the items paint over them.
		super.onDraw(canvas);
	}
}

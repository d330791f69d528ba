package com.amazon.cloud9.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.widgets.EnhancedGridView;

import javax.annotation.CheckForNull;

/**
 * Wraps a {@link GridView} and draws a shelf background behind each of its rows.
 */
public class ShelfGridView extends FrameLayout {
	/**
	 * Null until onFinishInflate or the three-argument constructor sets it; drawing and key
	 * handling skip the grid while null.
	 */
	private @CheckForNull
	GridView gridView;

	/**
	 * Resource id of the shelf background drawable
	 */
	private final int shelfResource;

	/**
	 * Limits the number of shelves drawn, {@code -1} for no limit
	 */
	private final int maxShelves;

	private final Drawable shelfDrawable;

	public ShelfGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShelfGridView);
		try {
			/* Default shelf background graphic */
			shelfResource = ta.getResourceId(0, 0);
			// -1 when the attribute is absent, meaning no limit.
			maxShelves = ta.getInt(1, -1);
		} finally {
			ta.recycle();
		}

		// The shelf resource attribute must be set: with it absent shelfResource is 0, which is
		// not a valid resource id.
		shelfDrawable = getResources().getDrawable(shelfResource);
	}

	public ShelfGridView(Context context, AttributeSet attrs, GridView grid) {
		this(context, attrs);
		this.gridView = grid;
	}

	/**
	 * Grabs the grid in case the caller is using the layout to create a
	 * ShelfGridview object.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated layout must contain an EnhancedGridView with id home_grid.
		gridView = ((EnhancedGridView) findViewById(R.id.home_grid)).asGridView();
	}

	/**
	 * Allows user to navigate the grid.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return handleKey(keyCode, event);
	}

	/**
	 * Allows user to navigate the grid.
	 */
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return handleKey(keyCode, event);
	}

	/**
	 * Draws the gridview, over the shelf background.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (shelfDrawable != null && gridView != null) {
			int yPos = 0;
			int totalDrawnShelvesToDraw = 0;
			// Starting at the first visible child's top makes the shelves scroll with the grid;
			// the child's height is used as the row pitch. An empty grid leaves both at 0.
			if (gridView.getChildCount() > 0) {
				yPos = gridView.getChildAt(0).getTop();
			}

			int shelfHeight = 0;
			if (gridView.getChildCount() > 0) {
				shelfHeight = gridView.getChildAt(0).getMeasuredHeight();
			}
			/* For each shelf, draw shelf background */
			while ((yPos < gridView.getHeight() && maxShelves == -1 && shelfHeight > 0) || totalDrawnShelvesToDraw < maxShelves) {
				totalDrawnShelvesToDraw++;
				shelfDrawable.setBounds(0, yPos, gridView.getWidth(), yPos
						+ shelfDrawable.getIntrinsicHeight());
				shelfDrawable.draw(canvas);
				yPos += shelfHeight;
			}
		}
		// Drawn after the shelves so grid items appear on top of them.
		super.dispatchDraw(canvas);
	}

	/**
	 * Tab moves the selection to the next item, Shift-Tab to the previous one.
	 */
	private boolean handleKey(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_TAB && gridView != null) {
			int candidate = gridView.getSelectedItemPosition();
			// Only plain Tab and Shift-only Tab move the selection; Tab with any other modifier
			// returns false.
			if (event.hasNoModifiers()) {
				// Forward stops at the last item, backward at the first; at either end the key is
				// reported unhandled.
				if (gridView.getSelectedItemPosition() < gridView.getCount() - 1) {
					gridView.setSelection(candidate + 1);
					handled = true;
				}
			} else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
				if (candidate > 0) {
					gridView.setSelection(candidate - 1);
					handled = true;
				}
			}
		}
		return handled;
	}
}

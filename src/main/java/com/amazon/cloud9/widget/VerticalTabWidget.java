/*
 * Stacks TabWidget tabs in a column: each constructor switches to vertical orientation, and each
 * added tab gets layout params that share the column height.
 */
package com.amazon.cloud9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;

/**
 * Tab widget that lays out its tabs vertically.
 */
public class VerticalTabWidget extends TabWidget {

	public VerticalTabWidget(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public VerticalTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public VerticalTabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		// Zero height with weight 1 gives every tab an equal share of the vertical space, and the
		// width wraps the tab's content.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1f);
		lp.setMargins(0, 0, 0, 0);
		child.setLayoutParams(lp);
	}
}

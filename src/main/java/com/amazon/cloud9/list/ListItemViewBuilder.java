package com.amazon.cloud9.list;

import android.view.View;

/**
 * Builds item views in two steps: create once, then fill with an item.
 */
public interface ListItemViewBuilder<T> {
	/**
	 * Creates default item view
	 */
	View createView();

	/**
	 * Updates view with data.
	 */
	void updateView(View view, T item);
}

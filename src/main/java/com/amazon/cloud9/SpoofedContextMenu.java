/*
 * Opens a subclass-built context menu when any registered view is long-clicked. An invisible
 * full-size FrameLayout is added to the activity with this class as its context-menu listener.
 * Long-clicks on registered views open the context menu on that shim, so onCreateContextMenu is
 * always called with the shim, not with the clicked view.
 */
package com.amazon.cloud9;

import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

public abstract class SpoofedContextMenu implements View.OnCreateContextMenuListener
{
	protected final BrowserActivity activity;
	protected final View shim;

	public SpoofedContextMenu(BrowserActivity activity)
	{
		this.activity = activity;

		shim = new FrameLayout(activity);
		shim.setVisibility(View.GONE);
		shim.setOnCreateContextMenuListener(this);
		activity.addContentView(shim, Layouts.MAXIMIZE);
	}

	protected final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			activity.openContextMenu(shim);
			// Returning true consumes the long-click, so no other long-press handling runs.
			return true;
		}
	};
	
	/**
	 * Disabling and hiding together keeps an unavailable item from showing greyed out.
	 */
	protected static void setAvailable(MenuItem item, boolean available)
	{
	  item.setEnabled(available);
	  item.setVisible(available);
	}

	public void registerForContextMenu(View view)
	{
		view.setOnLongClickListener(onLongClickListener);
	}
}

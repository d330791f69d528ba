package com.amazon.cloud9.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView with some specific code to expand the first group in the list the first
 * time it is given data
 */
public class DateSortedExpandableListView extends ExpandableListView
{
	/**
	 * @inheritDoc
	 */
	public DateSortedExpandableListView(Context context)
	{
		super(context);
	}

	/**
	 * @inheritDoc
	 */
	public DateSortedExpandableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * @inheritDoc
	 */
	public DateSortedExpandableListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(final ExpandableListAdapter adapter)
	{
		super.setAdapter(adapter);
		// The observer is registered after super.setAdapter, so it sees only changes reported
		// after the adapter is attached.
		expandGroupOnFirstLoad(adapter);
	}

	private void expandGroupOnFirstLoad(final ExpandableListAdapter adapter)
	{
		// Data already present when setAdapter is called does not expand anything. Expansion waits
		// for the adapter to report a change.
		DataSetObserver observer = new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				// Posted so the expansion runs after the list view has handled the data change.
				post(new Runnable()
				{
					public void run()
					{
						// The group count is checked when the post runs, because the change may
						// have left the adapter empty.
						if (adapter.getGroupCount() > 0)
						{
							expandGroup(0);
						}
					}
				});

				// Each call to setAdapter registers its own one-shot observer.
				adapter.unregisterDataSetObserver(this); // only expand on the first data load
			}
		};

		adapter.registerDataSetObserver(observer);
	}
}

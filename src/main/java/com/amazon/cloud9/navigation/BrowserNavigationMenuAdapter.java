/*
 * Backs a two-level navigation menu by exposing a fixed snapshot of group items, each owning its
 * own fixed list of child items, to an ExpandableListView by position. Group and child lookups
 * index straight into these lists. Both kinds of row are built by one shared inflation routine
 * that sets the view id and label text from the item's values, and group rows also get a content
 * description. The nested item types carry only an id and resource ids. A selected item id is held
 * alongside for callers to read and update.
 */
package com.amazon.cloud9.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Expandable list adapter for the browser navigation menu. Every group and child view is
 * inflated fresh from the item's layout resource.
 */
public class BrowserNavigationMenuAdapter extends BaseExpandableListAdapter
{

	private final Context context;
	/**
	 * Snapshot of the caller's list taken in the constructor, so later changes to that list don't
	 * reach the adapter; every position passed to the lookup methods indexes into it.
	 */
	private final ImmutableList<NavigationMenuGroupItem> listItems;
	private int selectedItemId;

	public BrowserNavigationMenuAdapter(Context context, List<NavigationMenuGroupItem> listItems, int selectedItemId)
	{
		this.context = context;
		this.listItems = ImmutableList.copyOf(listItems);
		this.selectedItemId = selectedItemId;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Delegates to the group's own child list, so an out-of-range position throws
		// IndexOutOfBoundsException from that list.
		return listItems.get(groupPosition).getChildAt(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// The id is just the position within the group, so child 2 of any group has id 2.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return listItems.get(groupPosition).getChildCount();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return listItems.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return listItems.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Group ids are positions too, and hasStableIds returning true tells the list view to
		// treat these position-based ids as stable.
		return groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// The cast holds because a group's children are always NavigationMenuChildItem instances.
		NavigationMenuChildItem item = (NavigationMenuChildItem) getChild(groupPosition, childPosition);
		return getBaseView(item, parent);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		NavigationMenuGroupItem groupItem = (NavigationMenuGroupItem) getGroup(groupPosition);
		View groupView = getBaseView(groupItem, parent);

		// Only group rows get a content description, resolved from the group's resource id through
		// the inflated view's resources.
		String contentDescription = groupView.getResources().getString(groupItem.getContentDescriptionId());
		groupView.setContentDescription(contentDescription);

		return groupView;
	}

	private View getBaseView(NavigationMenuItem item, ViewGroup parent)
	{
		// attachToRoot is false, so the parent only supplies layout params and the list view adds
		// the row itself.
		View view = LayoutInflater.from(context).inflate(item.getLayoutResourceId(), parent, false);
		// The row's view id becomes the item's id, so a clicked row can be matched back to its
		// menu item.
		view.setId(item.getId());

		// Precondition: each item layout must contain a TextView with this id, or the cast or the
		// setText call fails.
		TextView itemText = (TextView) view.findViewById(R.id.browser_navigation_menu_item_text);
		itemText.setText(item.getStringResourceId());

		return view;
	}

	/* Implemented Interfaces */

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/* End Implemented Interfaces */

	public int getSelectedItemId()
	{
		return this.selectedItemId;
	}

	public void setSelectedItemId(int newSelectedItemId)
	{
		this.selectedItemId = newSelectedItemId;
	}

	public static class NavigationMenuChildItem extends NavigationMenuItem
	{
		public NavigationMenuChildItem(final int id, final int layoutResourceId, final int stringResourceId)
		{
			super(id, layoutResourceId, stringResourceId);
		}
	}

	public static class NavigationMenuGroupItem extends NavigationMenuItem
	{
		private final ImmutableList<NavigationMenuChildItem> children;
		private final int contentDescriptionId;

		public NavigationMenuGroupItem(int id, int layoutResourceId, int stringResourceId,
				int contentDescriptionResourceId, List<NavigationMenuChildItem> children)
		{
			super(id, layoutResourceId, stringResourceId);
			// Snapshot copy whose order is the order childPosition indexes.
			this.children = ImmutableList.copyOf(children);
			this.contentDescriptionId = contentDescriptionResourceId;
		}

		public NavigationMenuChildItem getChildAt(int pos)
		{
			return this.children.get(pos);
		}

		public int getChildCount()
		{
			return this.children.size();
		}

		public int getContentDescriptionId()
		{
			return this.contentDescriptionId;
		}
	}

	public static class NavigationMenuItem
	{
		private final int id;
		private final int layoutResourceId;
		private final int stringResourceId;

		public NavigationMenuItem(int id, int layoutResourceId, int stringResourceId)
		{
			this.id = id;
			this.layoutResourceId = layoutResourceId;
			this.stringResourceId = stringResourceId;
		}

		public int getId()
		{
			return this.id;
		}

		public int getLayoutResourceId()
		{
			return layoutResourceId;
		}

		public int getStringResourceId()
		{
			return this.stringResourceId;
		}
	}
}

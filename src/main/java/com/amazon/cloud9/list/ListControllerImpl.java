/*
 * Runs a list or grid screen. It inflates a header bar, a toolbar on phones, a progress bar and an
 * empty view into the root's content frame, and swaps an AbsListView in and out whenever the
 * display mode changes. The adapter's data-set callbacks switch the loading state, which decides
 * what is visible and which edit options the edit-menu controller may show. Edit-menu actions and
 * refine-controller events come back through two listener fields. They become bulk-edit changes or
 * calls to the registered Listener list. The constructor's order matters: each step relies on the
 * container and the defaults set before it.
 */
package com.amazon.cloud9.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.amazon.cloud9.R;
import com.amazon.cloud9.app.DeviceType;
import com.amazon.cloud9.widgets.EnhancedListView;
import com.amazon.cloud9.widgets.HeaderActionBar;
import com.amazon.cloud9.widgets.NavigationPane;
import com.amazon.cloud9.widgets.ToolBar;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListControllerImpl<T> implements ListController<T> {

	private static final Logger log = LoggerFactory.getLogger(ListControllerImpl.class);
	private final EmptyListView emptyListView;
	private final ListEditMenuController editController;
	private final ListRefineController refineController;
	private final Context context;
	private final List<ListController.Listener<T>> listeners;
	private final ProgressBar progressBar;
	private final HeaderActionBar headerActionBar;
	private final FrameLayout container;
	/**
	 * Null until setAdapter is called; refreshEditOptions does nothing while it is null.
	 */
	private @CheckForNull ListAdapterWrapper listAdapter;
	private @CheckForNull ListContextMenu contextMenu;
	/**
	 * Replaced with a freshly inflated view on every mode change, so anything wired to it must be
	 * reapplied by attachAbsListView.
	 */
	private AbsListView listView;
	private EditOptions editOptions;
	private boolean isLoading;
	private Mode mode;
	/**
	 * Last paddings reported by the header and toolbar layout listeners. Each listener passes the
	 * other stored value so that updating one side keeps the other.
	 */
	private int listViewTopPadding;
	private int listViewBottomPadding;
	/**
	 * Zero when the three-argument constructor is used.
	 */
	private int emptyTextResId;

	public ListControllerImpl(Context context, int titleResId, View rootView) {
		this(context, titleResId, 0, rootView);
	}

	public ListControllerImpl(Context context, int titleResId, int emptyTextResId, View rootView) {
		// Defaults are set before the helpers run, because attachAbsListView and
		// refreshEditOptions read mode, editOptions and isLoading.
		listeners = new ArrayList<Listener<T>>();
		editOptions = EditOptions.NONE;
		isLoading = false;
		mode = Mode.LIST;
		this.context = context;
		// Must be found first: the header, toolbar, empty view, progress bar and list view are all
		// added to this frame.
		container = (FrameLayout) rootView.findViewById(R.id.content);
		this.emptyTextResId = emptyTextResId;
		this.headerActionBar = newHeaderActionBar(rootView, titleResId);
		this.editController = newListEditMenuController(headerActionBar);
		this.refineController = newListRefineController(rootView, headerActionBar);
		// The empty view needs the container's current children in place, since it is inserted
		// just before the last of them.
		this.emptyListView = newEmptyListView();
		this.progressBar = newProgressBar();
		// listView is still null here, so this only shows the progress bar and blanks the empty
		// text. attachAbsListView reapplies the state to the new view.
		setLoading(true);
		attachAbsListView();
	}
	
	@Override
	public void setContextMenu(@CheckForNull ListContextMenu contextMenu) {
		this.contextMenu = contextMenu;
		// Rewires the current list view now; attachAbsListView repeats this for views created by
		// later mode changes.
		initListViewContextMenu();
	}

	@Override
	public void setAdapter(ListAdapterWrapper adapter) {
		// The previous adapter is detached so its changes no longer flip the loading state.
		if (listAdapter != null) {
			listAdapter.unregisterDataSetObserver(dataSetObserver);
		}
		listAdapter = adapter;
		listAdapter.registerDataSetObserver(dataSetObserver);
		// Binds the adapter to the current view; views created later get it in attachAbsListView.
		listAdapter.applyToView(listView);
		refreshEditOptions();
	}

	@Override
	public void setEditOptions(EditOptions options) {
		editOptions = options;
		refreshEditOptions();
	}
	
	@Override
	public void setSortConfig(SortConfig<?> sortConfig) {
		refineController.setSortConfig(sortConfig);
	}
	
	@Override
	public void enableModeToggle() {
		refineController.enableModeToggle();
	}
	
	@Override
	public void addListener(Listener<T> listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(Listener<T> listener) {
		listeners.remove(listener);		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Reports the item as handled when no context menu is set.
		return (contextMenu == null) ? true : contextMenu.onContextItemSelected(item);
	}
	
	@Override
	public void setEmptyText(int messageId) {
		// Only stored; it becomes visible the next time setLoading runs, for example on the
		// adapter's next onChanged.
		emptyTextResId = messageId;
	}
	
	/**
	 * A change means data has arrived, so loading ends; invalidation puts the screen back into
	 * loading. Both refresh the edit options, because these depend on isLoading and the row count.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			log.debug("onChanged()");
			setLoading(false);
			refreshEditOptions();
		}
		
		public void onInvalidated() {
			log.debug("onInvalidated()");
			setLoading(true);
			refreshEditOptions();
		}
	};
	
	/**
	 * Field initializers run before the constructor body, so this is non-null when
	 * newListEditMenuController registers it.
	 */
	final ListEditMenuController.Listener editControllerListener = new ListEditMenuController.Listener() {
		
		@Override
		public void onAction(ListEditMenuController.Action act) {
			switch (act) {
			case EDIT:
				enterBulkEditMode();
				break;
			case ADD:
				notifyOnAdd();
				break;
			case SELECT_ALL:
				selectAll();
				break;
			case DESELECT_ALL:
				deselectAll();
				break;
			case DELETE:
				notifyOnDelete();
				break;
			case CANCEL:
				exitBulkEditMode();
				break;
			}
		}
	};
	
	private final ListRefineController.Listener refineControllerListener = new ListRefineController.Listener() {
		
		@Override
		public void onSortOptionChanged() {
			notifySortOptionChanged();
		}
		
		@Override
		public void onMode(Mode mode) {
			// Same-mode events are ignored. Bulk edit is exited while mode still holds the old
			// value, because exitBulkEditMode throws once mode is GRID.
			if (ListControllerImpl.this.mode != mode) {
				if (editController.isInBulkEditMode()) {
					exitBulkEditMode();
				}
				ListControllerImpl.this.mode = mode;
				// The view is rebuilt for the new mode before the options are recomputed, since
				// the grid rules and the row count depend on it.
				attachAbsListView();
				refreshEditOptions();
			}
		}
	};
	
	private HeaderActionBar newHeaderActionBar(View rootView, int titleResId) {
		LayoutInflater.from(context).inflate(R.layout.header_bar2, container, true);
		HeaderActionBar newHeaderActionBar = 
				(HeaderActionBar) rootView.findViewById(R.id.header_action_bar);
		newHeaderActionBar.setTitle(context.getString(titleResId));
		newHeaderActionBar.asView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// The header's bottom edge becomes the list's top padding, so the first rows start
				// below the header.
				adjustListViewPadding(bottom, listViewBottomPadding);
			}
		});
		newHeaderActionBar.useBackNavigationMode();
		return newHeaderActionBar;
	}
	
	private EmptyListView newEmptyListView() {
		EmptyListView emptyListView = new EmptyListView(context);
		emptyListView.setLayoutParams(container.getLayoutParams());
		container.addView(emptyListView, container.getChildCount() - 1);
		return emptyListView;
	}
	
	private ListEditMenuController newListEditMenuController(HeaderActionBar headerActionBar) {
		ToolBar toolBar = null;
		// The toolbar exists only on phones. Elsewhere it stays null, and the edit controller then
		// puts all selection actions on the header bar.
		if (DeviceType.isPhone()) {
			LayoutInflater.from(context).inflate(R.layout.list_tool_bar, container, 
					true);
			toolBar = (ToolBar) container.findViewById(R.id.list_tool_bar);
			toolBar.asView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right,
						int bottom, int oldLeft, int oldTop, int oldRight,
						int oldBottom) {
					// The toolbar's height becomes the list's bottom padding: a toolbar spanning
					// 1800 to 1920 gives 120 px.
					adjustListViewPadding(listViewTopPadding, bottom - top);
				}
			});
		}
		ListEditMenuController newController = 
				new ListEditMenuControllerImpl(headerActionBar, toolBar);
		newController.addListener(editControllerListener);
		return newController;
	}

	private ListRefineController newListRefineController(View rootView, HeaderActionBar headerActionBar) {
		ListRefineController newController;
		// Phones refine through the navigation pane in the left panel; other devices use the
		// header bar.
		if (DeviceType.isPhone()) {
			NavigationPane navigationPane = (NavigationPane) rootView.findViewById(R.id.left_panel);
			newController = new NavigationPaneRefineController(navigationPane);
		} else {
			newController = new HeaderActionBarRefineController(headerActionBar);
		}
		newController.addListener(refineControllerListener);
		return newController;
	}
	
	private ProgressBar newProgressBar() {
		LayoutInflater.from(context).inflate(R.layout.progress_bar, container, true);
		return (ProgressBar) container.findViewById(R.id.progress_bar);
	}
	
	/**
	 * Skipped while there is no adapter or bulk edit is active, because setOptions throws during
	 * bulk edit. Example: ADD_EDIT in LIST mode after loading with zero rows gives ADD; the same
	 * in GRID mode also gives ADD whatever the row count.
	 */
	private void refreshEditOptions() {
		if (listAdapter != null && !editController.isInBulkEditMode()) {
			if (isLoading) {
				editController.setOptions(EditOptions.NONE);
			} else if ((editOptions == EditOptions.ADD_EDIT ||
					editOptions == EditOptions.ADD) &&
					mode == Mode.GRID) {
				editController.setOptions(EditOptions.ADD);
			} else if (editOptions == EditOptions.EDIT && mode == Mode.GRID) {
				editController.setOptions(EditOptions.NONE);
			} else {
				// With no rows, editing is dropped: ADD_EDIT becomes ADD and EDIT becomes NONE.
				// Other options fall through and are passed as they are.
				if (listAdapter.getChildCount(listView) == 0) {
					switch (editOptions) {
					case ADD_EDIT:
						editController.setOptions(EditOptions.ADD);
						return;
					case EDIT:
						editController.setOptions(EditOptions.NONE);
						return;
					}
				}
				editController.setOptions(editOptions);
			}
		}
	}

	private void setLoading(boolean isLoading) {
		log.debug("Setting isLoading to: {}", isLoading);
		this.isLoading = isLoading;
		// Null checks are needed because this runs during construction before listView exists.
		if (progressBar != null) {
			progressBar.setVisibility((isLoading) ? View.VISIBLE : View.GONE);
		}
		if (listView != null) {
			listView.setVisibility((isLoading) ? View.GONE : View.VISIBLE);
		}
		if (emptyListView != null) {
			// Passing 0 while loading keeps the empty message hidden until loading ends.
			emptyListView.setText((isLoading) ? 0 : emptyTextResId);
		}
	}

	private void attachAbsListView() {
		log.debug("attachAbsListView");
		// Removes the old view only while it is still attached to this container.
		if (listView != null && listView.getParent() == container) {
			container.removeView(listView);
		}
		int layoutId = 0;
		if (mode == Mode.LIST) {
			layoutId = R.layout.enhanced_list_view;
		} else {
			layoutId = R.layout.enhanced_grid_view;
		}
		// Inflated without attaching, so it takes the container's layout params. It is then added
		// at index 0, beneath the bars, progress bar and empty view.
		listView = (AbsListView) LayoutInflater.from(context)
				.inflate(layoutId, container, false);
		if (listAdapter != null) {
			listAdapter.applyToView(listView);
		}
		// Lets AbsListView switch between itself and the empty view on its own when the adapter
		// has no items.
		listView.setEmptyView(emptyListView);
		container.addView(listView, 0);
		initListViewListener();
		initListViewContextMenu();
		// Applies the current loading visibility to the new view.
		setLoading(isLoading);
	}

	private void adjustListViewPadding(int containerTop, int containerBottom) {
		listViewTopPadding = containerTop;
		listViewBottomPadding = containerBottom;
		if (listView != null) {
			listView.setPadding(listView.getPaddingLeft(), listViewTopPadding, 
					listView.getPaddingRight(), listViewBottomPadding);
		}
	}
	
	private void initListViewListener() {
		// Only EnhancedListView reports bulk-edit clicks. The checked count is compared with the
		// adapter's child count: 3 of 3 gives ALL, 0 gives NONE, and 1 of 3 gives SOME.
		if (listView instanceof EnhancedListView) {
			((EnhancedListView)listView).setOnBulkEditChildClickListener(new EnhancedListView.OnBulkEditChildClickListener() {
				@Override
				public void onBulkEditChildClick(EnhancedListView parent,
						View v, int groupPosition, long id) {
					if (parent.getCheckedItemCount() == listAdapter.getChildCount(listView)) {
						editController.onSelectionStateChanged(SelectionState.ALL);
					} else if (parent.getCheckedItemCount() == 0) {
						editController.onSelectionStateChanged(SelectionState.NONE);			
					} else {
						editController.onSelectionStateChanged(SelectionState.SOME);
					}
				}
			});
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each listener gets the item at the clicked position. A ClassCastException
				// silently ends the notification.
				try {
					T item = (T)listView.getItemAtPosition(position);
					for (Listener<T> listener : listeners) {
						listener.onItemSelected(item);
					}
				} catch (ClassCastException e) {
					// T is not Item we set
				}
			}
		});
	}
	
	private void initListViewContextMenu() {
		if (listView != null) {
			if (contextMenu == null) {
				// A null listener removes any context menu left from an earlier setting.
				listView.setOnCreateContextMenuListener(null);
			} else {
				listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						contextMenu.onCreateContextMenu(menu, v, menuInfo);
					}
				});
			}
		}
	}

	/**
	 * Rejects grid mode and options without edit. Otherwise it switches the list to multiple
	 * choice before the edit controller changes its menus.
	 */
	private void enterBulkEditMode() {
		if (mode == Mode.GRID) {
			throw new IllegalStateException("Bulk edit mode not allowed for grid mode.");
		}
		if (editOptions == EditOptions.ADD_EDIT ||
				editOptions == EditOptions.EDIT) {
			((EnhancedListView)listView).asExpandableListView().setChoiceMode(
					AbsListView.CHOICE_MODE_MULTIPLE);
			editController.enterBulkEditMode(null);
		} else {
			throw new IllegalStateException("Bulk edit mode not allowed");
		}
	}

	private void exitBulkEditMode() {
		// Does nothing without an adapter. Otherwise it unchecks every row, turns choice mode off
		// and has the edit controller restore the normal header menu.
		if (listAdapter != null) { 
			if (mode == Mode.GRID) {
				throw new IllegalStateException("Bulk edit mode not allowed for grid mode.");
			}
			listAdapter.setAllChildChecked(listView, false);
			((EnhancedListView)listView).asExpandableListView().setChoiceMode(
					AbsListView.CHOICE_MODE_NONE);
			editController.exitBulkEditMode(null);
		}
	}

	private void selectAll() {
		if (listAdapter != null) {
			listAdapter.setAllChildChecked(listView, true);
			editController.onSelectionStateChanged(SelectionState.ALL);
		}
	}

	private void deselectAll() {
		if (listAdapter != null) {
			listAdapter.setAllChildChecked(listView, false);
			editController.onSelectionStateChanged(SelectionState.NONE);
		}
	}

	private void notifyOnDelete() {
		// If every row is checked, onDeleteAll is sent and no item list is built: 5 of 5 checked
		// gives onDeleteAll, 2 of 5 gives onDelete with those two.
		boolean selectAll = (listView.getCheckedItemCount() == listView.getCount()) ? true : false;
		List<T> itemsToDelete = new ArrayList<T>();
		if (!selectAll) {
			for (int i = 0; i < listView.getCount(); i++) {
				if (listView.isItemChecked(i)) {
					try {
						@SuppressWarnings("unchecked")
						T item = (T)listView.getItemAtPosition(i);
						itemsToDelete.add(item);
					} catch (ClassCastException e) {
						// CAN NOT happen
						throw new AssertionError(e);
					}
				}
			}		
		}
		// The checked items must be collected before this call, because exiting bulk edit unchecks
		// every row.
		exitBulkEditMode();

		for (ListController.Listener<T> listener : listeners) {
			if (selectAll) {
				listener.onDeleteAll();
			} else {
				listener.onDelete(itemsToDelete);
			}
		}
	}
	
	private void notifyOnAdd() {
		for (ListController.Listener<T> listener : listeners) {
			listener.onAdd();
		}
	}
	
	private void notifySortOptionChanged() {
		for (ListController.Listener<T> listener : listeners) {
			listener.onSortOptionChanged();
		}
	}
}

/*
 * Shows edit actions on the header bar and, when a toolbar is given, on its select-all and delete
 * items. setOptions chooses the normal header menu. Bulk edit swaps in selection menus that follow
 * the reported SelectionState. Clicks on either bar become Action values sent to every listener.
 * options must be set by setOptions before exitBulkEditMode, because the header reset switches on
 * it.
 */
package com.amazon.cloud9.list;

import android.view.MenuItem;
import android.view.View;

import com.amazon.cloud9.R;
import com.amazon.cloud9.widgets.HeaderActionBar;
import com.amazon.cloud9.widgets.ToolBar;
import com.amazon.cloud9.widgets.ToolBarItem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

public class ListEditMenuControllerImpl implements ListEditMenuController {

	private final HeaderActionBar headerActionBar;
	private @CheckForNull final ToolBar toolBar;
	/**
	 * Toolbar items 0 and 1 are taken as select-all and delete.
	 */
	private ToolBarItem selectAllToolBarItem;
	private ToolBarItem deleteToolBarItem;

	private boolean isInBulkEditMode;
	private ListController.EditOptions options;
	private final List<Listener> listeners = new ArrayList<Listener>();

	public ListEditMenuControllerImpl(HeaderActionBar headerActionBar,
			@CheckForNull ToolBar toolBar) {
		this.headerActionBar = headerActionBar;
		this.toolBar = toolBar;
		if (toolBar != null) {
			selectAllToolBarItem = toolBar.getItem(0);
			deleteToolBarItem = toolBar.getItem(1);
		}
		initHeaderActionBarListener();
		initToolBarListenerIfNeeded();
	}

	@Override
	public void setOptions(ListController.EditOptions newOptions) {
		// Options can change only outside bulk edit.
		if (isInBulkEditMode) {
			throw new IllegalStateException("Must exit bulk edit mode first");
		}
		this.options = newOptions;
		resetHeaderActionBar();
	}

	@Override
	public boolean isInBulkEditMode() {
		return this.isInBulkEditMode;
	}

	@Override
	public void enterBulkEditMode(@CheckForNull Runnable runAfter) {
		// Bulk edit is allowed only when the options include editing. It starts with no selection,
		// so the toolbar's delete item is disabled.
		if (options == ListController.EditOptions.EDIT ||
				options == ListController.EditOptions.ADD_EDIT) {
			isInBulkEditMode = true;
			if (toolBar != null) {
				toolBar.asView().setVisibility(View.VISIBLE);				
			}
			updateHeaderActionBar(ListController.SelectionState.NONE);
			updateToolbarIfNeeded(ListController.SelectionState.NONE);
			if (runAfter != null) {
				runAfter.run();
			}
		} else {
			throw new IllegalStateException("Bulk edit is not allowed");
		}
	}

	@Override
	public void exitBulkEditMode(@CheckForNull Runnable runAfter) {
		// Hides the toolbar and restores the header menu for the current options.
		isInBulkEditMode = false;
		if (toolBar != null) {
			toolBar.asView().setVisibility(View.GONE);
		}
		resetHeaderActionBar();
		if (runAfter != null) {
			runAfter.run();
		}
	}

	@Override
	public void onSelectionStateChanged(ListController.SelectionState state) {
		// Selection updates are valid only during bulk edit.
		if (!isInBulkEditMode) {
			throw new IllegalStateException("Must enter bulk edit mode first");
		}
		updateHeaderActionBar(state);
		updateToolbarIfNeeded(state);
	}

	@Override
	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	private void initHeaderActionBarListener() {
		headerActionBar.setOnHeaderActionClickListener(new HeaderActionBar.OnHeaderActionClickListener() {
			@Override
			public void onHeaderActionClick(MenuItem item) {
				if (item.getItemId() == R.id.header_bar_add_action) {
					notifyOnAction(Action.ADD);
				} else if (item.getItemId() == R.id.header_bar_edit_action) {
					notifyOnAction(Action.EDIT);
				} else if (item.getItemId() == R.id.header_bar_delete_action) {
					notifyOnAction(Action.DELETE);
				} else if (item.getItemId() == R.id.header_bar_cancel_action) {
					notifyOnAction(Action.CANCEL);
				} else if (item.getItemId() == R.id.header_bar_select_all_action) {
					notifyOnAction(Action.SELECT_ALL);
				} else if (item.getItemId() == R.id.header_bar_deselect_all_action) {
					notifyOnAction(Action.DESELECT_ALL);
				}
			}
		});
	}

	private void initToolBarListenerIfNeeded() {
		if (toolBar != null) {
			selectAllToolBarItem.asView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the last reported state. ALL means the button reads deselect,
					// so a click sends DESELECT_ALL.
					if (v.getTag() == ListController.SelectionState.ALL) {
						notifyOnAction(Action.DESELECT_ALL);
					} else {
						notifyOnAction(Action.SELECT_ALL);
					}
				}
			});
			deleteToolBarItem.asView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyOnAction(Action.DELETE);
				}
			});			
		}
	}

	private void updateHeaderActionBar(ListController.SelectionState state) {
		// With a toolbar, the header shows only cancel, and selection actions live on the toolbar.
		// Without one, the header menu follows the selection state.
		if (toolBar != null) {
			headerActionBar.setActionButtons(R.menu.header_action_bar_cancel);
		} else {
			switch (state) {
			case NONE:
				headerActionBar.setActionButtons(R.menu.header_action_bar_select_all_cancel);
				break;
			case SOME:
				headerActionBar.setActionButtons(R.menu.header_action_bar_delete_select_all_cancel);
				break;
			case ALL:
				headerActionBar.setActionButtons(R.menu.header_action_bar_delete_deselect_all_cancel);
				break;
			}
		}
	}

	private void updateToolbarIfNeeded(ListController.SelectionState state) {
		if (toolBar != null) {
			// Stores the state for the select-all click handler.
			selectAllToolBarItem.asView().setTag(state);
			switch (state) {
			case NONE:
				selectAllToolBarItem.setText(R.string.select_all);
				deleteToolBarItem.asView().setEnabled(false);
				break;
			case SOME:
				selectAllToolBarItem.setText(R.string.select_all);
				deleteToolBarItem.asView().setEnabled(true);
				break;
			case ALL:
				selectAllToolBarItem.setText(R.string.deselect_all);
				deleteToolBarItem.asView().setEnabled(true);
				break;
			}
		}
	}
	
	private void resetHeaderActionBar() {
		// The default branch covers NONE and shows an empty action menu.
		switch (options) {
		case ADD_EDIT:
			headerActionBar.setActionButtons(R.menu.header_action_bar_add_edit);
			break;
		case EDIT:
			headerActionBar.setActionButtons(R.menu.header_action_bar_edit);
			break;
		case ADD:
			headerActionBar.setActionButtons(R.menu.header_action_bar_add);
			break;
		default:
			headerActionBar.setActionButtons(R.menu.header_action_bar_null);
		}
	}
	
	private void notifyOnAction(Action action) {
		for (Listener listener : listeners) {
			listener.onAction(action);
		}
	}
}

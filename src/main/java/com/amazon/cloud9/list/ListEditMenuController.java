/*
 * Contract for the edit menu. Callers set the allowed options, enter or exit bulk edit and report
 * the selection state; user choices come back as Action values.
 */
package com.amazon.cloud9.list;

public interface ListEditMenuController {
	public enum Action {
		EDIT,
		ADD,
		SELECT_ALL,
		DESELECT_ALL,
		DELETE,
		CANCEL
	}
	
	public interface Listener {
		void onAction(Action act);
	}
	
	void setOptions(ListController.EditOptions options);
	void enterBulkEditMode(Runnable runAfter);
	void exitBulkEditMode(Runnable runAfter);
	void onSelectionStateChanged(ListController.SelectionState state);
	boolean isInBulkEditMode();
	void addListener(Listener listener);
	void removeListener(Listener listener);
}

/*
 * Contract for sort and list/grid mode controls; listeners hear mode changes and sort option
 * changes.
 */
package com.amazon.cloud9.list;

public interface ListRefineController {
	public interface Listener {
		void onMode(ListController.Mode mode);
		void onSortOptionChanged();
	}
	
	void addListener(Listener listener);
	void removeListener(Listener listener);
	void enableModeToggle();
	void setMode(ListController.Mode mode);
	void setSortConfig(SortConfig<?> config);
}

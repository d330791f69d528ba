/*
 * Connects a HeaderActionBar to two list refine features: a sort menu whose selection lives in a
 * SortConfig, and a grid/list mode toggle. Clicks from the bar arrive at two listener objects.
 * These update the SortConfig and the subtitle, then notify every registered
 * ListRefineController.Listener. When the bar supports the toggle, enableModeToggle must be called
 * before setMode. Each feature is silently skipped when the bar does not support it.
 */
package com.amazon.cloud9.list;

import com.amazon.cloud9.widgets.HeaderActionBar;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

public class HeaderActionBarRefineController implements ListRefineController {

    public HeaderActionBarRefineController(HeaderActionBar headerActionBar) {
        this.headerActionBar = headerActionBar;
    }

    @Override
    public void setSortConfig(SortConfig<?> sortConfig) {
        // Without refine support the config is not stored and no click listener is installed, so
        // sort clicks never reach this controller.
        if (!headerActionBar.isRefineMenuSupported()) {
            return;
        }

        this.sortConfig = sortConfig;
        // onRefineMenuItemClickListener passes the clicked menu item ids to selectSortOptionById,
        // so the ids in the menu resource must equal the SortOption ids.
        headerActionBar.setRefineContent(sortConfig.getSortTitleResId(),
                sortConfig.getSortMenuResId(), onRefineMenuItemClickListener);
        // Shows the current selection, which may come from a stored preference, as soon as the
        // menu is set.
        updateSubtitle();
    }

    @Override
    public void enableModeToggle() {
        if (headerActionBar.isGridListToggleSupported()) {
            headerActionBar.showGridListToggle(true);
            // The toggle starts in LIST; a caller that shows a grid calls setMode afterwards.
            headerActionBar.setGridListToggleState(HeaderActionBar.GridListToggleState.LIST);
            headerActionBar.setOnGridListToggleListener(onGridListToggleListener);
        }
    }

    @Override
    public void setMode(ListController.Mode mode) {
        if (headerActionBar.isGridListToggleSupported()) {
            // Rejects setting a state on a toggle that was never enabled.
            if (!headerActionBar.isGridListToggleEnabled()) {
                throw new IllegalStateException("Must call enableModeToggle() first.");
            }
            headerActionBar.setGridListToggleState(mode == ListController.Mode.LIST
                    ? HeaderActionBar.GridListToggleState.LIST
                    : HeaderActionBar.GridListToggleState.GRID);
        }
    }

    @Override
    public void addListener(ListRefineController.Listener listener) {
        // Duplicates are not filtered, so a listener added twice is notified twice, and one remove
        // call drops only one copy.
        listeners.add(listener);
    }

    @Override
    public void removeListener(ListRefineController.Listener listener) {
        listeners.remove(listener);
    }

    private void updateSubtitle() {
        assert (sortConfig != null);
        headerActionBar.setSubtitle(sortConfig.getSelectedSortOptionTitle());
    }

    private final HeaderActionBar headerActionBar;
    private @CheckForNull
    SortConfig<?> sortConfig;
    private final List<ListRefineController.Listener> listeners = new ArrayList<ListRefineController.Listener>();

    private final HeaderActionBar.OnGridListToggleListener onGridListToggleListener = new HeaderActionBar.OnGridListToggleListener() {
        @Override
        public void onListClicked() {
            notify(ListController.Mode.LIST);
        }

        @Override
        public void onGridClicked() {
            notify(ListController.Mode.GRID);
        }

        private void notify(ListController.Mode mode) {
            // The listener list is iterated directly, so adding or removing a listener from inside
            // a callback throws ConcurrentModificationException.
            for (ListRefineController.Listener listener : listeners) {
                listener.onMode(mode);
            }
        }
    };

    private final HeaderActionBar.OnRefineMenuItemClickListener onRefineMenuItemClickListener = new HeaderActionBar.OnRefineMenuItemClickListener() {
        @Override
        public boolean onRefineMenuItemClick(long menuItemId) {
            assert (sortConfig != null);

            // Only a change to a known option updates the subtitle and notifies listeners; an
            // unknown id does nothing.
            if (sortConfig.selectSortOptionById(menuItemId)) {
                updateSubtitle();

                for (ListRefineController.Listener listener : listeners) {
                    listener.onSortOptionChanged();
                }
            }
            // Returns false in every case, whether or not the sort changed.
            return false;
        }
    };
}

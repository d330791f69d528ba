/*
 * Contract for a list screen. Callers set its adapter, edit options, empty text, sorting,
 * grid/list toggle and context menu, and a Listener typed by T receives item, delete and sort
 * events. The nested enums name the view mode, how many items are selected and which edit actions
 * are offered.
 */
package com.amazon.cloud9.list;

import android.view.MenuItem;

import java.util.List;

public interface ListController<T> {

    void setAdapter(ListAdapterWrapper adapterWrapper);

    /**
     * @param seriesOptions
     *            the edit options of the list
     */
    void setEditOptions(EditOptions seriesOptions);

    void setEmptyText(int emptyViewTextId);

    void setSortConfig(SortConfig<?> sortConfig);

    void enableModeToggle();

    void setContextMenu(ListContextMenu contextMenu);

    void addListener(Listener<T> listener);

    void removeListener(Listener<T> listener);

    boolean onContextItemSelected(MenuItem item);

    enum Mode {
        LIST, GRID
    }

    enum SelectionState {
        NONE, SOME, ALL
    }

    enum EditOptions {
        NONE, ADD, EDIT, ADD_EDIT
    }

    public interface Listener<T> {
        void onAdd();

        void onItemSelected(T selectedItem);

        void onDelete(List<T> selectedItem);

        void onDeleteAll();

        void onSortOptionChanged();
    }
}

package com.amazon.cloud9.app;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.ResultSet;
import com.amazon.cloud9.list.ListAdapterWrapper;
import com.amazon.cloud9.list.ListContextMenu;
import com.amazon.cloud9.list.ListController;
import com.amazon.cloud9.list.SortConfig;

import edu.umd.cs.findbugs.annotations.CheckForNull;

/**
 * Configuration interface for populating
 * a {@link ListController} from a {@link ListActivity2}
 * implementation
 * @param <DATA_TYPE> data type for this configuration
 */
public interface ListActivityConfig<DATA_TYPE, SORT_TYPE> extends ListController.Listener<DATA_TYPE> {
    /**
     * @return id for the title resource
     */
    int getTitleResId();

    /**
     * @return id for the empty text resource
     */
    int getEmptyTextResId();

    /**
     * @return returns list adapter wrapper for {@code DATA_TYPE}
     */
    ListAdapterWrapper getAdapter();

    /**
     * Query asset for this adapter
     *
     * @return {@link AsyncFuture} holding the {@link ResultSet} for the
     * extracted data
     */
    AsyncFuture<ResultSet<DATA_TYPE>> query();

    /**
     * @return context menu for this adapter
     */
    ListContextMenu getContextMenu();

    /**
     * Edit options for this list
     *
     * @return edit options
     */
    ListController.EditOptions getEditOptions();

    /**
     * Gets the content id (layout resource id)
     * for the activity
     *
     * @return resource id for inflating the
     * list contents
     */
    int getContentId();

    /**
     * @return if this list will support mode toggling
     */
    boolean isModeToggleSupported();

    /**
     * @return the configuration's sort config or null
     *         if there is no sorting/grouping
     */
    @CheckForNull
    SortConfig<SORT_TYPE> getSortConfig();

    /**
     * Triggered from the activity's onDestroy method
     * to allow cleanup or removal of observers
     */
    void onDestroy();
}

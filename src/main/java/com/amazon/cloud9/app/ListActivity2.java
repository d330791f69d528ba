package com.amazon.cloud9.app;

import android.os.Bundle;
import android.view.MenuItem;

import com.amazon.cloud9.list.ListController;
import com.amazon.cloud9.list.ListControllerImpl;
import com.amazon.cloud9.list.SortConfig;

/**
 * Main implementation class for a list style Activity.
 * This implementation requires an implementation of
 * {@link ListActivityConfig}
 */
public abstract class ListActivity2 extends
        SidePanelActivity2 {

    /**
     * The config we will setup to populate the list.
     */
    private ListActivityConfig<?,?> config;

    /**
     * The list controller we will use to manage sorting
     * and the main list
     */
    private ListController listController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Obtain the configuration for this activity */
        config = getConfig();
        /* Init our list controller */
        initListController();
        /* Set the content id */
        setContentId(config.getContentId());
    }

    @Override
    protected void onDestroy() {
        // The config gets its cleanup callback before the base class's onDestroy runs.
        config.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // All context menu selections go to the list controller, and its result is returned as is.
        return listController.onContextItemSelected(item);
    }

    /**
     * Sets the id of the main content view of the side panel layout
     *
     * @param layoutId id to assign to the main content view
     */
    protected void setContentId(int layoutId) {
        getSidePanelLayout().getMainContent().setId(layoutId);
    }

    /**
     * Initializes the {@link #listController} using the
     * {@link #config}
     */
    private void initListController() {
        /* Setup the list controller, and set options from config */
        listController = new ListControllerImpl<>
                (this,
                config.getTitleResId(),
                config.getEmptyTextResId(),
                getSidePanelLayout().asView());

        /* Set edit options */
        listController.setEditOptions(config.getEditOptions());

        /* Setup sorting */
        SortConfig<?> sortConfig = config.getSortConfig();
        // A null sort config means the list has no sorting or grouping, so none is set.
        if (sortConfig != null) {
            listController.setSortConfig(sortConfig);
        }

        /* Enable mode toggle */
        if (config.isModeToggleSupported()) {
            // Toggling is offered only when the config says it is supported.
            listController.enableModeToggle();
        }

        /* Add listener */
        listController.addListener(config);

        /* Setup adapter */
        listController.setAdapter(config.getAdapter());

        /* Register context menu */
        listController.setContextMenu(config.getContextMenu());
    }

    /**
     * Lookup point for obtaining list configuration
     *
     * @return list configuration for this activity
     */
    protected abstract ListActivityConfig<?,?> getConfig();
}

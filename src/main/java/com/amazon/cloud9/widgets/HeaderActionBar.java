package com.amazon.cloud9.widgets;

import android.view.MenuItem;

public interface HeaderActionBar extends Widget {
    String WIDGET_NAME = "cloud9widgets.HeaderActionBar";

    public static enum NavigationButtonState {
        LEFT,
        UP,
        NONE,
    }

    /**
     * EACHeaderActionBar treats anything but GRID as LIST.
     */
    public static enum GridListToggleState {
        GRID,
        LIST
    }

    /**
     * Uses {@link NavigationButtonState#UP} as the treatment for the navigation button
     * and calls {@link android.app.Activity#onBackPressed()} when the user clicks the
     * navigation button. If you need more customization, see
     * {@link #setOnHeaderNavigationClickListener(OnHeaderNavigationClickListener)}.
     */
    void useBackNavigationMode();

    /**
     * Uses {@link NavigationButtonState#LEFT} as the treatment for the navigation button
     * and toggles the {@link SidePanelLayout.SidePanel} when the user clicks the
     * navigation button. If you need more customization, see
     * {@link #setOnHeaderNavigationClickListener(OnHeaderNavigationClickListener)}.
     */
    void useSidePanelControlMode(SidePanelLayout.SidePanel sidePanel);

    /**
     * Changes only the button state. A listener installed by a use*Mode method stays in place.
     */
    void setNavigationButtonState(NavigationButtonState navigationButtonState);

    void setTitle(String title);

    void setSubtitle(String subtitle);

    void setActionButtons(int menuResourceId);

    /**
     * Replaces the whole refine menu. The listener gets only the item id, and its result becomes
     * the click result.
     */
    public void setRefineContent(
            String title, int menuResourceId, boolean autoCloseOnClick, OnRefineMenuItemClickListener listener);

    /**
     * Ignored when no refine content is set or the id is not found.
     */
    /**
     * Sets the refine menu, titled by a string resource, whose menu closes on a click.
     */
    public void setRefineContent(int titleResId, int menuResourceId, OnRefineMenuItemClickListener listener);

    public void setRefineMenuSelectedItem(long menuItemId);

    /**
     * Whether this bar can show a refine menu.
     */
    boolean isRefineMenuSupported();

    void removeRefineMenus();

    /**
     * One listener at a time. A new one, or null, replaces the previous one, including any set by
     * a use*Mode method.
     */
    public void setOnHeaderNavigationClickListener(OnHeaderNavigationClickListener listener);

    public void setOnHeaderActionClickListener(OnHeaderActionClickListener listener);

    public static interface OnRefineMenuItemClickListener {
        boolean onRefineMenuItemClick(long menuItemId);
    }

    public static interface OnHeaderNavigationClickListener {
        void onHeaderNavigationClick();
    }

    public static interface OnHeaderActionClickListener {
        void onHeaderActionClick(MenuItem menuItem);
    }

    /**
     * Shows or hides the grid/list toggle.
     */
    void showGridListToggle(boolean show);

    /**
     * Whether this bar can show the grid and list toggle.
     */
    boolean isGridListToggleSupported();

    /**
     * Whether the grid and list toggle is shown.
     */
    boolean isGridListToggleEnabled();

    /**
     * Triggered when grid/list toggle button is clicked.
     *
     * @see #showGridListToggle(boolean)
     */
    void setOnGridListToggleListener(OnGridListToggleListener listener);

    /**
     * Update the current state of grid/list toggle.
     *
     * @see #showGridListToggle(boolean)
     */
    void setGridListToggleState(GridListToggleState state);

    /**
     * Listener interface to keep track of grid/list toggle events.
     */
    interface OnGridListToggleListener {

        /**
         * Triggered when user clicked list button to change the layout to list.
         */
        void onListClicked();

        /**
         * Triggered when user clicked grid button to change the layout to grid.
         */
        void onGridClicked();
    }
}

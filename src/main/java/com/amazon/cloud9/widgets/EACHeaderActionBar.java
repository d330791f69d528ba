/*
 * Backs the HeaderActionBar interface with the platform header action bar. Each constructor
 * installs one platform click listener. It forwards navigation and action clicks to whichever
 * interface listeners the two fields hold at click time, so those listeners can be swapped without
 * re-registering with the platform. The back and side-panel modes each pair a navigation button
 * state with a navigation listener. Refine menus are built as platform navigation panes whose item
 * clicks are reduced to menu ids. Grid/list toggle calls translate between the interface enums and
 * the platform enums.
 */
package com.amazon.cloud9.widgets;

import amazon.widget.ActionDisplayMode;
import amazon.widget.GridListToggle;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

public class EACHeaderActionBar extends amazon.widget.HeaderActionBar implements com.amazon.cloud9.widgets.HeaderActionBar {
    /**
     * Read by the forwarding listener on each navigation click; null means the click is ignored.
     */
    private HeaderActionBar.OnHeaderNavigationClickListener onHeaderNavigationClickListener;
    /**
     * Read on each action-button click; null means the click is dropped.
     */
    private HeaderActionBar.OnHeaderActionClickListener onHeaderActionClickListener;

    public EACHeaderActionBar(Context context) {
        super(context);
        installClickForwarding();
    }

    /**
     * Only this constructor sets ActionDisplayMode.BOTH. The other two constructors leave it at
     * the platform default. All three install the forwarding click listener.
     */
    public EACHeaderActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setActionDisplayMode(ActionDisplayMode.BOTH);
        installClickForwarding();
    }

    public EACHeaderActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        installClickForwarding();
    }

    /**
     * The platform listener is set once per instance; later setter calls only replace the two
     * fields. The platform's navigation setting argument is not passed on.
     */
    private void installClickForwarding() {
        setOnHeaderActionBarClickListener(new amazon.widget.HeaderActionBar.OnHeaderActionBarClickListener() {
            @Override
            public void onNavigationClick(amazon.widget.HeaderActionBar.NavigationSetting navigationSetting) {
                if (onHeaderNavigationClickListener != null) {
                    onHeaderNavigationClickListener.onHeaderNavigationClick();
                }
            }

            @Override
            public void onActionClick(MenuItem menuItem) {
                if (onHeaderActionClickListener != null) {
                    onHeaderActionClickListener.onHeaderActionClick(menuItem);
                }
            }
        });
    }

    @Override
    public void useBackNavigationMode() {
        // Replaces any earlier navigation listener. The context must be an Activity, or the cast
        // in the click throws ClassCastException.
        setNavigationButtonState(HeaderActionBar.NavigationButtonState.UP);
        setOnHeaderNavigationClickListener(new HeaderActionBar.OnHeaderNavigationClickListener() {
            @Override
            public void onHeaderNavigationClick() {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    @Override
    public void useSidePanelControlMode(final com.amazon.cloud9.widgets.SidePanelLayout.SidePanel sidePanel) {
        // Replaces any earlier navigation listener; each click opens the panel if it is closed,
        // else closes it.
        setNavigationButtonState(HeaderActionBar.NavigationButtonState.LEFT);
        setOnHeaderNavigationClickListener(new HeaderActionBar.OnHeaderNavigationClickListener() {
            @Override
            public void onHeaderNavigationClick() {
                sidePanel.toggle();
            }
        });
    }

    @Override
    public void setNavigationButtonState(HeaderActionBar.NavigationButtonState navigationButtonState) {
        // NONE maps to the platform's NONE setting; a null state throws NullPointerException from
        // the switch.
        switch (navigationButtonState) {
            case LEFT:
                setNavigationSetting(amazon.widget.HeaderActionBar.NavigationSetting.LEFT);
                break;
            case UP:
                setNavigationSetting(amazon.widget.HeaderActionBar.NavigationSetting.UP);
                break;
            default:
                setNavigationSetting(amazon.widget.HeaderActionBar.NavigationSetting.NONE);
        }
    }

    @Override
    public void setActionButtons(int menuResourceId) {
        setActionsMenu(menuResourceId);
    }

    @Override
    public void setOnHeaderNavigationClickListener(HeaderActionBar.OnHeaderNavigationClickListener listener) {
        this.onHeaderNavigationClickListener = listener;
    }

    @Override
    public void setOnHeaderActionClickListener(HeaderActionBar.OnHeaderActionClickListener listener) {
        this.onHeaderActionClickListener = listener;
    }

    @Override
    public void setRefineContent(
            String title,
            int menuResourceId,
            boolean autoCloseOnClick,
            final HeaderActionBar.OnRefineMenuItemClickListener listener) {
        // A new pane is built from the menu resource on each call.
        amazon.widget.NavigationPane navigationPane = new amazon.widget.NavigationPane(getContext(),
                new amazon.widget.HeaderActionBar.RefineMenuNavigationPaneConfiguration());
        navigationPane.setMenu(menuResourceId);
        navigationPane.setOnNavigationMenuItemClickListener(
                new amazon.widget.NavigationPane.OnNavigationMenuItemClickListener() {
                    @Override
                    public boolean onNavigationMenuItemClick(amazon.widget.NavigationPaneMenuItem menuItem, View v) {
                        // Only the item's id is passed on; with no listener the click is reported
                        // as unhandled (false).
                        return listener != null ? listener.onRefineMenuItemClick(menuItem.getItemId()) : false;
                    }
                });
        setSimpleRefineContent(title, navigationPane, autoCloseOnClick);
    }

    @Override
    public void setRefineContent(int titleResId, int menuResourceId,
            HeaderActionBar.OnRefineMenuItemClickListener listener) {
        // Resolves the title from its resource and always closes the menu on click.
        setRefineContent(getContext().getString(titleResId), menuResourceId, true, listener);
    }

    @Override
    public boolean isRefineMenuSupported() {
        // Always true for this bar.
        return true;
    }

    @Override
    public void removeRefineMenus() {
        removeSimpleRefineContent();
    }

    @Override
    public boolean isGridListToggleSupported() {
        // Always true for this bar.
        return true;
    }

    @Override
    public boolean isGridListToggleEnabled() {
        // Reports whether the toggle is shown now, not just whether it is supported.
        return isGridListToggleShown();
    }

    @Override
    public void setRefineMenuSelectedItem(long menuItemId) {
        // Any step may find nothing: no refine content, no menu, or no item with that id. In each
        // case the selection is left as it was.
        amazon.widget.NavigationPane navigationPane = getSimpleRefineContent();
        if (navigationPane != null) {
            amazon.widget.NavigationPaneMenu navigationPaneMenu = navigationPane.getMenu();
            if (navigationPaneMenu != null) {
                amazon.widget.NavigationPaneMenuItem menuItem = navigationPaneMenu.findItemById(menuItemId);
                if (menuItem != null) {
                    navigationPane.setSelectedItem(menuItem);
                }
            }
        }
    }

    @Override
    public void showGridListToggle(boolean show) {
        // Hiding the toggle, or showing it when a refine popup already exists, leaves the refine
        // content unchanged.
        if (show && !hasRefineMenuPopup()) {
            // Provide empty refine content when there is no refine menu yet
            setSimpleRefineContent(
                    "", new amazon.widget.NavigationPane(getContext(),
                            new amazon.widget.HeaderActionBar.RefineMenuNavigationPaneConfiguration()), true);
        }

        super.showGridListToggle(show);
    }

    @Override
    public void setOnGridListToggleListener(final HeaderActionBar.OnGridListToggleListener listener) {
        // A null listener is accepted; the clicks then do nothing.
        setGridListToggleListener(
                new GridListToggle.GridListToggleListener() {
                    @Override
                    public void onListClicked() {
                        if (listener != null) {
                            listener.onListClicked();
                        }
                    }

                    @Override
                    public void onGridClicked() {
                        if (listener != null) {
                            listener.onGridClicked();
                        }
                    }
                });
    }

    @Override
    public void setGridListToggleState(HeaderActionBar.GridListToggleState state) {
        // Any state other than GRID, including null, maps to LIST.
        if (state == HeaderActionBar.GridListToggleState.GRID) {
            setGridListToggleState(GridListToggle.State.GRID);
        } else {
            setGridListToggleState(GridListToggle.State.LIST);
        }
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // dismiss the popup before changing configuration
        if (hasRefineMenuPopup() && isRefineMenuPopupVisible()) {
            hideRefineMenuPopup();
        }
        // Runs after the hide, so the platform handles the new configuration with the popup
        // already gone.
        super.onConfigurationChanged(newConfig);
    }
}

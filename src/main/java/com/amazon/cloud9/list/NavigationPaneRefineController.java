/*
 * Puts a sort menu into a navigation pane and reports sort changes to registered listeners.
 * setSortConfig inserts a root item at the top of the pane's menu, attaches the sort submenu to it
 * and shows the selected option as its secondary text. A click listener added to the pane passes
 * clicked item ids to the SortConfig. When the config accepts an id, the root item's text is
 * refreshed and every listener is told.
 */
package com.amazon.cloud9.list;

import android.view.View;

import com.amazon.cloud9.widgets.NavigationPane;
import com.amazon.cloud9.widgets.NavigationPaneMenu;
import com.amazon.cloud9.widgets.NavigationPaneMenuItem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A {@code ListRefineController} implementation based on {@link NavigationPane} with
 * a {@link NavigationPaneMenu}.
 */
public class NavigationPaneRefineController implements ListRefineController {
    private final NavigationPane navigationPane;
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Fixed id of the inserted root item, so clicks on the root can be told apart from clicks on
     * sort options.
     */
    private static final long REFINE_MENU_ROOT_ID = 99999L;

    public NavigationPaneRefineController(@Nonnull final NavigationPane navigationPane) {
        this.navigationPane = navigationPane;
    }

    @Override
    public void setSortConfig(@Nonnull final SortConfig<?> sortConfig) {
        final NavigationPaneMenu navigationPaneMenu = navigationPane.getNavigationMenu();
        // The pane must already have a menu when setSortConfig is called; otherwise this fails
        // instead of building one.
        if (navigationPaneMenu == null) {
            throw new IllegalStateException("Expecting NavigationPaneMenu in NavigationPane");
        }

        final NavigationPaneMenuItem refineMenuRootItem = navigationPaneMenu.insertItem(0,
                sortConfig.getSortTitleResId(), NavigationPaneMenu.MenuItemType.NORMAL, REFINE_MENU_ROOT_ID);

        refineMenuRootItem.setSubMenu(sortConfig.getSortMenuResId());
        refineMenuRootItem.setSecondaryText(sortConfig.getSelectedSortOptionTitle());

        navigationPane.addMenuItemClickListener(
                new NavigationPane.OnNavigationMenuItemClickListener() {
                    @Override
                    public boolean onNavigationMenuItemClick(
                            NavigationPaneMenuItem item, View activatedView) {
                        // Clicks on the root item itself are ignored, so only option ids reach
                        // selectSortOptionById.
                        if (item.getItemId() == REFINE_MENU_ROOT_ID) {
                            return false;
                        }

                        // Listeners run only when selectSortOptionById returns true, and only
                        // after the root item's secondary text shows the new title.
                        if(sortConfig.selectSortOptionById(item.getItemId())) {
                            refineMenuRootItem.setSecondaryText(sortConfig.getSelectedSortOptionTitle());
                            for (Listener listener : listeners) {
                                listener.onSortOptionChanged();
                            }
                        }

                        return false;
                    }
                });
    }

    @Override
    public void enableModeToggle() {
    }

    @Override
    public void setMode(@Nonnull final ListController.Mode mode) {
    }

    @Override
    public void addListener(@Nonnull final Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(@Nonnull final Listener listener) {
        listeners.remove(listener);
    }
}

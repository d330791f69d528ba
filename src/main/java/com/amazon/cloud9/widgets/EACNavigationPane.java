/*
 * Backs the NavigationPane interface with the platform navigation pane. One platform click
 * listener, registered in the constructor, wraps each clicked item. It offers the item first to
 * the single set listener, then to each added listener in order, and stops at the first that
 * returns true. Menus must come from newNavigationPaneMenu, because setMenu unwraps them to the
 * platform menu they hold.
 */
package com.amazon.cloud9.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

final class EACNavigationPane extends amazon.widget.NavigationPane implements com.amazon.cloud9.widgets.NavigationPane {
    @CheckForNull
    private com.amazon.cloud9.widgets.NavigationPane.OnNavigationMenuItemClickListener menuClickListener;
    /**
     * Grows with each add and nothing here removes from it; a listener added twice is called
     * twice.
     */
    private final List<com.amazon.cloud9.widgets.NavigationPane.OnNavigationMenuItemClickListener> addedMenuClickListeners =
            new ArrayList<com.amazon.cloud9.widgets.NavigationPane.OnNavigationMenuItemClickListener>();
    /**
     * The last menu passed to setMenu; null until then.
     */
    @CheckForNull
    private com.amazon.cloud9.widgets.NavigationPaneMenu navigationMenu;

    private final amazon.widget.NavigationPane.OnNavigationMenuItemClickListener EACMenuClickListener =
            new amazon.widget.NavigationPane.OnNavigationMenuItemClickListener() {
                @Override
                public boolean onNavigationMenuItemClick(amazon.widget.NavigationPaneMenuItem menuItem, View view) {
                    // A new wrapper is made per click, so two clicks on one item give different
                    // wrapper objects.
                    final EACNavigationPaneMenuItem item = new EACNavigationPaneMenuItem(menuItem);
                    if (menuClickListener != null && menuClickListener.onNavigationMenuItemClick(item, view)) {
                        return true;
                    }
                    // Iterates a copy, so a listener that adds another listener during the click
                    // doesn't disturb the loop.
                    for (final com.amazon.cloud9.widgets.NavigationPane.OnNavigationMenuItemClickListener listener
                            : new ArrayList<com.amazon.cloud9.widgets.NavigationPane.OnNavigationMenuItemClickListener>(
                                    addedMenuClickListeners)) {
                        if (listener.onNavigationMenuItemClick(item, view)) {
                            return true;
                        }
                    }
                    return false;
                }
            };

    public EACNavigationPane(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NavigationPane, 0, 0);
        try {
            // Index 0 is the first attribute of the NavigationPane styleable, used as the
            // application title; getString gives null when it is absent.
            setApplicationTitle(a.getString(0));
        } finally {
            a.recycle();
        }

        setOnNavigationMenuItemClickListener(EACMenuClickListener);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setMenuItemClickListener(
            @CheckForNull com.amazon.cloud9.widgets.NavigationPane.OnNavigationMenuItemClickListener menuItemClickListener) {
        this.menuClickListener = menuItemClickListener;
    }

    @Override
    public void setMenu(com.amazon.cloud9.widgets.NavigationPaneMenu menu) {
        // Throws ClassCastException for a menu not made by newNavigationPaneMenu. The platform
        // menu is set before the field, so a failed cast leaves navigationMenu unchanged.
        super.setMenu(((EACNavigationPaneMenu) menu).getEACMenu());
        navigationMenu = menu;
    }

    @Override
    public void setNavigationMenu(com.amazon.cloud9.widgets.NavigationPaneMenu menu) {
        setMenu(menu);
    }

    @Override
    @CheckForNull
    public com.amazon.cloud9.widgets.NavigationPaneMenu getNavigationMenu() {
        return navigationMenu;
    }

    @Override
    public void addMenuItemClickListener(
            com.amazon.cloud9.widgets.NavigationPane.OnNavigationMenuItemClickListener menuItemClickListener) {
        addedMenuClickListeners.add(menuItemClickListener);
    }

    @Override
    public EACNavigationPaneMenu newNavigationPaneMenu() {
        return new EACNavigationPaneMenu(getContext());
    }
}

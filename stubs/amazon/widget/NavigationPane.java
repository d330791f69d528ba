// Stand-in for the device UI toolkit (amazon.widget): a vertical list of menu entries; a click on
// an entry goes to the item click listener.
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NavigationPane extends LinearLayout {

    public interface OnNavigationMenuItemClickListener {
        boolean onNavigationMenuItemClick(NavigationPaneMenuItem menuItem, View view);
    }

    /** How a pane is set up; panes made for a header bar's refine menu use the default. */
    public static class Configuration {
    }

    private NavigationPaneMenu menu;
    private NavigationPaneMenuItem selectedItem;
    private OnNavigationMenuItemClickListener listener;
    private CharSequence applicationTitle;

    public NavigationPane(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public NavigationPane(Context context, Configuration configuration) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setApplicationTitle(CharSequence title) {
        applicationTitle = title;
    }

    public CharSequence getApplicationTitle() {
        return applicationTitle;
    }

    /** Fills the pane from a menu resource: one entry per item. */
    public void setMenu(int menuResourceId) {
        final Menu items = new PopupMenu(getContext(), this).getMenu();
        new android.view.MenuInflater(getContext()).inflate(menuResourceId, items);
        final NavigationPaneMenu newMenu = new NavigationPaneMenu();
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.getItem(i);
            newMenu.addItem(item.getTitle(), NavigationPaneMenu.MenuItemType.NORMAL, item.getItemId());
        }
        setMenu(newMenu);
    }

    public void setMenu(NavigationPaneMenu menu) {
        this.menu = menu;
        removeAllViews();
        for (final NavigationPaneMenuItem item : menu.getItems()) {
            final TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            if (item.getType() == NavigationPaneMenu.MenuItemType.NORMAL) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setSelectedItem(item);
                        if (listener != null) {
                            listener.onNavigationMenuItemClick(item, view);
                        }
                    }
                });
            }
            addView(row);
        }
    }

    public NavigationPaneMenu getMenu() {
        return menu;
    }

    public void setSelectedItem(NavigationPaneMenuItem item) {
        selectedItem = item;
    }

    public NavigationPaneMenuItem getSelectedItem() {
        return selectedItem;
    }

    public void setOnNavigationMenuItemClickListener(OnNavigationMenuItemClickListener listener) {
        this.listener = listener;
    }
}

// Stand-in for the device UI toolkit (amazon.widget): the entries of a NavigationPane.
package amazon.widget;

import java.util.ArrayList;
import java.util.List;

public class NavigationPaneMenu {

    public enum MenuItemType {
        NORMAL, GROUP_HEADER
    }

    private final List<NavigationPaneMenuItem> items = new ArrayList<NavigationPaneMenuItem>();

    public NavigationPaneMenuItem addItem(CharSequence title, MenuItemType type, long itemId) {
        final NavigationPaneMenuItem item = new NavigationPaneMenuItem(title, type, itemId);
        items.add(item);
        return item;
    }

    public NavigationPaneMenuItem insertItem(int position, CharSequence title, MenuItemType type, long itemId) {
        final NavigationPaneMenuItem item = new NavigationPaneMenuItem(title, type, itemId);
        items.add(position, item);
        return item;
    }

    public NavigationPaneMenuItem findItemById(long itemId) {
        for (NavigationPaneMenuItem item : items) {
            if (item.getItemId() == itemId) {
                return item;
            }
        }
        return null;
    }

    public List<NavigationPaneMenuItem> getItems() {
        return items;
    }
}

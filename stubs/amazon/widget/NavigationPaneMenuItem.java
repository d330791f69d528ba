// Stand-in for the device UI toolkit (amazon.widget): one entry of a NavigationPaneMenu.
package amazon.widget;

public class NavigationPaneMenuItem {
    private final CharSequence title;
    private final NavigationPaneMenu.MenuItemType type;
    private final long itemId;
    private CharSequence badgeText;
    private int subMenuResourceId;
    private CharSequence secondaryText;
    private CharSequence contentDescription;

    NavigationPaneMenuItem(CharSequence title, NavigationPaneMenu.MenuItemType type, long itemId) {
        this.title = title;
        this.type = type;
        this.itemId = itemId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public long getItemId() {
        return itemId;
    }

    public NavigationPaneMenu.MenuItemType getType() {
        return type;
    }

    public CharSequence getBadgeText() {
        return badgeText;
    }

    public void setBadgeText(CharSequence text) {
        badgeText = text;
    }

    /** The menu resource whose items this item opens, 0 for none. */
    public int getSubMenu() {
        return subMenuResourceId;
    }

    public void setSubMenu(int menuResourceId) {
        subMenuResourceId = menuResourceId;
    }

    public CharSequence getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(CharSequence text) {
        secondaryText = text;
    }

    public CharSequence getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(CharSequence description) {
        contentDescription = description;
    }
}

// Stand-in for the device UI toolkit (amazon.widget): the bar at the top of a screen with a
// navigation button, action buttons from a menu resource, a refine menu (a NavigationPane shown in
// a pop-up) and a grid/list switch.
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

public class HeaderActionBar extends LinearLayout {

    public enum NavigationSetting {
        NONE, LEFT, UP
    }

    public interface OnHeaderActionBarClickListener {
        void onNavigationClick(NavigationSetting navigationSetting);

        void onActionClick(MenuItem menuItem);
    }

    /** The set-up of the pane that a refine menu shows. */
    public static class RefineMenuNavigationPaneConfiguration extends NavigationPane.Configuration {
    }

    private final Button navigationButton;
    private final LinearLayout actions;
    private final TextView title;
    private final TextView subtitle;
    private NavigationSetting navigationSetting = NavigationSetting.NONE;
    private ActionDisplayMode actionDisplayMode = ActionDisplayMode.ICON;
    private OnHeaderActionBarClickListener listener;
    private NavigationPane refineContent;
    private PopupWindow refinePopup;
    private boolean gridListToggleShown;
    private GridListToggle.GridListToggleListener gridListToggleListener;
    private GridListToggle.State gridListToggleState = GridListToggle.State.LIST;

    public HeaderActionBar(Context context) {
        this(context, null);
    }

    public HeaderActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        navigationButton = new Button(context);
        navigationButton.setVisibility(GONE);
        navigationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNavigationClick(navigationSetting);
                }
            }
        });
        addView(navigationButton);
        final LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        title = new TextView(context);
        subtitle = new TextView(context);
        titles.addView(title);
        titles.addView(subtitle);
        addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        actions = new LinearLayout(context);
        addView(actions);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }

    public void setActionDisplayMode(ActionDisplayMode mode) {
        actionDisplayMode = mode;
    }

    public ActionDisplayMode getActionDisplayMode() {
        return actionDisplayMode;
    }

    public void setOnHeaderActionBarClickListener(OnHeaderActionBarClickListener listener) {
        this.listener = listener;
    }

    public void setNavigationSetting(NavigationSetting setting) {
        navigationSetting = setting;
        navigationButton.setVisibility(setting == NavigationSetting.NONE ? GONE : VISIBLE);
        navigationButton.setText(setting == NavigationSetting.UP ? "<" : "\u2261");
    }

    public NavigationSetting getNavigationSetting() {
        return navigationSetting;
    }

    /** One button per item of the menu resource; a click reports the item. */
    public void setActionsMenu(int menuResourceId) {
        final Menu menu = new PopupMenu(getContext(), this).getMenu();
        new android.view.MenuInflater(getContext()).inflate(menuResourceId, menu);
        actions.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            final Button button = new Button(getContext());
            button.setText(item.getTitle());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionClick(item);
                    }
                }
            });
            actions.addView(button);
        }
    }

    public void setSimpleRefineContent(String title, NavigationPane content, boolean autoCloseOnClick) {
        refineContent = content;
        refinePopup = new PopupWindow(content, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
    }

    /** Leaves the bar without refine content. */
    public void removeSimpleRefineContent() {
        hideRefineMenuPopup();
        refineContent = null;
        refinePopup = null;
    }

    public NavigationPane getSimpleRefineContent() {
        return refineContent;
    }

    public boolean hasRefineMenuPopup() {
        return refinePopup != null;
    }

    public boolean isRefineMenuPopupVisible() {
        return refinePopup != null && refinePopup.isShowing();
    }

    public void hideRefineMenuPopup() {
        if (refinePopup != null) {
            refinePopup.dismiss();
        }
    }

    public void showGridListToggle(boolean show) {
        gridListToggleShown = show;
    }

    public boolean isGridListToggleShown() {
        return gridListToggleShown;
    }

    public void setGridListToggleListener(GridListToggle.GridListToggleListener listener) {
        gridListToggleListener = listener;
    }

    /** Sets the switch; its listener hears only the user's clicks. */
    public void setGridListToggleState(GridListToggle.State state) {
        gridListToggleState = state;
    }

    public GridListToggle.State getGridListToggleState() {
        return gridListToggleState;
    }
}

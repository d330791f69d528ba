package com.amazon.cloud9.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabManager;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.event.TabClosedEvent;

import javax.annotation.CheckForNull;

/**
 * The strip of tabs above the page: one {@link TabView} a tab, in the order of the tabs, and the
 * button that opens a new tab (the tab manager refuses tabs past its limit). A tab view switches to
 * its tab when clicked, closes it with its close button and opens the tab's context menu on a long
 * press.
 */
public class LinearLayoutTabsView extends LinearLayout {

    private LinearLayout tabs;
    private View newTabButton;
    private BrowserActivity browserActivity;
    private TabManager tabManager;

    private final OnClickListener switchTabListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            tabManager.switchToTab(((TabView) v).getTab());
        }
    };

    private final OnClickListener closeTabListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The close button lies inside its tab view.
            for (View parent = (View) v.getParent(); parent != null; parent = (View) parent.getParent()) {
                if (parent instanceof TabView) {
                    tabManager.closeTab(((TabView) parent).getTab());
                    return;
                }
            }
        }
    };

    private final TabClosedEvent.Listener tabClosedListener = new TabClosedEvent.Listener() {
        @Override
        public void handle(final TabClosedEvent event) {
            tabs.removeViewAt(event.getTabPosition());
        }
    };

    public LinearLayoutTabsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabs = (LinearLayout) findViewById(R.id.tabs_list);
        newTabButton = findViewById(R.id.new_tab);
        newTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                tabManager.createNewTab();
            }
        });
    }

    /**
     * Must be called before the first tab is created.
     */
    public void initialize(final BrowserActivity activity, final TabManager manager) {
        browserActivity = activity;
        tabManager = manager;
        activity.getEventManager().register(tabClosedListener);
    }

    public void onTabCreated(final Tab tab, final int tabPosition) {
        final TabView tabView = new TabView(browserActivity, closeTabListener, tab);
        tabView.setOnClickListener(switchTabListener);
        browserActivity.registerForContextMenu(tabView);
        tabs.addView(tabView, tabPosition);
    }

    /**
     * The view of the selected tab, or null if none is selected.
     */
    @CheckForNull
    public TabView getCurrentTabView() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final TabView tabView = (TabView) tabs.getChildAt(i);
            if (tabView.isSelected()) {
                return tabView;
            }
        }
        return null;
    }
}

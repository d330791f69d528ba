/*
 * Builds and handles the long-press menu for tab chooser list items. handlesContextMenu claims
 * only views of the tab chooser menu type. onCreateContextMenu and onContextItemSelected both find
 * the pressed tab through getTab, which reads the tab id from the item view's tag. The first
 * inflates the menu with a title and URL header; the second passes close actions to the view
 * controller. If the tag is missing or the id matches no open tab, no menu is built and no action
 * runs.
 */
package com.amazon.cloud9.tabs;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabManager;
import com.amazon.cloud9.widget.ContextMenuType;
import com.amazon.cloud9.widget.ListContextMenuInfo;
import com.amazon.cloud9.widget.SingleContextMenuListener;
import com.google.common.base.Strings;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TabChooserContextMenu extends SingleContextMenuListener {
    protected final Logger log = LoggerFactory.getLogger(TabChooserContextMenu.class);

    private final Activity activity;
    private final TabManager tabManager;
    private final TabChooserViewController tabChooserVC;
    
    public TabChooserContextMenu(Activity activity, TabChooserViewController tabChooserVC) {
        this.activity = activity;
        // Tab lookups in getTab go through this manager, which is fetched once here.
        this.tabManager = TabManager.get();
        this.tabChooserVC = tabChooserVC;
    }

    @Override
    public boolean handlesContextMenu(View view) {
        return supportsContextMenuType(view, ContextMenuType.TAB_CHOOSER);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        Tab tab = getTab(menuInfo);
        if (tab != null) {
            String title;
            String url;
            // The home tab shows fixed resource strings in place of its own title and display URL.
            if (tab.isHome()) {
                title = activity.getString(R.string.tab_chooser_item);
                url = activity.getString(R.string.tab_chooser_item_home);
            } else {
                title = tab.getTitle();
                url = tab.getDisplayUrl();
            }

            MenuInflater menuInflater = activity.getMenuInflater();
            menuInflater.inflate(R.menu.tab_context, menu);

            // Set the header
            View headerView = activity.getLayoutInflater().inflate(R.layout.context_menu_header, null);
            setContextMenuHeaderText(headerView, title, url);
            menu.setHeaderView(headerView);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        
        // Stays false when the menu info is missing, the tab can't be resolved or the item id is
        // not a close action.
        boolean result = false;
        
        ContextMenuInfo contextMenuInfo = item.getMenuInfo();
        if (contextMenuInfo != null) {
            Tab tab = getTab(contextMenuInfo);
            if (tab != null) {
                final int itemId = item.getItemId();
                if (itemId == R.id.close_tab) {
                    tabChooserVC.closeTab(tab);
                    result =  true;
                } else if (itemId == R.id.close_all_tabs) {
                    tabChooserVC.closeAllTabs();
                    result =  true;
                } else if (itemId == R.id.close_other_tabs) {
                    tabChooserVC.closeOtherTabs(tab);
                    result =  true;
                }
            }
        }
        
        return result;
    }

    @CheckForNull
    private Tab getTab(ContextMenuInfo contextMenuInfo) {

        // Wraps the menu info so the pressed list child view can be read from it.
        ListContextMenuInfo adapterMenuInfo = new ListContextMenuInfo(contextMenuInfo);
        View targetView = adapterMenuInfo.getTargetView();

        Tab tab = null;
        if (targetView != null) {
            // This is the Long that TabChooserItemViewHolder.setTabId stores, so a view that was
            // never bound gives null and no tab.
            Long tabId = (Long) targetView.getTag(TabChooserItemViewHolder.TAB_ID_TAG);
            if (tabId != null) {
                tab = tabManager.getTabById(tabId);
            }
        }
        return tab;
    }

    /**
     * Each text is set only when it is non-empty. An empty URL leaves the secondary view as the
     * layout defines it, and the secondary view is only made visible when text is set.
     */
    private static void setContextMenuHeaderText(View headerView, String primaryText, String secondaryText) {
        if (!Strings.isNullOrEmpty(primaryText)) {
            final TextView primaryTextView = (TextView) headerView.findViewById(R.id.header_primary_text);
            primaryTextView.setText(primaryText);
        }
        
        // Set secondary text
        if (!Strings.isNullOrEmpty(secondaryText)) {
            TextView secondaryTextView = (TextView) headerView.findViewById(R.id.header_secondary_text);
            if (secondaryTextView != null) {
                secondaryTextView.setText(secondaryText);
                secondaryTextView.setVisibility(View.VISIBLE);
            }
        }
    }
}

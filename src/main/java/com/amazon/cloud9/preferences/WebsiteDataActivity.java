/*
 * Lists per-site website data and lets the user delete chosen sites or everything. onCreate adds a
 * frame as the content root, wraps a SiteAdapter and hands both to a ListControllerImpl in edit
 * mode, which calls back onDelete and onDeleteAll. Those clear web storage and geolocation
 * permissions through the default AmazonWebKitFactories factory, then drop the rows from the
 * adapter. The sort, select and add callbacks do nothing.
 */
package com.amazon.cloud9.preferences;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.cloud9.R;
import com.amazon.cloud9.app.Cloud9Activity;
import com.amazon.cloud9.list.ListAdapterWrapper;
import com.amazon.cloud9.list.ListController;
import com.amazon.cloud9.list.ListControllerImpl;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.widgets.HeaderActionBar;

import java.util.List;

public class WebsiteDataActivity extends Cloud9Activity implements ListController.Listener<Site> {

    private ListController<Site> listController;
    private SiteAdapter adapter;
    private View root;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The frame gets the R.id.content id and is passed to the list controller as its root
        // view.
        root = new FrameLayout(this);
        root.setId(R.id.content);
        addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adapter = new SiteAdapter(this, R.layout.list_view_cell);
        initListController();

        HeaderActionBar headerActionBar = (HeaderActionBar) findViewById(R.id.header_action_bar);
        assert headerActionBar != null;
        headerActionBar.useBackNavigationMode();
    }

    @Override
    public boolean onNavigateUp() {
        // Up simply closes the screen; returning true marks the navigation as handled.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Emptying the adapter on destroy releases the site rows it holds.
        adapter.clear();
        super.onDestroy();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Context menu picks are passed to the list controller, whose result decides whether the
        // item counts as handled.
        return listController.onContextItemSelected(item);
    }

    private void initListController() {
        listController = new ListControllerImpl<Site>(this, getTitleResId(), getEmptyTextResId(), root);
        listController.setEditOptions(getEditOptions());
        listController.addListener(this);
        listController.setAdapter(new ListAdapterWrapper(adapter));
    }

    @Override
    public void onSortOptionChanged() {

    }

    @Override
    public void onItemSelected(final Site item) {

    }

    @Override
    public void onAdd() {

    }

    @Override
    public void onDelete(List<Site> items) {
        // For each chosen site, storage and geolocation permissions for its origin are cleared
        // before its row leaves the list.
        for (final Site site : items) {
            AmazonWebKitFactories.getDefaultFactory().getWebStorage().deleteOrigin(site.getOrigin(), 16);
            AmazonWebKitFactories.getDefaultFactory().getGeolocationPermissions().clear(site.getOrigin());
            adapter.remove(site);
        }
    }

    @Override
    public void onDeleteAll() {
        // Clears all web storage and geolocation permissions at once rather than per origin, then
        // empties the list.
        AmazonWebKitFactories.getDefaultFactory().getWebStorage().deleteAllData();
        AmazonWebKitFactories.getDefaultFactory().getGeolocationPermissions().clearAll();
        adapter.clear();
    }

    private ListController.EditOptions getEditOptions() {
        return ListController.EditOptions.EDIT;
    }
    
    private int getTitleResId() {
        return R.string.pref_user_data_individual_website_data_short;
    }

    private int getEmptyTextResId() {
        return R.string.pref_user_data_empty_individual_website_data;
    }
}

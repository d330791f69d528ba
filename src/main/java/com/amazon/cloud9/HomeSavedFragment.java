/*
 * Hosts a three-tab TabHost for saved content. Two tabs show saved-page fragments, and the
 * downloads tab is backed by the system DownloadManager view-downloads intent. Tab state lives in
 * a Bundle that outlives the view. onCreate restores it, onCreateView applies it to a new
 * FragmentTabManager, onDestroyView captures it before dropping the manager, and
 * onSaveInstanceState writes it out.
 */
package com.amazon.cloud9;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.amazon.cloud9.ui.AmazonTabSpecFactory;
import com.amazon.cloud9.ui.CompoundFragment;
import com.amazon.cloud9.ui.FragmentTabManager;
import com.amazon.cloud9.ui.Fragments;

/**
 * Fragment which manages tabs for the different pages under the "Saved" tab.
 *
 */
public class HomeSavedFragment extends CompoundFragment {

    /**
     * Tags that identify each tab in its tab spec.
     */
    public final static String TAB_ARTICLES = "articles";
    public final static String TAB_PAGES = "pages";
    public final static String TAB_DOWNLOADS = "downloads";

    private final static String STATE_TABS = "tabs";

    private FragmentTabManager tabs;
    /**
     * Last captured tab state; null until a saved state is restored or the view is destroyed or
     * saved.
     */
    private Bundle tabsState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            tabsState = savedInstanceState.getBundle(STATE_TABS);
        } else {
            tabsState = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.home_saved_fragment, container, false);

        TabHost tabHost = (TabHost) root.findViewById(R.id.tab_host);
        // setup() must be called before tabs are added to a TabHost obtained through findViewById.
        tabHost.setup();

        AmazonTabSpecFactory tabSpecs = new AmazonTabSpecFactory(tabHost, inflater);

        tabs = new FragmentTabManager(
                getActivity(),
                getCompoundFragmentManager(),
                tabHost,
                R.id.saved_tab_fragment_content)
        .addTab(
                tabSpecs.newTabSpec(TAB_ARTICLES, R.string.saved_tab_articles),
                Fragments.newFactory(getActivity(), HomeSavedArticlesFragment.class))
        .addTab(
                tabSpecs.newTabSpec(TAB_PAGES, R.string.saved_tab_pages),
                Fragments.newFactory(getActivity(), HomeSavedPagesFragment.class))
        .addTab(
                tabSpecs.newTabSpec(TAB_DOWNLOADS, R.string.saved_tab_downloads),
                new Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS));

        // Applies state from onCreate or from an earlier onDestroyView, so returning to this
        // fragment shows the same tab.
        tabs.onRestoreInstanceState(tabsState);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Captured before tabs is cleared, because afterwards onSaveInstanceState has no manager
        // to ask and reuses this bundle.
        tabsState = new Bundle();
        tabs.onSaveInstanceState(tabsState);
        tabs = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(tabs != null) {
            tabsState = new Bundle();
            tabs.onSaveInstanceState(tabsState);
        }
        // tabsState may still be null if no view has been created since onCreate.
        outState.putBundle(STATE_TABS, tabsState);
    }
}

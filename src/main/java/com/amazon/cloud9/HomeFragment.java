/*
 * Builds the home screen inside a FrameLayout whose single child is swapped on configuration
 * changes instead of recreating the fragment: private browser tabs get one plain layout, other
 * tabs get a TabHost whose starter, bookmarks and history pages are fragments managed by a
 * FragmentTabManager. Tab manager state is copied into tabsState whenever the content is torn down
 * or saved, and handed to the next manager when the content is rebuilt, so the selected tab
 * carries across rebuilds and saved instance state. Selecting the bookmarks tab starts the metric
 * that HomeBookmarksFragment ends in onResume.
 */
package com.amazon.cloud9;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.amazon.cloud9.metrics.FluidityMetricsReporter;
import com.amazon.cloud9.ui.AmazonTabSpecFactory;
import com.amazon.cloud9.ui.CompoundFragment;
import com.amazon.cloud9.ui.FragmentTabManager;
import com.amazon.cloud9.ui.Fragments;

/**
 * The home screen.
 */
public class HomeFragment extends CompoundFragment {

    private static final String TAB_STARTER = "starter";
    private static final String TAB_BOOKMARKS = "bookmarks";
    private static final String TAB_HISTORY = "history";

    private static final String STATE_TABS = "tabs";

    /**
     * Lives for the whole view lifetime; only its child changes when the configuration changes.
     */
    private ViewGroup rootView;
    private FragmentTabManager tabs;
    /**
     * Tab manager state held between teardown and rebuild; null when there is none.
     */
    private Bundle tabsState;
    private boolean isPrivate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved tab state is taken from the bundle only when one was passed in and the private
        // flag is not set.
        if (savedInstanceState != null && !isPrivate) {
            tabsState = savedInstanceState.getBundle(STATE_TABS);
        } else {
            tabsState = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The current tab state is captured before the content is rebuilt so the new manager
        // restores the same tab; pending fragment transactions are then run at once so the tab
        // fragments exist immediately.
        onDestroyViewInternal();
        setContentView(onCreateViewInternal(getActivity().getLayoutInflater()));
        getFragmentManager().executePendingTransactions();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = new FrameLayout(getActivity());
        rootView.setLayoutParams(Layouts.MAXIMIZE);
        setContentView(onCreateViewInternal(inflater));
        return rootView;
    }

    private void setContentView(View contentView) {
        rootView.removeAllViews();
        rootView.addView(contentView);
    }

    private View onCreateViewInternal(LayoutInflater inflater) {

        // Re-read on every build, so the layout follows whether the current browser tab is
        // private.
        isPrivate = ((BrowserActivity) getActivity()).getCurrentTab().isPrivate();

        View contentView;
        if (isPrivate) {
            contentView = inflater.inflate(R.layout.private_home_fragment, rootView, false);

        } else {
            contentView = inflater.inflate(R.layout.older_home_fragment, rootView, false);

            TabHost tabHost = (TabHost) contentView.findViewById(R.id.tab_host);
            tabHost.setup();

            AmazonTabSpecFactory specFactory = new AmazonTabSpecFactory(tabHost, inflater);
            tabs = new FragmentTabManager(
                        getActivity(), getCompoundFragmentManager(), tabHost,
                        R.id.tab_fragment_content)
                .addTab(specFactory.newTabSpec(TAB_STARTER, R.string.home_tab_starter),
                        Fragments.newFactory(getActivity(), HomeStarterFragment.class))
                .addTab(specFactory.newTabSpec(TAB_BOOKMARKS, R.string.home_tab_bookmarks),
                        Fragments.newFactory(getActivity(), HomeBookmarksFragment.class))
                .addTab(specFactory.newTabSpec(TAB_HISTORY, R.string.home_tab_history),
                        Fragments.newFactory(getActivity(), HomeHistoryFragment.class));

            // Hands over the state captured by onDestroyViewInternal or read from the saved bundle
            // in onCreate.
            tabs.onRestoreInstanceState(tabsState);
            tabs.addOnTabChangeListener(new TabHost.OnTabChangeListener() {

                @Override
                public void onTabChanged(String tabId) {
                    if (TAB_BOOKMARKS.equals(tabId)) {
                        FluidityMetricsReporter.getInstance().startBookmarkMetric();
                    }
                }
            });
        }

        View uriInput = contentView.findViewById(R.id.search_input);
        uriInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both layouts open search with an empty query.
                SearchActivity.startSearch((BrowserActivity) getActivity(), "");
            }
        });

        return contentView;
    }

    /**
     * Only the non-private layout has a tab manager, so private teardown leaves tabsState
     * unchanged.
     */
    private void onDestroyViewInternal() {
        if (!isPrivate) {
            tabsState = new Bundle();
            tabs.onSaveInstanceState(tabsState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDestroyViewInternal();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!isPrivate) {
            // While the view exists its live tab state is captured first; otherwise tabsState
            // already holds what onDestroyView saved.
            if (getView() != null) {
                onDestroyViewInternal();
            }
            outState.putBundle(STATE_TABS, tabsState);
        }
    }
}

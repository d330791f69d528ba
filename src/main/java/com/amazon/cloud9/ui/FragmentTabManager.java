/*
 * Drives a TabHost so that each tab either shows a support-library Fragment inside one container
 * view or starts an activity when tapped. addTab registers a tag, a lazy fragment factory and a
 * zero-size placeholder as the tab's content. The TabHost then calls the internal change listener,
 * which detaches the previous tab's fragment and adds or reattaches the selected one in a single
 * transaction. The selected tag is saved to and restored from a Bundle under the "tab" key.
 * Listeners added here are told of every change after the fragment swap.
 */
package com.amazon.cloud9.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FragmentTabManager {
    private static final String STATE_TAB = "tab";

    private final Context context;    
    private final FragmentManager manager;
    private final TabHost tabHost;
    private final int fragmentContainerId;
    /**
     * Holds fragment tabs by TabSpec tag. Activity tabs are never put here, so selecting one
     * yields a null TabInfo.
     */
    private final Map<String, TabInfo> tabs = new HashMap<String, TabInfo>();
    /**
     * The TabInfo currently shown, or null before the first change and after selecting a tab with
     * no TabInfo.
     */
    private TabInfo lastTab;
    private List<TabHost.OnTabChangeListener> onTabChangeListeners;
    
    private final TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {
        public void onTabChanged(String tabId) {
            TabInfo tab = tabs.get(tabId);
            // Re-selecting the shown tab skips the transaction but still notifies the listeners
            // below.
            if (lastTab != tab) {
                FragmentTransaction ft = manager.beginTransaction();
                if (lastTab != null && lastTab.fragment != null) {
                    ft.detach(lastTab.fragment);
                }
                if (tab != null) {
                    // The first selection builds the fragment from the factory and adds it under
                    // the tab's tag, so addTab can find it by that tag after recreation. Later
                    // selections only reattach the detached instance.
                    if (tab.fragment == null) {
                        try {
                            tab.fragment = tab.fragmentFactory.call();
                        } catch (Exception e) {
                            // Callable.call declares a checked Exception, so a factory failure is
                            // rethrown unchecked.
                            throw new RuntimeException(e);
                        }
                        ft.add(fragmentContainerId, tab.fragment, tab.tag);
                    } else {
                        ft.attach(tab.fragment);
                    }
                }
                
                lastTab = tab;
                // commitAllowingStateLoss lets a switch go through even after the host's state has
                // been saved, where commit would throw.
                ft.commitAllowingStateLoss();
            }
            
            for (TabHost.OnTabChangeListener listener : onTabChangeListeners) {
                listener.onTabChanged(tabId);
            }
        }
    };

    public FragmentTabManager(Context context, FragmentManager manager, TabHost tabHost, int fragmentContainerId) {
        this.context = context;
        this.manager = manager;
        this.tabHost = tabHost;
        this.fragmentContainerId = fragmentContainerId;
        
        tabHost.setOnTabChangedListener(onTabChangeListener);
        this.onTabChangeListeners = new LinkedList<TabHost.OnTabChangeListener>();
    }
    
    public FragmentTabManager addTab(TabHost.TabSpec tabSpec, Callable<? extends Fragment> fragmentFactory) {
        tabSpec.setContent(new EmptyTabContentFactory(context));
        String tag = tabSpec.getTag();

        TabInfo info = new TabInfo(tag, fragmentFactory);
        // The FragmentManager may already hold a fragment with this tag, restored from saved
        // state. It is reused rather than rebuilt, and detached so that only the selected tab's
        // fragment stays attached.
        info.fragment = manager.findFragmentByTag(tag);
        if (info.fragment != null && !info.fragment.isDetached()) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.detach(info.fragment);
            ft.commitAllowingStateLoss();
        }

        tabs.put(tag, info);
        tabHost.addTab(tabSpec);
        return this;
    }
    
    public FragmentTabManager addTab(TabHost.TabSpec tabSpec, Intent intent) {
        tabSpec.setContent(new EmptyTabContentFactory(context));
        tabHost.addTab(tabSpec);
        // The new indicator is taken to be the last child of the tab widget, which relies on
        // addTab appending it. Its click listener replaces the TabWidget's own click handling, so
        // a tap starts the activity instead of switching tabs.
        ViewGroup tabWidget = (ViewGroup) tabHost.findViewById(android.R.id.tabs);
        tabWidget.getChildAt(tabWidget.getChildCount() - 1).setOnClickListener(new StartActivityOnClickListener(context, intent));
        return this;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A null bundle means a fresh start, so the TabHost keeps its default tab.
            tabHost.setCurrentTabByTag(savedInstanceState.getString(STATE_TAB));
        }
    }
    
    public void setCurrentTabByTag(String tag) {
        tabHost.setCurrentTabByTag(tag);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_TAB, tabHost.getCurrentTabTag());
    }
    
    public void addOnTabChangeListener(TabHost.OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListeners.add(onTabChangeListener);        
    }
    
    public void removeOnTabChangeListener(TabHost.OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListeners.remove(onTabChangeListener);
    }

    private static class StartActivityOnClickListener implements View.OnClickListener {
        private final Context context;
        private final Intent intent;

        public StartActivityOnClickListener(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        public void onClick(View v) {
            context.startActivity(intent);
        }
    }

    private static class EmptyTabContentFactory implements TabHost.TabContentFactory {
        private final Context context;

        public EmptyTabContentFactory(Context context) {
            this.context = context;
        }

        /**
         * Fragments are drawn in the separate container, so each tab's TabHost content is an empty
         * view with no minimum size.
         */
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    private static final class TabInfo {
        public final String tag;
        public final Callable<? extends Fragment> fragmentFactory;
        public Fragment fragment;

        TabInfo(String tag, Callable<? extends Fragment> fragmentFactory) {
            this.tag = tag;
            this.fragmentFactory = fragmentFactory;
        }
    }
}

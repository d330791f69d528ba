/*
 * Couples a TabHost to a FragmentManager so that each tab shows a fragment in one container view.
 * The fragment is created from a factory the first time its tab is selected, and after that it is
 * detached and reattached. addTab gives each tab empty placeholder content. The TabHost then calls
 * the internal change listener, which detaches the previous tab's fragment, adds or attaches the
 * new one, records it in lastTab and forwards the tag to the registered listeners. The
 * Intent-based addTab instead makes the tab button start an activity. The selected tag is saved to
 * and restored from a Bundle under one key.
 */
package com.amazon.cloud9.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.CheckForNull;

public class FragmentTabManager {
    private static final String STATE_TAB = "tab";

    private final Context context;
    private final FragmentManager manager;
    private final TabHost tabHost;
    private final int containerViewId;
    private final Map<String, TabInfo> tabs = new HashMap<String, TabInfo>();
    private TabInfo lastTab;
    private List<TabHost.OnTabChangeListener> onTabChangeListeners;

    /**
     * Fragments are swapped only when the tag maps to a different TabInfo than lastTab, but extra
     * listeners are told even when the same tab is chosen again. A tag with no TabInfo, such as an
     * intent tab, gives a null newTab: the old fragment is detached and lastTab becomes null.
     */
    private final TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tag) {
            TabInfo newTab = tabs.get(tag);
            if (lastTab != newTab) {
                FragmentTransaction ft = manager.beginTransaction();
                if (lastTab != null && lastTab.fragment != null) {
                    ft.detach(lastTab.fragment);
                }
                if (newTab != null) {
                    if (newTab.fragment == null) {
                        try {
                            // Checked exceptions from the factory are wrapped, because
                            // onTabChanged cannot throw them.
                            newTab.fragment = newTab.fragmentFactory.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        // The fragment is added under the tab's tag so that addTab can find it
                        // again with findFragmentByTag after the manager is recreated.
                        ft.add(containerViewId, newTab.fragment, newTab.tag);
                    } else {
                        ft.attach(newTab.fragment);
                    }
                }
                lastTab = newTab;
                // Allowing state loss lets the switch go ahead even after the state has been
                // saved, but then the change may not survive a restore.
                ft.commitAllowingStateLoss();
            }

            for (TabHost.OnTabChangeListener listener : onTabChangeListeners) {
                listener.onTabChanged(tag);
            }

        }
    };

    public FragmentTabManager(Context context, FragmentManager manager, TabHost tabHost, int containerViewId) {
        this.context = context;
        this.manager = manager;
        this.tabHost = tabHost;
        this.containerViewId = containerViewId;

        this.tabHost.setOnTabChangedListener(onTabChangeListener);
        onTabChangeListeners = new LinkedList<TabHost.OnTabChangeListener>();
    }

    /**
     * The factory is called only if no fragment under this tag exists when the tab is first
     * selected.
     */
    public FragmentTabManager addTab(TabHost.TabSpec tabSpec, Callable<? extends Fragment> fragmentFactory) {
        tabSpec.setContent(new EmptyTabContentFactory(context));
        String tag = tabSpec.getTag();

        TabInfo info = new TabInfo(tag, fragmentFactory);
        // A fragment left in the manager under this tag is reused. It is detached if attached, so
        // that only the selected tab's fragment is shown once the listener attaches it.
        info.fragment = manager.findFragmentByTag(tag);
        if (info.fragment != null && !info.fragment.isDetached()) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.detach(info.fragment);
            ft.commitAllowingStateLoss();
        }

        tabs.put(tag, info);

        // tabs is filled first because adding the first tab may select it right away, which runs
        // the change listener and its tabs lookup.
        tabHost.addTab(tabSpec);
        return this;
    }

    public FragmentTabManager addTab(TabHost.TabSpec tabSpec, Intent intent) {
        tabSpec.setContent(new EmptyTabContentFactory(context));
        tabHost.addTab(tabSpec);

        // The new tab's indicator is the last child of the tab widget. Giving it this click
        // listener makes a click start the activity rather than select the tab.
        ViewGroup tabWidget = (ViewGroup) tabHost.findViewById(android.R.id.tabs);
        tabWidget.getChildAt(tabWidget.getChildCount() - 1).setOnClickListener(new StartActivityOnClickListener(context, intent));

        return this;
    }


    /**
     * A null bundle means a fresh start, and whatever tab the TabHost already selected stays.
     */
    public void onRestoreInstanceState(@CheckForNull Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tabHost.setCurrentTabByTag(savedInstanceState.getString(STATE_TAB));
        }
    }

    public void setCurrentTabByTag(String tag) {
        tabHost.setCurrentTabByTag(tag);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_TAB, tabHost.getCurrentTabTag());
    }

    /**
     * Detaching keeps the fragment in the manager so addTab can reuse it when the view is rebuilt.
     * This is skipped when the activity is finishing.
     */
    public void onDestroyView(boolean isActivityFinishing) {
        if (lastTab != null && lastTab.fragment != null && !lastTab.fragment.isDetached() && !isActivityFinishing) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.detach(lastTab.fragment);
            ft.commitAllowingStateLoss();
        }
    }

    public void addOnTabChangeListener(TabHost.OnTabChangeListener listener) {
        onTabChangeListeners.add(listener);
    }

    public void removeOnTabChangeListener(TabHost.OnTabChangeListener listener) {
        onTabChangeListeners.remove(listener);
    }

    /**
     * fragment stays null until the tab is first shown or a fragment with the same tag is found in
     * addTab.
     */
    private static final class TabInfo {
        public final String tag;
        public final Callable<? extends Fragment> fragmentFactory;
        public Fragment fragment;

        TabInfo(String tag, Callable<? extends Fragment> fragmentFactory) {
            this.tag = tag;
            this.fragmentFactory = fragmentFactory;
        }
    }

    private static class StartActivityOnClickListener implements View.OnClickListener {
        private final Context context;
        private final Intent intent;

        public StartActivityOnClickListener(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void onClick(View view) {
            context.startActivity(intent);
        }
    }

    /**
     * TabHost needs content for each tab, so this returns a blank view; the visible content lives
     * in the fragment container instead.
     */
    private static class EmptyTabContentFactory implements TabHost.TabContentFactory {
        private final Context context;

        public EmptyTabContentFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }
}

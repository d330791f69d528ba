/*
 * Inflates the start page tab strip, finds its view pager and tab layout, and handles tab layout
 * selection events. A layout tab is mapped to its StartPageTab type through its position in the
 * pager adapter's list. The observer is cast to TabManager in every callback, so it must be one. A
 * selection marks the type in mTabsSelected by ordinal, notifies the manager, and records sticky
 * types in the static sLastStickyTab. A new selection of a type other than the current one also
 * reports that type's URL as a state change. Unselection marks the tab's presenter unseen and
 * turns its decoration off.
 */
package com.amazon.slate.browser.startpage;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import gen.base_module.R;

/**
 * Start Page's system for navigating between the individual {@link StartPageTab}s.
 */

public class TabStrip implements TabLayout.OnTabSelectedListener {

    public final TabStrip$TabStripPagerAdapter mPagerAdapter;
    public final ViewPager mPager;
    public final ViewGroup mView;
    public final SparseIntArray mTypeToPositionMap = new SparseIntArray(3);
    public final TabStrip$Observer mObserver;
    public final TabLayout mTabLayout;

    public TabStrip(LayoutInflater inflater, TabStrip$Observer observer) {
        mView = (ViewGroup) inflater.inflate(R.layout.start_page_tabstrip, null);

        mObserver = observer;

        mPagerAdapter = new TabStrip$TabStripPagerAdapter(null);
        mPager = (ViewPager) mView.findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) mView.findViewById(R.id.sliding_tabs);
        // Fixed mode gives every tab an equal share of the strip with no horizontal scrolling.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Layout positions must match indices in mTabs; a position past the list's end makes
     * ArrayList.get throw.
     */
    public final StartPageTab$Type getTypeForLayoutTab(TabLayout.Tab tab) {
        return mPagerAdapter.mTabs.get(tab.getPosition()).mType;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        StartPageTab$Type type = getTypeForLayoutTab(tab);
        TabManager manager = (TabManager) mObserver;
        // A tab whose type is null is ignored.
        if (type != null) {
            manager.notifyTabSelected(type);
            manager.mTabsSelected[type.ordinal()] = true;
            if (type.isSticky()) {
                TabManager.sLastStickyTab = type;
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        StartPageTab$Type type = getTypeForLayoutTab(tab);
        TabManager manager = (TabManager) mObserver;
        if (type != null) {
            // Only a change of tab type reports a state change; reselecting the current type skips
            // it.
            if (manager.mCurrentTabType != type) {
                manager.mStartPage.onStateChange(type.getUrl(), false);
            }
            manager.notifyTabSelected(type);
            manager.mTabsSelected[type.ordinal()] = true;
            if (type.isSticky()) {
                TabManager.sLastStickyTab = type;
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        StartPageTab$Type type = getTypeForLayoutTab(tab);
        StartPageTab startPageTab = ((TabManager) mObserver).getTabOf(type);
        // The presenter is told it is no longer seen before the decoration switches to its
        // unselected look.
        startPageTab.mPresenter.notifyUnseen();
        startPageTab.switchDecoration(false);
    }
}

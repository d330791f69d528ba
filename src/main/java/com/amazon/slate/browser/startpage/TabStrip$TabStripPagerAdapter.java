/*
 * Pager adapter backed by a list of StartPageTab, where each page's object is the tab's own view.
 * instantiateItem adds that view to the container and returns it, isViewFromObject compares by
 * identity, and destroyItem removes the view again. Page order and titles follow the list; its
 * initial capacity of 3 is only a starting size.
 */
package com.amazon.slate.browser.startpage;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TabStrip$TabStripPagerAdapter extends PagerAdapter {
    public final List<StartPageTab> mTabs = new ArrayList<>(3);

    public TabStrip$TabStripPagerAdapter(TabStripAccessTag tag) {
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * The container is cast to ViewPager, so this adapter works only inside one.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mTabs.get(position).getView());
        return mTabs.get(position).getView();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).mTitle;
    }
}

/*
 * Holds one run of consecutive trending items that share a displayed category, ordered so that
 * larger runs sort first.
 */
package com.amazon.slate.browser.startpage.news;

import com.amazon.slate.contentservices.MSNRequestHandler;

import java.util.ArrayList;

public final class MSNTrendingCategoryProvider$Category implements Comparable {
    public ArrayList mItems;
    public String mName;

    @Override
    public final int compareTo(Object o) {
        // Subtracts this size from the other size, so a category with 8 items sorts before one
        // with 5.
        return ((MSNTrendingCategoryProvider$Category) o).mItems.size() - mItems.size();
    }

    public final MSNRequestHandler.MSNTrendingItem getItemAt(int i) {
        return (MSNRequestHandler.MSNTrendingItem) mItems.get(i);
    }
}

/*
 * Holds one tab row read from the older browser's database, made of a URL and a selected flag. It
 * restores the tab by handing both values to the shared PreSlateTabRestorer. Equality and hashing
 * use only the URL and the selected flag, so two instances with different restorers still compare
 * equal.
 */
package com.amazon.slate.migration.tabs;

import com.amazon.slate.ObjectHelper;
import com.amazon.slate.migration.PreSlateTabRestorer;

import org.chromium.chrome.browser.tab.Tab;

/**
 * A pre-slate open tab
 */
public class PreSlateOpenTab {

    private final PreSlateTabRestorer mTabRestorer;
    private final String mUrl;
    private final Boolean mSelected;

    public PreSlateOpenTab(PreSlateTabRestorer tabRestorer, String url, int selected) {
        mTabRestorer = tabRestorer;
        mUrl = url;
        // Any nonzero column value counts as selected: 1 or -1 give true, and 0 gives false.
        mSelected = toBoolean(selected);
    }

    private boolean toBoolean(int intBoolean) {
        return intBoolean != 0;
    }

    /**
     * @return true if this is the selected tab
     */
    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Restore this tab.
     * @param incognito is this an incognito tab
     * @return the restored tab
     */
    public Tab restore(boolean incognito) {
        // The restorer creates the tab. The caller then looks up the returned Tab in the tab model
        // to find its index.
        return mTabRestorer.migrateTab(mUrl, incognito, mSelected);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps hashCode consistent with
        // equals.
        return ObjectHelper.multipleObjectHash(mUrl, mSelected);
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj instanceof PreSlateOpenTab) {
            PreSlateOpenTab that = (PreSlateOpenTab) obj;
            equal = ObjectHelper.nullSafeEqual(this.mUrl, that.mUrl) &&
                    ObjectHelper.nullSafeEqual(this.mSelected, that.mSelected);
        }
        return equal;
    }

    @Override
    public String toString() {
        return "PreSlateOpenTab[url=" + mUrl + ", selected=" + mSelected + "]";
    }
}

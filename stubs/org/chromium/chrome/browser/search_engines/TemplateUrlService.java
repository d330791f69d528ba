// Stand-in for the older Chromium engine's org.chromium.chrome.browser.search_engines.TemplateUrlService
// (the search engine list before it moved to components): one instance, whose observers are told when the
// list or the default engine changes.
package org.chromium.chrome.browser.search_engines;

import org.chromium.base.ObserverList;

public class TemplateUrlService {
    /** Told when the search engines change. */
    public interface TemplateUrlServiceObserver {
        void onTemplateURLServiceChanged();
    }

    private static TemplateUrlService sInstance;

    public final ObserverList<TemplateUrlServiceObserver> mObservers = new ObserverList<>();

    public static TemplateUrlService getInstance() {
        if (sInstance == null) sInstance = new TemplateUrlService();
        return sInstance;
    }

    public void addObserver(TemplateUrlServiceObserver observer) {
        mObservers.addObserver(observer);
    }

    public void removeObserver(TemplateUrlServiceObserver observer) {
        mObservers.removeObserver(observer);
    }

    public void notifyChanged() {
        for (TemplateUrlServiceObserver observer : mObservers) observer.onTemplateURLServiceChanged();
    }

    /** The default search engine's URL for the query (the newer engine's list). */
    public String getUrlForSearchQuery(String query) {
        return TemplateUrlServiceFactory.get().getUrlForSearchQuery(query);
    }

    /** A search engine of the list: its place in the prepopulated list and its name. */
    public static class TemplateUrl {
        public final int mIndex;
        public final String mShortName;

        public TemplateUrl(int index, String shortName) {
            mIndex = index;
            mShortName = shortName;
        }

        public int getIndex() {
            return mIndex;
        }

        public String getShortName() {
            return mShortName;
        }
    }
}

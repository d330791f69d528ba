// Stand-in for the Chromium engine's org.chromium.components.search_engines.TemplateUrlService: the search
// engines of a profile and the default one. The engine's prepopulated list is not rebuilt; the engines the
// browser's code names are listed, with the first as the default.
package org.chromium.components.search_engines;

import android.net.Uri;

import org.chromium.base.ObserverList;

import java.util.ArrayList;

public class TemplateUrlService {
    /** Told when the default search engine changes. */
    public interface TemplateUrlServiceObserver {
        void onTemplateURLServiceChanged();
    }

    /** Told when the list has loaded. */
    public interface LoadListener {
        void onTemplateUrlServiceLoaded();
    }

    public static TemplateUrlService sInstance;
    public final ObserverList<LoadListener> mLoadListeners = new ObserverList<>();

    public final ArrayList<TemplateUrl> mTemplateUrls = new ArrayList<>();
    public final ObserverList<TemplateUrlServiceObserver> mObservers = new ObserverList<>();
    public long mNativeTemplateUrlServiceAndroid = 1;
    public TemplateUrl mDefault;

    public TemplateUrlService() {
        mTemplateUrls.add(new TemplateUrl("Bing", "bing.com",
                "https://www.bing.com/search?q={searchTerms}&pc=AMAZ&form=AMAZWB&"));
        mTemplateUrls.add(new TemplateUrl("Yahoo! JAPAN", "yahoo.co.jp",
                "https://search.yahoo.co.jp/search?p={searchTerms}"));
        mTemplateUrls.add(new TemplateUrl("Google", "google.com", "https://www.google.com/search?q={searchTerms}"));
        mDefault = mTemplateUrls.get(0);
    }

    /**
     * The profile is ignored, so every profile shares one lazily created instance, whereas
     * Chromium keeps a separate service for each profile.
     */
    public static TemplateUrlService getForProfile(Object profile) {
        if (sInstance == null) {
            sInstance = new TemplateUrlService();
        }
        return sInstance;
    }

    /**
     * Always true in this stub, and load() notifies the listeners at once on each call, whereas
     * Chromium loads the list asynchronously and is not loaded until then.
     */
    public boolean isLoaded() {
        return true;
    }

    public void registerLoadListener(LoadListener listener) {
        mLoadListeners.addObserver(listener);
    }

    public void unregisterLoadListener(LoadListener listener) {
        mLoadListeners.removeObserver(listener);
    }

    /** The list is always loaded here: tells the listeners at once. */
    public void load() {
        for (LoadListener listener : mLoadListeners) {
            listener.onTemplateUrlServiceLoaded();
        }
    }

    public ArrayList<TemplateUrl> getTemplateUrls() {
        return mTemplateUrls;
    }

    public TemplateUrl getDefaultSearchEngineTemplateUrl() {
        return mDefault;
    }

    public void setSearchEngine(String keyword) {
        for (TemplateUrl url : mTemplateUrls) {
            if (url.getKeyword().equals(keyword)) {
                mDefault = url;
                for (TemplateUrlServiceObserver observer : mObservers) {
                    observer.onTemplateURLServiceChanged();
                }
                return;
            }
        }
    }

    public String getUrlForSearchQuery(String query) {
        if (mDefault == null || query == null) {
            return null;
        }
        return mDefault.getURL().replace("{searchTerms}", Uri.encode(query.trim()));
    }

    public boolean isDefaultSearchEngineGoogle() {
        return mDefault != null && "google.com".equals(mDefault.getKeyword());
    }

    public void addObserver(TemplateUrlServiceObserver observer) {
        mObservers.addObserver(observer);
    }

    public void removeObserver(TemplateUrlServiceObserver observer) {
        mObservers.removeObserver(observer);
    }
}

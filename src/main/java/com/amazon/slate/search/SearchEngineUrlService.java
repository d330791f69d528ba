package com.amazon.slate.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.ThreadUtils;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.chrome.browser.search_engines.TemplateUrlService;

/**
 * A {@link SearchEngineUrlService} provides an interface for determining the keyword
 * associated with a given prepopulated search engine.
 */
@JNINamespace("slate::search")
public class SearchEngineUrlService {

    /**
     * Container class aggregating known data for a search engine that relates to
     * determining and creating URLs.
     */
    public static final class SearchEngineUrl {
        private final int mIndex;

        private final String mKeyword;

        private final String mShortName;

        public SearchEngineUrl(int index, String shortName, String keyword) {
            mIndex = index;
            mShortName = shortName;
            mKeyword = keyword;
        }

        public int getIndex() {
            return mIndex;
        }

        public String getShortName() {
            return mShortName;
        }

        public String getKeyword() {
            return mKeyword;
        }

        /**
         * Uses the same three fields as equals, so equal instances hash alike. Null strings
         * contribute 0. For example, index 2 with both strings null gives 31 * (31 * 33) = 31713.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + mIndex;
            result = prime * result + ((mKeyword == null) ? 0 : mKeyword.hashCode());
            result = prime * result + ((mShortName == null) ? 0 : mShortName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof SearchEngineUrl) {
                SearchEngineUrl other = (SearchEngineUrl) obj;
                // TextUtils.equals treats two nulls as equal, matching the null handling in
                // hashCode.
                return mIndex == other.mIndex
                        && TextUtils.equals(mShortName, other.mShortName)
                        && TextUtils.equals(mKeyword, other.mKeyword);
            }

            return false;
        }
    }

    /**
     * Lazily created and never guarded by a lock. getInstance relies on the UI-thread assertion
     * instead.
     */
    private static SearchEngineUrlService sService;

    /**
     * Native handle passed to every native call of this instance.
     */
    private final long mNativeSearchEngineUrlService;

    /*
     * A SearchEngineUrlService should not be constructed directly.  Instead, use
     * {@link #getInstance()}.
     */
    private SearchEngineUrlService() {
        mNativeSearchEngineUrlService = nativeCreate();
    }

    /**
     * Converts a {@link List} of {@link TemplateUrlService.TemplateUrl}s to a {@link List} of
     * corresponding {@link SearchEngineUrl}s.
     *
     * @param templateUrls The template urls to use in the conversion.
     * @return A {@link List} of {@link SearchEngineUrl} objects corresponding
     *          to the provided templateUrls.
     */
    public List<SearchEngineUrl> templateUrlsToSearchEngineUrls(
            List<TemplateUrlService.TemplateUrl> templateUrls) {
        // Sized to the input. The output keeps the input order, and entries that convert to null
        // are skipped.
        List<SearchEngineUrl> searchEngineUrls = new ArrayList<>(
                templateUrls.size());
        for (TemplateUrlService.TemplateUrl templateUrl : templateUrls) {
            SearchEngineUrl searchUrl = templateUrlToSearchEngineUrl(templateUrl);
            if (searchUrl != null) {
                searchEngineUrls.add(searchUrl);
            }
        }

        return searchEngineUrls;
    }

    /**
     * Converts a {@link TemplateUrlService.TemplateUrl} to a corresponding {@link SearchEngineUrl}
     * {@link Object}.
     *
     * @param templateUrl The template url used to create the
     *            corresponding {@link SearchEngineUrl}.
     * @return The corresponding {@link SearchEngineUrl} for this
     *            template url.
     */
    public SearchEngineUrl templateUrlToSearchEngineUrl(
            TemplateUrlService.TemplateUrl templateUrl) {
        // The keyword is looked up in the native prepopulated table by the template url's index,
        // not taken from the template url. Call load() first so the index resolves.
        String nativeKeyword = nativeGetPrepopulatedSearchEngineKeywordAt(
                mNativeSearchEngineUrlService, templateUrl.getIndex());

        return create(templateUrl.getIndex(), templateUrl.getShortName(),
                nativeKeyword);
    }

    /**
     * Returns the shared instance of {@link SearchEngineUrlService}, creating it if needed.
     */
    public static SearchEngineUrlService getInstance() {
        // This assertion is the only guard on the unsynchronized check below, so every caller must
        // be on the UI thread.
        ThreadUtils.assertOnUiThread();

        if (sService == null) {
            sService = new SearchEngineUrlService();
        }

        return sService;
    }

    /**
     * Loads all prepopulated search engine records from native code so that a
     * subsequent call to {@link #templateUrlsToSearchEngineUrls(List)} will
     * successfully map a TemplateURL search engine to a corresponding
     * search engine keyword.
     */
    public void load() {
        ThreadUtils.assertOnUiThread();
        // Must run before conversions for keywords to map. isLoaded reports whether it has taken
        // effect.
        nativeLoad(mNativeSearchEngineUrlService);
    }

    /**
     * @return true if the prepopulated search engine data has been loaded from
     *         native code and false otherwise.
     */
    public boolean isLoaded() {
        ThreadUtils.assertOnUiThread();
        return nativeIsLoaded(mNativeSearchEngineUrlService);
    }

    private SearchEngineUrl create(int index, String shortName, String keyword) {
        return new SearchEngineUrl(index, shortName, keyword);
    }

    private native long nativeCreate();

    private native String nativeGetPrepopulatedSearchEngineKeywordAt(
            long searchEngineUrlServiceRust, int index);

    private native boolean nativeIsLoaded(long searchEngineUrlServiceRust);

    private native void nativeLoad(long searchEngineUrlServiceRust);
}

package com.amazon.slate.partnerbookmarks;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.map.SlateMAPAccountManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeoutException;

import org.chromium.base.ContextUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.bookmarks.BookmarkBridge;
import org.chromium.chrome.browser.bookmarks.BookmarkModelObserver;
import org.chromium.chrome.browser.profiles.Profile;

/**
 * Adds a default Amazon bookmark for the user's preferred marketplace, once.
 */
public class DefaultBookmarksProvider {
    private static final String METRIC_OPERATION = "DefaultBookmarksProvider";
    private static final String METRIC_SUCCESS = "AddDefaultBookmarkSuccessCount";
    private static final String METRIC_PFM_TIME = "PFMTime";
    // PFM = preferred marketplace;
    // this metric records every time we use the fallback URL because of failed PFM fetch
    private static final String METRIC_PFM_FALL_BACK = "FallBackDefaultPFM";
    /**
     * Set to true as soon as loadBookmarks starts its work; nothing here resets it.
     */
    public static final String BOOKMARKS_IMPORTED_KEY = "default_bookmarks_created";
    /**
     * Maximum wait time to ask SlateMapManager for PFM.
     * Currently it's set to 5 seconds.
     */
    private static final long MAX_WAIT_TIME_SECONDS = 5;

    /**
     * Fallback key. It must be a key of sAmazonUrlMap, or the fallback lookup returns null.
     */
    private static final String DEFAULT_PREFERRED_MARKET = "ATVPDKIKX0DER";

    private Metrics mMetrics;

    /**
     * Maps a marketplace id to its bookmark; it is unmodifiable after the static block.
     */
    private static final Map<String, Bookmark> sAmazonUrlMap;
    static {
        Map<String, Bookmark> urlMap = new HashMap<String, Bookmark>();
        addToMap(urlMap, "A39IBJ37TRP1C6", "Amazon.com.au", "https://www.amazon.com.au/");
        addToMap(urlMap, "A2Q3Y263D00KWC", "Amazon.com.br", "https://www.amazon.com.br/");
        addToMap(urlMap, "A2EUQ1WTGCTBG2", "Amazon.ca", "https://www.amazon.ca/");
        addToMap(urlMap, "AAHKV2X7AFYLW", "Amazon.cn", "https://www.amazon.cn/");
        addToMap(urlMap, "ATVPDKIKX0DER", "Amazon.com", "https://www.amazon.com/");
        addToMap(urlMap, "A1PA6795UKMFR9", "Amazon.de", "https://www.amazon.de/");
        addToMap(urlMap, "A1RKKUPIHCS9HS", "Amazon.es", "https://www.amazon.es/");
        addToMap(urlMap, "A13V1IB3VIYZZH", "Amazon.fr", "https://www.amazon.fr/");
        addToMap(urlMap, "A21TJRUUN4KGV", "Amazon.in", "https://www.amazon.in/");
        addToMap(urlMap, "APJ6JRA9NG5V4", "Amazon.it", "https://www.amazon.it/");
        addToMap(urlMap, "A1VC38T7YXB528", "Amazon.co.jp", "https://www.amazon.co.jp/");
        addToMap(urlMap, "A1AM78C64UM0Y8", "Amazon.com.mx", "https://www.amazon.com.mx/");
        addToMap(urlMap, "A1805IZSGTT6HS", "Amazon.nl", "https://www.amazon.nl/");
        addToMap(urlMap, "AD2EMQ3L3PG8S", "Amazon.ru", "https://www.amazon.ru/");
        addToMap(urlMap, "A1F83G8C2ARO7P", "Amazon.co.uk", "https://www.amazon.co.uk/");
        sAmazonUrlMap = Collections.unmodifiableMap(urlMap);
    }

    private final SharedPreferences mSharedPreferences;
    private final Executor mExecutor;
    private final SlateMAPAccountManager mSlateMapAccountManager;
    private final BookmarkBridge mBookmarkBridge;
    /**
     * Starts as the default id, so a lookup that times out leaves the default in place. It is
     * written and read on the executor thread.
     */
    private String mPreferredMarketplace;

    public DefaultBookmarksProvider(SlateMAPAccountManager slateMapAccountManager) {
        this(ContextUtils.getAppSharedPreferences(), AsyncTask.THREAD_POOL_EXECUTOR,
                slateMapAccountManager, new BookmarkBridge(
                        Profile.getLastUsedProfile().getOriginalProfile()),
                Metrics.newInstance(METRIC_OPERATION));
    }

    @VisibleForTesting
    DefaultBookmarksProvider(
            SharedPreferences preference,
            Executor executor,
            SlateMAPAccountManager slateMapAccountManager,
            BookmarkBridge bridge,
            Metrics metrics) {
        mSharedPreferences = preference;
        mSlateMapAccountManager = slateMapAccountManager;
        mExecutor = executor;
        mBookmarkBridge = bridge;
        mPreferredMarketplace = DEFAULT_PREFERRED_MARKET;
        mMetrics = metrics;
    }

    /**
     * Marks the default bookmark as created and kicks off a background task that looks up the
     * preferred marketplace and adds its bookmark. Loading bookmarks is only attempted once.
     */
    public void loadBookmarks() {
        // The flag is stored before the work runs, so a crash, a timeout or a failed add is never
        // retried by a later call.
        if (!mSharedPreferences.getBoolean(BOOKMARKS_IMPORTED_KEY, false)) {
            // Mark as created up front to prevent retrying.
            mSharedPreferences.edit().putBoolean(BOOKMARKS_IMPORTED_KEY, true).apply();
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Getting PFM could take a long time so we're enforcing waiting timeout.
                    // In case of timeout, the default preferred marketplace will be used.
                    long startTime = System.currentTimeMillis();
                    try {
                        // Waits up to 5 seconds. On TimeoutException the field keeps its previous
                        // value, which is the default set in the constructor.
                        mPreferredMarketplace = mSlateMapAccountManager.getPreferredMarketplace(
                                MAX_WAIT_TIME_SECONDS);
                    } catch (TimeoutException e) {
                    }
                    // Wall-clock milliseconds including any wait, e.g. about 5000 when the lookup
                    // times out.
                    mMetrics.addTime(METRIC_PFM_TIME, System.currentTimeMillis() - startTime,
                            Unit.MILLISECOND, 1);
                    Bookmark defaultBookmark;

                    // A null result or an unknown id falls back and logs the fallback count. A
                    // timeout leaves the default id, which is in the map, so it takes the else
                    // branch and logs no fallback.
                    if (mPreferredMarketplace == null
                            || !sAmazonUrlMap.containsKey(mPreferredMarketplace)) {
                        defaultBookmark = sAmazonUrlMap.get(DEFAULT_PREFERRED_MARKET);
                        // preferred marketplace is either invalid or not fetched in time,
                        // use global as default
                        mMetrics.addCount(METRIC_PFM_FALL_BACK, 1, Unit.NONE, 1);
                    } else {
                        defaultBookmark = sAmazonUrlMap.get(mPreferredMarketplace);
                    }
                    addBookmarkWhenReady(defaultBookmark);
                }

            });
        }
    }

    private void addBookmarkWhenReady(Bookmark bookmark) {
        // Bookmark bridge calls are made on the UI thread. This executor thread waits until the
        // helper has either added the bookmark or registered its observer.
        ThreadUtils.runOnUiThreadBlocking(new AddBookmarkHelper(bookmark));
    }

    /** Utility method for adding bookmarks to a map from marketplace id to bookmark. */
    private static void addToMap(Map<String, Bookmark> map, String countryCode, String title,
            String url) {
        map.put(countryCode, new Bookmark(title, url));
    }

    /**
     * Inner class for adding bookmarks when the BookmarkModel finishes loading.
     */
    private class AddBookmarkHelper implements Runnable {
        private final Bookmark mBookmark;
        AddBookmarkHelper(Bookmark bookmark) {
            mBookmark = bookmark;
        }

        /**
         * Informs the bookmark model to add bookmarks when it loads, or adds them immediately
         * if it is already loaded.
         */
        @Override
        public void run() {
            // If the model is already loaded the bookmark is added now; otherwise an observer adds
            // it once loading is done.
            if (mBookmarkBridge.isBookmarkModelLoaded()) {
                addBookmark();
            } else {
                mBookmarkBridge.addObserver(new DefaultBookmarkModelObserver(AddBookmarkHelper.this
                ));
            }
        }

        /**
         * Adds the bookmark as child of mobile folder if there are no bookmarks in the folder.
         */
        void addBookmark() {
            // Adds only when the mobile folder is empty, so the default never lands among existing
            // bookmarks. When the folder is not empty, no success metric is logged.
            if (shouldAddBookmarks()) {
                // Index 0 puts the bookmark first in the mobile folder. A null return means the
                // add failed, and that is logged as a count of 0.
                if (mBookmarkBridge.addBookmark(mBookmarkBridge.getMobileFolderId(),
                        0, mBookmark.getTitle(), new org.chromium.url.GURL(mBookmark.getUrl())) != null) {
                    mMetrics.addCount(METRIC_SUCCESS, 1, Unit.NONE, 1);
                } else {
                    mMetrics.addCount(METRIC_SUCCESS, 0, Unit.NONE, 1);
                }
            }
            // The metric instance and the bridge are not used again after this.
            mMetrics.close();
            mMetrics = null;
            mBookmarkBridge.destroy();
        }

        /** Determines whether bookmarks should be added. */
        private boolean shouldAddBookmarks() {
            return mBookmarkBridge.getBookmarksForFolder(mBookmarkBridge.getMobileFolderId())
                    .isEmpty();
        }
    }

    /**
     * Inner class that tells the BookmarkModel to add the default bookmarks when it finishes
     * loading. The bookmarks are encapsulated by the AddBookmarkHelper that is provided.
     */
    private class DefaultBookmarkModelObserver extends BookmarkModelObserver {
        private AddBookmarkHelper mAddBookmarkHelper;

        DefaultBookmarkModelObserver(AddBookmarkHelper addBookmarkHelper) {
            mAddBookmarkHelper = addBookmarkHelper;
        }

        /**
         * Called when the model finishes loading. Uses the helper instance to add the default
         * bookmarks.
         */
        @Override
        public void bookmarkModelLoaded() {
            // Removed before adding, so the observer fires only once and the bridge does not keep
            // it afterwards.
            mBookmarkBridge.removeObserver(this);
            mAddBookmarkHelper.addBookmark();
        }

        /** Changes are ignored. */
        @Override
        public void bookmarkModelChanged() { }
    }
}

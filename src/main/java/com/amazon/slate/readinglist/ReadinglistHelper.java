package com.amazon.slate.readinglist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amazon.slate.browser.SlateUrlUtilities;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.chromium.base.ContextUtils;
import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.offlinepages.OfflinePageBridge;
import org.chromium.chrome.browser.offlinepages.OfflinePageItem;
import org.chromium.chrome.browser.profiles.Profile;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class containing common methods and constants used by readinglist
 * save and retrieval code.
 *
 */
public class ReadinglistHelper {
    private static final int DEFAULT_ACCESS_COUNT = 1;
    private static final String PREF_READINGLIST_NEXT_ID = "READINGLIST_NEXT_ID";
    private static final String PREF_READINGLIST_LAST_SAVE_TIME = "READINGLIST_LAST_SAVE_TIME";
    private static final String TAG = "ReadinglistHelper";
    private static final long WAIT_TIMEOUT_SECONDS = 2;

    /**
     * 30 days is 2,592,000,000 ms.
     */
    private static final long TUTORIAL_QUIET_PERIOD_MS =
            TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS);

    private final Context mContext;

    private final AtomicLong mIdCounter;
    private long mLastSaveTimeMs;
    private final OfflinePageBridge mOfflinePageBridge;

    /**
     * Persisted values default to 0 when absent, so a fresh install starts ids at 0 and treats the
     * last save as the epoch.
     */
    private ReadinglistHelper(final Context context) {
        mContext = context;
        mIdCounter = new AtomicLong();
        SharedPreferences prefs = ContextUtils.getAppSharedPreferences();
        mIdCounter.set(prefs.getLong(PREF_READINGLIST_NEXT_ID, 0));
        mLastSaveTimeMs = prefs.getLong(PREF_READINGLIST_LAST_SAVE_TIME, 0);
        // The original profile is used so offline pages are looked up in the regular profile even
        // if the last used one is off the record.
        mOfflinePageBridge = OfflinePageBridge.getForProfile(
                Profile.getLastUsedProfile().getOriginalProfile());
    }

    private static final Object INSTANCE_LOCK = new Object();
    private static ReadinglistHelper sInstance;

    /** Returns an instance of the helper class. */
    public static ReadinglistHelper getInstance() {
        // The lock keeps concurrent first calls from building two instances.
        synchronized (INSTANCE_LOCK) {
            if (sInstance == null) {
                sInstance = new ReadinglistHelper(ContextUtils.getApplicationContext());
            }
        }
        return sInstance;
    }

    /**
     * Returns the current counter value and persists the next one, so ids continue after a
     * restart. For example, a stored 5 returns 5 and stores 6.
     */
    public long generateReadinglistItemUniqueId() {
        long id = mIdCounter.getAndIncrement();
        ContextUtils.getAppSharedPreferences()
                .edit()
                .putLong(PREF_READINGLIST_NEXT_ID, mIdCounter.get())
                .apply();
        return id;
    }

    /**
     * Looks up the offline page associated with a readinglist url. Passes null to the
     * callback if the given url is not a readinglist view url.
     */
    public void getReadinglistItemFromReadinglistUrl(String readingListUrl,
            OfflinePageBridge.SingleOfflinePageItemCallback callback) {
        if (!SlateUrlUtilities.isReadinglistUrl(readingListUrl)) {
            callback.onResult(null);
            return;
        }
        mOfflinePageBridge.getPageByOfflineUrl(readingListUrl, callback);
    }

    public void markReadinglistItemRead(OfflinePageItem offlinePage) {
        // If the offline page model is not loaded yet, the access mark is dropped, not queued.
        if (mOfflinePageBridge.isOfflinePageModelLoaded()) {
            mOfflinePageBridge.markPageAccessed(offlinePage.getOfflineId());
        }
    }

    public boolean isReadinglistEligibleUrl(String url) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            return false;
        }
        // Only http and https urls are eligible
        if (uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme().toLowerCase();
        return TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https");
    }

    /**
     * Create the metaData JSON as a string to save with the offlinePage. We
     * include the URL and the title of the page. This function protects against
     * invalid strings being passed in as arguments, so this method should never
     * return null.
     *
     * @param url URL of the Article
     * @param title title of the Article
     */
    public String createSilkExtraMetadata(String url, String title) {
        JSONObject metadata = new JSONObject();
        // Falls back to the empty string on failure, so the result is never null.
        String extraMetadata = "";
        try {
            metadata.put("version", 1);
            metadata.put("url", url);
            // The output looks like {"version":1,"url":"...","title":"..."}. A null title or url
            // drops that key rather than storing null.
            metadata.put("title", title);

            extraMetadata = metadata.toString();
        } catch (JSONException dropped) {
            // The keys are all string literals. Ignore, as we set the default
            // extraMetadata and there's nothing further to handle.
        }
        return extraMetadata;
    }

    /**
     * Update the time of the last save to be the time now.
     */
    public void setLastSaveTime() {
        mLastSaveTimeMs = System.currentTimeMillis();

        ContextUtils.getAppSharedPreferences()
                .edit()
                .putLong(PREF_READINGLIST_LAST_SAVE_TIME, mLastSaveTimeMs)
                .apply();
    }

    /**
     * Returns true if the reading list tutorial may be shown.
     * The tutorial is not shown if the last save to reading list was more recent than
     * 30 days ago.
     */
    public boolean mayShowTutorial() {
        // With the default 0 (never saved), the difference exceeds 30 days, so this returns true.
        // A clock moved behind the last save gives a negative difference and returns false.
        return (System.currentTimeMillis() - mLastSaveTimeMs) > TUTORIAL_QUIET_PERIOD_MS;
    }

    /**
     * Reset the time of the last save to the epoch to test quiet period logic.
     */
    @VisibleForTesting
    void resetLastSaveTime() {
        // Only the in-memory value changes. The persisted preference keeps its value.
        mLastSaveTimeMs = 0;
    }
}

/*
 * Exposes per-origin web storage queries and deletions through one shared instance, forwarding
 * each request to GlobalSettings. Queries compute their result right away on the calling thread,
 * then post the callback through a Handler, so the caller receives the value later rather than
 * inside the call. Deletions run at once and report nothing back. Origin is an immutable record of
 * an origin string with its quota and usage.
 */
package com.torvolor.android.webkit;

import android.os.Handler;

import java.util.Map;

public class WebStorage {
    /**
     * The holder class delays creating the instance until getInstance first touches it, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        public static final WebStorage instance = new WebStorage();
    }
    /**
     * A no-argument Handler binds to the looper of the thread that first triggers construction, so
     * callbacks run on that thread.
     */
    private final Handler mHandler = new Handler();

    private WebStorage() {
    }

    public void
    getOrigins(final ValueCallback<Map> aCallback) {
        // A null callback is rejected before GlobalSettings is queried.
        if (aCallback == null) throw new IllegalArgumentException("Callback is null");
        // The map is read now, so the callback sees the state at call time even if data changes
        // before it runs.
        final Map<String, Origin> origins = GlobalSettings.instance().webStorageGetOrigins();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                aCallback.onReceiveValue(origins);
            }
        });
    }

    public void
    getUsageForOrigin(final String aOrigin, final ValueCallback<Long> aCallback) {
        if (aCallback == null) throw new IllegalArgumentException("Callback is null");
        final long usage = GlobalSettings.instance().webStorageGetUsage(aOrigin);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                aCallback.onReceiveValue(usage);
            }
        });
    }

    public void
    deleteOrigin(String aOrigin) {
        GlobalSettings.instance().webStoraDeleteOrigin(aOrigin);
    }

    public void 
    deleteAllData() {
        GlobalSettings.instance().webStoraDeleteAll();
    }

    public static WebStorage
    getInstance() {
        return SingletonHolder.instance;
    }

    public interface QuotaUpdater {
        public void
        updateQuota(long aQuota);
    }

    public static class Origin {
        private final String mOrigin;
        private final long mQuota;
        private final long mUsage;
        public Origin(String aOrigin, long aQuota, long aUsage) {
            mOrigin = aOrigin;
            mQuota = aQuota;
            mUsage = aUsage;
        }

        public String 
        getOrigin() {
            return mOrigin;
        }

        public long
        getQuota() {
            return mQuota;
        }

        public long
        getUsage() {
            return mUsage;
        }
    }
}

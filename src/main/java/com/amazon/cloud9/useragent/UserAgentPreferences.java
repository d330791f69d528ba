/*
 * Keeps each domain's chosen user agent mode in an in-memory map that is loaded once from the
 * browser content provider and mirrored back to it. The constructor queues a read task on a
 * serializing executor, and each public method first blocks on that task's future, then locks the
 * loaded map itself for every read or change. Each change to the map queues a matching insert or
 * delete on the same executor. Because the read is queued first, those writes reach the provider
 * after the load and in the order they were made. initialize must run once before getInstance
 * returns anything but null.
 */
package com.amazon.cloud9.useragent;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.Futures;
import com.amazon.cloud9.concurrency.SerializingExecutor;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps the user agent preferences in memory and provides methods for
 * getting, setting and clearing the preferences for each domain.
 */
@NonnullByDefault
@ThreadSafe
public class UserAgentPreferences {
    private static final Logger log = LoggerFactory.getLogger(UserAgentPreferences.class);

    /**
     * Volatile so that an instance set by initialize on one thread is seen by getInstance on other
     * threads.
     */
    private static volatile UserAgentPreferences instance = null;

    /**
     * Runs the content store operations one at a time so that writes reach
     * the content store in the order they were made.
     */
    private final SerializingExecutor executor;

    private final ContentResolver resolver;
    /**
     * Resolves to the map built by readPreferencesOperation. That map object is also the lock for
     * every later read and change.
     */
    private final Future<Map<String, UserAgentMode>> preferencesFuture;

    private static final String[] PROJECTION = {"domain", "user_agent"};

    private UserAgentPreferences(final ContentResolver resolver) {
        this.executor = new SerializingExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        this.resolver = resolver;

        FutureTask<Map<String, UserAgentMode>> future =
                new FutureTask<Map<String, UserAgentMode>>(readPreferencesOperation);
        preferencesFuture = future;
        // The read is the first task queued, so any write queued later by set or reset runs after
        // the load has finished.
        executor.execute(future);
    }

    /**
     * The assert is only checked when assertions are enabled. Without it, a second call builds a
     * new instance with its own executor and load.
     */
    public static void initialize(final ContentResolver resolver) {
        assert(instance == null);
        instance = new UserAgentPreferences(resolver);
    }

    public static UserAgentPreferences getInstance() {
        return instance;
    }

    /**
     * Instance field initializers run before the constructor body, so this field is already set
     * when the constructor wraps it. Rows with a null or empty domain, or a mode string that
     * valueOf rejects, are logged and left out. A null cursor yields an empty map, so get then
     * returns AUTOMATIC for every domain.
     */
    private final Callable<Map<String, UserAgentMode>> readPreferencesOperation =
        new Callable<Map<String, UserAgentMode>>() {
            @Override
            public Map<String, UserAgentMode> call() {
                final Map<String, UserAgentMode> values = new HashMap<String, UserAgentMode>();
                final Cursor cursor = resolver.query(
                        BrowserProviderClient.USER_AGENT_PREFERENCES_URI,
                        PROJECTION, null, null, null);
                if (cursor != null) {
                    try {
                        // On an empty cursor moveToFirst fails and isAfterLast is true, so the
                        // loop body never runs.
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            final String domain = cursor.getString(0);
                            if (Strings.isNullOrEmpty(domain)) {
                                log.error("Domain user agent preference has " +
                                        "invalid domain");
                            } else {
                                final String preferenceString =
                                        cursor.getString(1);
                                try {
                                    final UserAgentMode preference =
                                            UserAgentMode.valueOf(
                                            preferenceString);
                                    values.put(domain, preference);
                                } catch (IllegalArgumentException ex) {
                                    log.error("Could not parse user agent " +
                                            "preference: ", ex);
                                }
                            }
                            cursor.moveToNext();
                        }
                    } finally {
                        // Closing in finally releases the cursor even if reading a row throws.
                        cursor.close();
                    }
                } else {
                    log.error("Could not retrieve domain user preferences - " +
                            "null cursor");
                }
                return values;
            }
        };

    private final Runnable deletePreferencesOperation = new Runnable() {

        @Override
        public void run() {
            // A null selection with null arguments deletes every row at this URI.
            resolver.delete(BrowserProviderClient.USER_AGENT_PREFERENCES_URI, null,
                    null);
        }
    };

    /**
     * Removes all the domain preferences.
     * WARNING: This will delete all the data from the content store.
     */
    public void reset() {
        // Blocks until the initial load completes, so a reset issued early still clears the loaded
        // entries.
        final Map<String, UserAgentMode> preferences =
                Futures.getUnchecked(preferencesFuture);
        synchronized (preferences) {
            // When the map is already empty, no delete is queued and the provider is not called.
            if (!preferences.isEmpty()) {
                preferences.clear();
                executor.execute(deletePreferencesOperation);
            }
        }
    }

    /**
     * Gets the user agent preference for a domain, or
     * {@link UserAgentMode#AUTOMATIC} if you don't have a preference.
     *
     * @param domain a domain
     * @return the preferred user agent mode for the domain
     */
    public UserAgentMode get(final String domain) {
        if (Strings.isNullOrEmpty(domain)) {
            throw new IllegalArgumentException("domain cannot be null or empty");
        }

        final Map<String, UserAgentMode> preferences =
                Futures.getUnchecked(preferencesFuture);
        // HashMap has no locking of its own, so the lookup is done under the map's lock, the same
        // lock that set and reset use to change it.
        synchronized (preferences) {
            if (preferences.containsKey(domain)) {
                return preferences.get(domain);
            }
        }
        return UserAgentMode.AUTOMATIC;
    }

    /**
     * Sets the user agent mode preference for a domain. Setting
     * {@link UserAgentMode#AUTOMATIC}, the default, removes any stored
     * preference for the domain.
     *
     * @param domain a domain
     * @param mode a user agent mode preference, not null
     * @throws java.lang.IllegalArgumentException if domain is null or empty
     * @throws java.lang.NullPointerException if mode is null
     */
    public void set(final String domain, final UserAgentMode mode) {
        if (Strings.isNullOrEmpty(domain)) {
            throw new IllegalArgumentException("domain cannot be null or empty");
        }

        if (mode == null) {
            throw new NullPointerException("mode can not be null");
        }

        final Map<String, UserAgentMode> preferences =
                Futures.getUnchecked(preferencesFuture);
        synchronized (preferences) {
            // AUTOMATIC is stored as the absence of an entry. A delete is queued only when an
            // entry was actually removed, so setting AUTOMATIC for a domain with no entry makes no
            // provider call.
            if(mode == UserAgentMode.AUTOMATIC) {
                if(preferences.remove(domain) != null) {
                    executor.execute(new DeletePreferenceOperation(domain));
                }
            } else {
                // Any other mode is written to the provider each time, even if the same mode is
                // already stored. It is queued while the lock is held, so the order of writes
                // matches the order of map changes.
                preferences.put(domain, mode);
                executor.execute(new WritePreferenceOperation(domain, mode));
            }
        }
    }


    @ThreadSafe
    private class WritePreferenceOperation implements Runnable {
        final String domain;
        final UserAgentMode userAgentMode;

        public WritePreferenceOperation(final String domain,
                final UserAgentMode userAgentMode) {
            this.domain = domain;
            this.userAgentMode = userAgentMode;
        }

        @Override
        public void run() {
            // Builds a two-column row from the domain and the mode's toString, the same column
            // names used in PROJECTION for the read.
            final ContentValues values = new ContentValues(2);

            values.put("domain", domain);
            values.put("user_agent",
                    userAgentMode.toString());

            if (resolver.insert(BrowserProviderClient.USER_AGENT_PREFERENCES_URI, values) == null) {
                log.warn("Could not write the domain preference to the " +
                        "content store.");
            }
        }
    }

    @ThreadSafe
    private class DeletePreferenceOperation implements Runnable {
        private final String domain;

        public DeletePreferenceOperation(final String domain) {
            this.domain = domain;
        }

        @Override
        public void run() {
            // Removes only rows whose domain column equals this domain, passed as a bound
            // argument.
            resolver.delete(BrowserProviderClient.USER_AGENT_PREFERENCES_URI,
                    "domain = ?",
                    new String[]{domain});
        }
    }
}

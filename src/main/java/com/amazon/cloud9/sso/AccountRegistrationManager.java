/*
 * Tracks whether the device has a signed-in account and reacts when one is added or removed. The
 * single instance comes from initialize, which also registers a receiver for account-added
 * broadcasts. onCreate must then supply the account manager, device data, customer attributes and
 * web-view factory, because the registration work reads them. Registration looks up the account
 * off the main thread, records the device type and copies login cookies into the web view; back on
 * the main thread it sets the status flags, builds the authentication factory and completes the
 * registration future. Deregistration deletes app data and downloads, then ends the process.
 */
package com.amazon.cloud9.sso;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.amazon.android.webkit.AmazonCookieManager;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.cloud9.Files;
import com.amazon.cloud9.android.os.Handlers;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.jackson.ObjectMappers;
import com.amazon.cloud9.provider.BrowserProvider;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.DeviceDataStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountRegistrationManager {

    /**
     * Set by initialize and read by getInstance, both synchronized on the class; getInstance only
     * asserts that it was set, so initialize has to run first.
     */
    @GuardedBy("AccountRegistrationManager.class")
    private static AccountRegistrationManager instance;
    private static final Logger log = LoggerFactory.getLogger(AccountRegistrationManager.class);
    /**
     * Parses the JSON cookie attribute in copyXmainCookies into a map of key to cookie string.
     */
    private static final ObjectMapper MAPPER = ObjectMappers.ALLOWING_UNKNOWN_PROPERTIES;

    /**
     * This field and the three below stay null until onCreate sets them; the methods that use them
     * assert they are present instead of checking.
     */
    @CheckForNull
    private MAPAccountManager accountManager;

    /**
     * Written by fetchDeviceType on a pool thread and read by getDeviceType from any thread, hence
     * volatile; it stays null if the lookup fails or returns nothing.
     */
    @CheckForNull
    private volatile String deviceType = null;

    @CheckForNull
    private DeviceDataStore deviceData;

    @CheckForNull
    private CustomerAttributeStore customer;

    @CheckForNull
    private AmazonWebKitFactory webKit;

    private final Context context;

    /**
     * Started in the constructor and succeeded with null only when onPostExecute finds an account,
     * so anyone waiting on it keeps waiting until a registration succeeds.
     */
    private final AsyncFutureTask<Void> futureRegistration;

    /**
     * isRegistered means an account was found; retrievedRegistrationStatus means at least one
     * lookup has finished, whatever its result. Both are written in onPostExecute on the main
     * thread and read from other threads.
     */
    private volatile boolean isRegistered = false;
    private volatile boolean retrievedRegistrationStatus = false;

    /**
     * Created only once registration finds an account; until then getAuthenticationMethodFactory
     * throws IllegalStateException.
     */
    @Nullable
    private volatile AuthenticationMethodFactory authenticationMethodFactory = null;

    /**
     * Private so that instances come only from initialize; a null context is rejected here because
     * registration and deregistration both use it later.
     */
    private AccountRegistrationManager(final Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context must not be null");
        }

        this.context = context;

        futureRegistration = new AsyncFutureTask<Void>(log);
        futureRegistration.start();
    }

    /**
     * Each call builds a fresh manager with its own registration future and registers one more
     * account-added receiver.
     */
    public synchronized static void initialize(final Context context) {
        instance = new AccountRegistrationManager(context);

        // Must instantiate the receiver. We don't actually need to
        // do anything with this object; it registers itself in the
        // constructor.
        new AccountRegistrationReceiver(context);
    }

    public synchronized static AccountRegistrationManager getInstance() {
        assert instance != null;
        return instance;
    }

    public AuthenticationMethodFactory getAuthenticationMethodFactory() {
        if (authenticationMethodFactory == null) {
            throw new IllegalStateException("Device is not registered.");
        }

        return authenticationMethodFactory;
    }

    @CheckForNull
    public String getAmazonAccount() {
        // Null while onCreate has not yet supplied the account manager, or when the manager
        // reports no account.
        return accountManager == null ? null : accountManager.getAccount();
    }

	public boolean isRegistered() {
		return isRegistered;
	}

	public AsyncFuture<Void> getRegistrationFuture() {
		return futureRegistration;
	}

	public boolean hasRetrievedRegistrationStatus() {
		return retrievedRegistrationStatus;
	}

    /**
     * Must run before onRegister can do useful work: the background lookup reads the account
     * manager, and fetchDeviceType and copyXmainCookies assert that deviceData and customer are
     * set.
     */
    public void onCreate(final MAPAccountManager accountManager, final TokenManagement tokens, final DeviceDataStore deviceData, final CustomerAttributeStore customer, final AmazonWebKitFactory webKit) {
        this.accountManager = accountManager;
        this.deviceData = deviceData;
        this.customer = customer;
        this.webKit = webKit;

        onRegister();
    }

    /**
     * Returns at once once registered; otherwise the account lookup, device-type fetch and cookie
     * copy run on the thread pool, and the result is applied on the main thread in onPostExecute.
     */
    public synchronized void onRegister() {
        if (isRegistered) {
            log.info("Already registered");
            return;
        }

        new AsyncTask<Void, Void, String>() {
            @CheckForNull
            @Override
            protected String doInBackground(final Void... params) {
                final String account = getAmazonAccount();

                if (account == null) {
                    log.info("Unable to find an Amazon account.");
                    return null;
                } else {
                    log.info("Registered");
                    // Both happen only for a found account; copyXmainCookies queues its own pool
                    // task and returns at once, so the lookup does not wait for the cookies.
                    fetchDeviceType();
                    AccountRegistrationManager.this.copyXmainCookies(account);
                    return account;
                }
            }

			@Override
			protected void onPostExecute(@CheckForNull final String account) {
                // A null account leaves the manager unregistered but still marks the status as
                // retrieved, so callers can tell no account from not checked yet; the future
                // completes only on success.
                isRegistered = account != null;
                retrievedRegistrationStatus = true;
                if(isRegistered) {
                    authenticationMethodFactory = new AuthenticationMethodFactory(context, account);
                    futureRegistration.succeed(null);
                }
			}
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @CheckForNull
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Resolves to null at once when there is no account; otherwise the "COR" attribute is
     * requested and the future is set from the callback with the value or the attribute default,
     * or fails with the error code and message taken from the result bundle.
     */
    public Future<String> getCountryOfResidence() {
        final String account = getAmazonAccount();
		final Future<String> future;
        if(account == null) {
            future = Futures.immediateFuture(null);
        } else {
			final SettableFuture<String> fut = SettableFuture.create();
			future = fut;

            assert customer != null;
            customer.getAttribute(account, "COR", new Callback() {
                @Override
                public void onSuccess(final Bundle result) {
                    fut.set(CustomerAttributeStore.getValueOrAttributeDefault(result));
                }

                @Override
                public void onError(final Bundle result) {
                    fut.setException(new RuntimeException("Error getting COR. Error code: " + result.getInt("error_code_key") + "; Message: " + result.getString("error_message_key")));
                }
            });
        }

		return future;
    }

    /**
     * Same pattern as getCountryOfResidence, but for the "PFM" attribute.
     */
    public Future<String> getPreferredMarketplace() {
        final String account = getAmazonAccount();
		final Future<String> future;

        if(account == null) {
            future = Futures.immediateFuture(null);
        } else {
			final SettableFuture<String> fut = SettableFuture.create();
			future = fut;

            assert customer != null;
            customer.getAttribute(account, "PFM", new Callback() {
                @Override
                public void onSuccess(final Bundle result) {
                    fut.set(CustomerAttributeStore.getValueOrAttributeDefault(result));
                }

                @Override
                public void onError(final Bundle result) {
                    fut.setException(new RuntimeException("Error getting PFM. Error code: " + result.getInt("error_code_key") + "; Message: " +
                                                          result.getString("error_message_key")));
                }
            });
        }

		return future;
    }

    /**
     * Runs on the registration pool thread. A missing value or any exception is only logged and
     * leaves deviceType unchanged, so registration carries on without it.
     */
    private void fetchDeviceType() {
        try {
            assert deviceData != null;
            final String deviceType = deviceData.getValue("DeviceType");
            if(deviceType == null) {
                log.error("device type was null");
            } else {
                log.info("Found device type " + deviceType);
                this.deviceType = deviceType;
            }
        } catch(final Exception e) {
            log.error("Unable to fetch device type", e);
        }
    }

    /**
     * The attribute holds a JSON object mapping keys to cookie strings; a trailing "; secure" is
     * removed from each value before setHttpCookies gets them, so "a=1; path=/; secure" becomes
     * "a=1; path=/". A null value or a parse failure is logged and no cookies are set.
     */
    private void copyXmainCookies(final String amazonAccountId) {
        assert customer != null;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                customer.getAttribute(amazonAccountId, "com.amazon.dcp.sso.token.cookie.xmainAndXabcCookies", new Callback() {

                    @Override
                    public void onSuccess(Bundle result) {
                        try {
                            final String xmain = CustomerAttributeStore.getValueOrAttributeDefault(result);

                            if(xmain == null) {
                                log.error("x-main token was null");
                                return;
                            }

                            log.info("Found Amazon account, setting Amazon cookies.");
                            final Map<String, String> cookieMap = MAPPER.readValue(xmain, new TypeReference<Map<String, String>>() {});
                            final Map<String, String> cookies = new HashMap<String, String>(20);

                            for (final Map.Entry<String, String> entry : cookieMap.entrySet()) {
                                // The $ anchors the match, so only an exact "; secure" suffix is
                                // dropped; "; Secure" or a secure flag earlier in the string
                                // stays.
                                final String cookie = entry.getValue().replaceAll("; secure$", "");
                                cookies.put(entry.getKey(), cookie);
                            }

                            setHttpCookies(cookies);
                        } catch(final Exception ex) {
                            log.error("Unable to bootstrap xmain cookie", ex);
                        }
                    }

                    @Override
                    public void onError(Bundle result) {
                        log.error("Error getting xmain cookies: " + " Error code: " + result.getInt("error_code_key")
                                    + "; Message: " + result.getString("error_message_key"));
                    }
                  });
            }
        });
    }

    /**
     * An empty map does nothing. Otherwise the cookie manager is used on the main thread, every
     * cookie is set first and a single sync follows.
     */
    private void setHttpCookies(final Map<String, String> cookies) {
        if (!cookies.isEmpty()) {
            Handlers.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    assert webKit != null;
                    final AmazonCookieManager cookieManager = webKit.getCookieManager();
                    for (Map.Entry<String, String> entry : cookies.entrySet()) {
                        cookieManager.setCookie(entry.getKey(), entry.getValue());
                    }
                    webKit.getCookieSyncManager().sync();
                }
            });
        }
    }

    public void onDeregister() {
        log.info("onDeregister");

        // The account is gone: wipe the application's data and downloads, then exit.
        clearApplicationDataAndExit();
    }

    /**
     * Schedules the contents of the data directories (except "lib") for deletion, removes all
     * downloads, cleans external storage and terminates the process.
     */
    private void clearApplicationDataAndExit() {
        // The cache directory's parent is treated as the app's data directory, and each entry in
        // it except "lib" is passed to deleteDirectoryContentsOnExit.
        final File dataDir = context.getCacheDir().getParentFile();
        for (final File dir : dataDir.listFiles()) {
            if (!"lib".equals(dir.getName())) {
                Files.deleteDirectoryContentsOnExit(dir);
            }
        }

        final long downloadIds[] = deleteDownloads(context);
        log.info("Deleting downloads on deregistration: " + Arrays.toString(downloadIds));

        BrowserProvider.cleanExternalStorage(context);

        // Ends the process, so nothing after onDeregister in a caller runs; it comes last so the
        // file deletions, download removal and storage cleanup are done or queued first.
        System.exit(0);
    }

    /**
     * Collects the id of every download returned by an unfiltered query, removes them all in one
     * call and returns those ids; a null cursor or no rows gives an empty array and removes
     * nothing.
     */
    static public long[] deleteDownloads(final Context context) {
        final DownloadManager downloads = (DownloadManager) context.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        final Cursor c = downloads.query(new DownloadManager.Query());

        if(c == null) {
            return new long[0];
        }

        long [] ids;
        try {
            ids = new long[c.getCount()];

            final int indexId = c.getColumnIndex(DownloadManager.COLUMN_ID);
            c.moveToFirst();
            while(c.isAfterLast() == false) {
                // The cursor position indexes an array sized by getCount, so row 0 fills ids[0],
                // row 1 fills ids[1]; the finally block closes the cursor even if reading fails.
                ids[c.getPosition()] = c.getLong(indexId);
                c.moveToNext();
            }
        } finally {
            c.close();
        }

        if(ids == null || ids.length == 0) {
            ids = new long[0];
        } else {
            downloads.remove(ids);
        }

        return ids;
    }
}

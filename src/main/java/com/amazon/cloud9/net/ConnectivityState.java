package com.amazon.cloud9.net;

import android.net.NetworkInfo;

import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.google.common.annotations.VisibleForTesting;

/**
 * Provides access to the current state of network connectivity and the account
 * registration status in the application.
 */
public class ConnectivityState {

    /**
     * Enumerates the possible account registration status values
     */
    public static enum AccountStatus {
        /**
         * getAccountStatus maps registration to REGISTERED, an account present but unregistered to
         * REGISTERING, and neither to UNREGISTERED.
         */
        UNREGISTERED,
        REGISTERING,
        REGISTERED;
    }

    /**
     * Replaceable through mock(); callers must go through get() each time rather than keep the
     * returned instance.
     */
    private static ConnectivityState instance = new ConnectivityState();

    /**
     * Gets the ConnectivityState instance to use in the application. Note that
     * this instance may have been mocked already and therefore the invoking
     * code must use this method to retrieve an instance to use rather than
     * assuming that the default instance is still in use.
     *
     * @return The current ConnectivityState instance to use
     */
    public static ConnectivityState get() {
        return instance;
    }

    /**
     * Mocks the system wide instance in use by the application. This is
     * required to override the default instance being used so that unit tests
     * can mock or stub out the ConnectivityState. This method is only visible
     * for testing by the package-protected visibility.
     *
     * @param mockInstance
     *            The instance to use in place of the default instance
     */
    @VisibleForTesting
    static void mock(ConnectivityState mockInstance) {
        instance = mockInstance;
    }

    /**
     * Package local constructor to prevent anyone other than ourselves from
     * instantiating instances of this class directly.
     */
    @VisibleForTesting
    ConnectivityState() {
    }

    /**
     * Indicates whether or not the device is currently connected to a network.
     *
     * @return True if the device is currently connected to a network.
     */
    public boolean isNetworkConnected() {
        NetworkInfo networkInfo = NetworkInfoCache.getInstance().getNetworkInfo();
        // Counts as disconnected when the cache holds no network info.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Gets the account registration status of the Amazon account in use.
     *
     * @return The account registration status.
     */
    public AccountStatus getAccountStatus() {
        // An account that is present but not yet registered is still registering
        if (AccountRegistrationManager.getInstance().isRegistered()) {
            // Checked first, so registration wins even when an account is also present.
            return AccountStatus.REGISTERED;
        } else if (AccountRegistrationManager.getInstance().getAmazonAccount() != null) {
            return AccountStatus.REGISTERING;
        }

        // Neither registered nor holding an account.
        return AccountStatus.UNREGISTERED;
    }

}

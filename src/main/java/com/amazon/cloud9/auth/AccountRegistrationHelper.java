package com.amazon.cloud9.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.jackson.ObjectMappers;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.DeviceDataStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convenience helper class for getting data about the registered Amazon account.
 */
public class AccountRegistrationHelper {

    private static final Logger log = LoggerFactory.getLogger(AccountRegistrationHelper.class);
    /**
     * Tolerates extra fields when parsing attribute JSON such as the cookie map.
     */
    private static final ObjectMapper MAPPER = ObjectMappers.ALLOWING_UNKNOWN_PROPERTIES;

    /**
     * The singleton.
     */
    @GuardedBy("AccountRegistrationHelper.class")
    private static AccountRegistrationHelper instance;

    private final Context context;

    /**
     * accountManager, deviceData and customer are set only by onCreate and stay null until then.
     */
    @CheckForNull
    private MAPAccountManager accountManager;

    /**
     * Volatile because fetchDeviceType may write it on a different thread than getDeviceType reads
     * it.
     */
    @CheckForNull
    private volatile String deviceType = null;

    @Nullable
    private volatile AuthenticationMethodFactory authenticationMethodFactory = null;

    @CheckForNull
    private CustomerAttributeStore customer;

    @CheckForNull
    private DeviceDataStore deviceData;

    /**
     * Constructs an instance.
     *
     * @param context
     *            The app's context. Must not be null.
     */
    private AccountRegistrationHelper(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }

        this.context = context;
    }

    /**
     * Initializes the singleton instance.
     *
     * @param context
     *            The app's context. Must not be null.
     */
    public static synchronized void initialize(Context context) {
        // Each call replaces the singleton, discarding anything set on the previous one through
        // onCreate.
        instance = new AccountRegistrationHelper(context);
    }

    /**
     * @return The singleton instance. The caller is trusted not to mutate the instance or assume it to be mutable or
     *         immutable.
     */
    public static synchronized AccountRegistrationHelper getInstance() {
        if (instance == null) {
            // Thrown when initialize has not yet been called.
            throw new IllegalArgumentException("AccountRegistrationHelper instance must not be null");
        }
        return instance;
    }

    /**
     * @return The authentication factory for creating signers and requesting signing certificates. It is created by
     *         {@link #initiateAuthenticationMethodFactory(String)}.
     * @throws IllegalStateException
     *             if the device is not registered
     */
    public AuthenticationMethodFactory getAuthenticationMethodFactory() {
        // Stays null until initiateAuthenticationMethodFactory has been called.
        if (authenticationMethodFactory == null) {
            throw new IllegalStateException("Device is not registered.");
        }
        return authenticationMethodFactory;
    }

    /**
     * @return The registered device's primary Amazon account, or null if the device is not yet registered.
     */
    @CheckForNull
    public String getAmazonAccount() {
        return accountManager == null ? null : accountManager.getAccount();
    }

    /**
     * @return The device's type from Amazon's DCP, or null if it has not yet been fetched.
     */
    @CheckForNull
    public String getDeviceType() {
        return deviceType;
    }

    private static class CustomerAttributeCallback implements Callback {

        private final AsyncFutureTask<String> future;
        private final String attributeKey;

        public CustomerAttributeCallback(AsyncFutureTask<String> future,
                String attributeKey) {
            this.future = future;
            this.attributeKey = attributeKey;
        }

        @Override
        public void onSuccess(Bundle result) {
            future.succeed(CustomerAttributeStore.getValueOrAttributeDefault(result));
        }

        @Override
        public void onError(Bundle result) {
            // The failure message carries the attribute key plus the error code and message from
            // the callback bundle.
            future.fail(new RuntimeException("Error getting "
                    + attributeKey + ". Error code: "
                    + result.getInt("error_code_key")
                    + "; Message: " + result.getString("error_message_key")));
        }
    }

    /**
     * Synchronously fetches the device's type from Amazon's DCP, and stores the result to {@link #getDeviceType()}.
     */
    public void fetchDeviceType() {
        try {
            // Requires onCreate first; a null store throws inside this try and is only logged.
            assert deviceData != null;
            String deviceType = deviceData.getValue("DeviceType");
            // A null value leaves any previously fetched device type unchanged.
            if (deviceType == null) {
                log.error("device type was null");
            } else {
                log.info("Found device type " + deviceType);
                this.deviceType = deviceType;
            }
        } catch (Exception e) {
            // Failures are only logged; deviceType keeps its previous value.
            log.error("Unable to fetch device type", e);
        }
    }

    /**
     * Should be called when the MAPApplication is created.
     * @param accountManager The MAPAccountManager to be used.
     * @param tokenManagement The TokenManagement; currently unused.
     * @param deviceData The DeviceDataStore to be used for fetching the device type.
     * @param customer The CustomerAttributeStore to be used for fetching customer attributes.
     */
    public void onCreate(MAPAccountManager accountManager, TokenManagement tokenManagement,
            DeviceDataStore deviceData, CustomerAttributeStore customer) {
        this.accountManager = accountManager;
        this.deviceData = deviceData;
        this.customer = customer;
    }


    /**
     * Initiates the AuthenticationMethodFactory, used for retrieving signing certificates.
     *
     * @param currentAmazonAccount
     *            The Amazon account associated with this device.
     */
    public void initiateAuthenticationMethodFactory(String currentAmazonAccount) {
        assert currentAmazonAccount != null;
        authenticationMethodFactory = new AuthenticationMethodFactory(context, currentAmazonAccount);
    }

    private AsyncFuture<String> getCustomerAttributeByKey(String key) {
        assert customer != null;

        AsyncFutureTask<String> task = new AsyncFutureTask<String>(log);
        String account = getAmazonAccount();

        // With no registered account, the future fails immediately and the store is never called.
        if(account == null) {
            task.fail(new Exception("AccountUnregistered"));
            return task;
        }

        CustomerAttributeCallback callback = new CustomerAttributeCallback(task, key);
        customer.getAttribute(account, key, callback);
        return task;
    }

    public AsyncFuture<String> getCountryOfResidence() {
        return getCustomerAttributeByKey("COR");
    }

    public AsyncFuture<String> getPreferredMarketplace() {
        return getCustomerAttributeByKey("PFM");
    }

    public AsyncFuture<Map<String, String>> getXmainCookies(String amazonAccountId) {
        assert customer != null;

        // The attribute value is a JSON object mapping cookie names to cookie strings.
        String key = "com.amazon.dcp.sso.token.cookie.xmainAndXabcCookies";
        AsyncFutureTask<String> f1 = new AsyncFutureTask<String>(log);
        customer.getAttribute(amazonAccountId, key, new CustomerAttributeCallback(f1, key));
        final AsyncFutureTask<Map<String,String>> promise = new AsyncFutureTask<>(log);

        f1.addListener(new AsyncFuture.Listener<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (result == null) {
                        log.error("x-main token was null");
                        promise.fail(new Exception("x-main token was null"));
                    } else {
                        log.info("Found Amazon account, setting Amazon cookies.");
                        Map<String, String> map = MAPPER.readValue(result,
                                new TypeReference<Map<String, String>>() {
                                });
                        Map<String, String> cookies = new HashMap<>(20);

                        for(Map.Entry<String, String> entry : map.entrySet()) {
                            // Only a trailing "; secure" is stripped, e.g. "v; Path=/; secure"
                            // becomes "v; Path=/". A null value throws here and fails the promise.
                            String cookieValue = entry.getValue().replaceAll("; secure$", ""); // Remove secure appending
                            cookies.put(entry.getKey(), cookieValue);
                        }

                        promise.succeed(cookies);
                    }
                } catch (Exception e) {
                    promise.fail(e);
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                promise.fail(exception);
            }

            @Override
            public void onCancellation() {
                // Cancellation of the attribute lookup is passed through to the caller's future.
                promise.cancel();
            }
        });

        return promise;
    }

    /**
     * The intent must not be null; an intent with no action returns false.
     */
    public boolean isPrimaryAmazonAccountAddIntentAction(Intent intent) {
        return "com.amazon.dcp.sso.action.account.added".equals(intent.getAction());
    }

    public boolean isPrimaryAmazonAccountRemoveIntentAction(Intent intent) {
        return "com.amazon.dcp.sso.action.account.removed".equals(intent.getAction());
    }
}

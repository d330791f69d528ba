/*
 * Checks the rules under the account's tokens, each through a fake that answers on the calling
 * thread, so a future has finished by the time its call returns. The outcome helper turns any
 * AsyncFuture into a reference that holds either its value or its failure. The credentials and LWA
 * helpers build managers over overridden service clients whose answers are set by the test. The
 * sub-authenticator test runs against the loopback DeviceRegistrationService. The region test
 * registers one country value after another under the same account id.
 */
package com.amazon.cloud9.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.amazon.cloud9.auth.credentials.TokenCache;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.sso.DMSSubAuthenticator;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.NullMetricsFactory;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.DeviceDataStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.identity.auth.device.authorization.C9LwaClient;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.shared.APIListener;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceAsyncClient;
import com.amazonaws.services.securitytoken.model.AssumeRoleWithWebIdentityRequest;
import com.amazonaws.services.securitytoken.model.AssumeRoleWithWebIdentityResult;
import com.amazonaws.services.securitytoken.model.Credentials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The rules under the device account's tokens: waiting for cached tokens, credentials for a list of
 * roles, the LWA authorize-then-retry path, DMS refusals and the region of a country.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Value and failure share one reference, so callers tell them apart by type. A null reference
     * means the future has not finished yet. Reading it right after the call only works because
     * every fake here completes the future before returning.
     */
    private static <T> AtomicReference<Object> outcome(AsyncFuture<T> future) {
        final AtomicReference<Object> outcome = new AtomicReference<Object>();
        future.addListener(new AsyncFuture.AbstractListener<T>() {
            @Override
            public void onSuccess(T value) {
                outcome.set(value);
            }

            @Override
            public void onFailure(Throwable exception) {
                outcome.set(exception);
            }
        });
        return outcome;
    }

    @Test
    public void tokenCacheWaitsForEveryKey() {
        final TokenCache<String> cache = new TokenCache<String>(new NullMetricsFactory(), "LWAToken");
        // Waiting on the set {a, b} gives one future that must see both keys.
        final AtomicReference<Object> both = outcome(cache.await(new HashSet<String>(Arrays.asList("a", "b"))));
        cache.updateToken("a", "1");
        // Only key a has arrived, so the wait is still open and the reference still holds null.
        assertNull(both.get());
        cache.updateToken("b", "2");
        // With b in place the wait completes, and its value is the cache itself rather than a
        // token.
        assertEquals(cache, both.get());
        // A key that is already there completes a new wait at once.
        assertEquals(cache, outcome(cache.await("a")).get());
    }

    /** A security token service that refuses the roles named "refused". */
    private static Cloud9AWSCredentialsManager credentials() {
        // The overridden call answers through the handler before it returns. It returns a null
        // Future, so results reach the manager only through the handler.
        return new Cloud9AWSCredentialsManager(new Cloud9AWSCredentialsClient(
                new AWSSecurityTokenServiceAsyncClient(new AnonymousAWSCredentials()) {
                    @Override
                    public Future<AssumeRoleWithWebIdentityResult> assumeRoleWithWebIdentityAsync(
                            AssumeRoleWithWebIdentityRequest request,
                            AsyncHandler<AssumeRoleWithWebIdentityRequest, AssumeRoleWithWebIdentityResult> handler) {
                        // Any role whose ARN starts with "refused" fails, which lets one list mix
                        // refusals with successes.
                        if (request.getRoleArn().startsWith("refused")) {
                            handler.onError(new IllegalArgumentException(request.getRoleArn()));
                        } else {
                            // The access key id is "key-" plus the role ARN, so each credential
                            // shows which role produced it.
                            handler.onSuccess(request, new AssumeRoleWithWebIdentityResult().withCredentials(
                                    new Credentials().withAccessKeyId("key-" + request.getRoleArn())));
                        }
                        return null;
                    }
                }), new NullMetricsFactory());
    }

    @Test
    public void credentialsAreThoseOfTheRolesThatSucceed() {
        // Of the three roles, refused-1 fails and the other two succeed.
        final Object some = outcome(credentials().getCredentials("token", Arrays.asList("reader", "refused-1", "writer"))).get();
        // The result is a map keyed by role, and the refused role is dropped rather than failing
        // the whole call.
        assertEquals(new HashSet<String>(Arrays.asList("reader", "writer")), ((Map<?, ?>) some).keySet());
        assertEquals("key-writer", ((Credentials) ((Map<?, ?>) some).get("writer")).getAccessKeyId());
        // When every role is refused, the call fails with GetCredentialsFailureException instead
        // of returning an empty map.
        assertTrue(outcome(credentials().getCredentials("token", Arrays.asList("refused-1", "refused-2"))).get()
                instanceof GetCredentialsFailureException);
        // An empty role list fails with IllegalStateException, which is a separate case from all
        // roles being refused.
        assertTrue(outcome(credentials().getCredentials("token", new ArrayList<String>())).get()
                instanceof IllegalStateException);
    }

    /** A login client whose token calls answer in turn from the list: a token, null or an error. */
    private static LwaTokenManager lwa(final List<Object> tokens, final List<String> calls) {
        return new LwaTokenManager(new NullMetricsFactory(), new C9LwaClient(RuntimeEnvironment.getApplication()) {
            @Override
            public void getToken(String[] scopes, Metrics metrics, APIListener listener) {
                calls.add("getToken");
                // Answers are taken from the front of the list, one per getToken call. A test that
                // calls more often than it has answers fails with IndexOutOfBoundsException.
                final Object answer = tokens.remove(0);
                if (answer instanceof AuthError) {
                    listener.onError((AuthError) answer);
                } else {
                    final Bundle result = new Bundle();
                    // A null answer is stored as a null token string in an otherwise successful
                    // bundle.
                    result.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, (String) answer);
                    listener.onSuccess(result);
                }
            }

            @Override
            public void authorize(String[] scopes, Metrics metrics, APIListener listener) {
                // Authorizing always succeeds with an empty bundle, so only the later getToken
                // decides the outcome.
                calls.add("authorize");
                listener.onSuccess(new Bundle());
            }
        });
    }

    @Test
    public void lwaTokenAuthorizesOnceWhenTheGrantIsMissing() {
        final List<String> calls = new ArrayList<String>();
        final AuthError invalidGrant = new AuthError("no grant", AuthError.ERROR_TYPE.ERROR_INVALID_GRANT);
        // The first getToken fails with an invalid grant, an authorize runs, and the second
        // getToken returns the token.
        assertEquals("Atza|1", outcome(lwa(new ArrayList<Object>(Arrays.asList(invalidGrant, "Atza|1")), calls).getToken()).get());
        assertEquals(Arrays.asList("getToken", "authorize", "getToken"), calls);

        // No token even after authorizing is an error, not another round.
        calls.clear();
        // Both answers are null, so the retry after authorizing still gets no token.
        final Object noToken = outcome(lwa(new ArrayList<Object>(Arrays.asList(null, null)), calls).getToken()).get();
        // The manager reports ERROR_UNKNOWN, and the call list shows a single authorize with no
        // further round.
        assertEquals(AuthError.ERROR_TYPE.ERROR_UNKNOWN, ((AuthError) noToken).getType());
        assertEquals(Arrays.asList("getToken", "authorize", "getToken"), calls);

        // Other errors fail at once.
        calls.clear();
        final AuthError io = new AuthError("offline", AuthError.ERROR_TYPE.ERROR_IO);
        // An I/O error comes back as the same AuthError instance, and nothing is authorized.
        assertEquals(io, outcome(lwa(new ArrayList<Object>(Arrays.asList(io)), calls).getToken()).get());
        assertEquals(Arrays.asList("getToken"), calls);
    }

    @Test
    public void subAuthenticatorAnswersKnownTokenTypesAndUpdatesWithStoredCredentials() throws Exception {
        // Creating the service sets the dms.url property, and try-with-resources stops the server
        // and clears the property even if an assertion fails.
        try (DeviceRegistrationService dms = new DeviceRegistrationService()) {
            final DMSSubAuthenticator subAuthenticator = new DMSSubAuthenticator(RuntimeEnvironment.getApplication(), "A2");
            final Account account = new Account("someone@example.com", "com.amazon.account");
            // This one map backs every authenticator built below, so tokens stored in one call are
            // visible to the next.
            final Map<String, String> tokens = new HashMap<String, String>();
            final AccountRegistrationJobTest.Response first = new AccountRegistrationJobTest.Response();
            subAuthenticator.getAuthToken(first, account, DMSSubAuthenticator.TOKEN_TYPE_APP_ADP_TOKEN, null, dms.authenticator(tokens));
            // "adp-1" is the token the service gives the first serial it registers.
            assertEquals("adp-1", first.result.getString("authtoken"));

            // An unknown token type gets no answer at all.
            final AccountRegistrationJobTest.Response unknown = new AccountRegistrationJobTest.Response();
            subAuthenticator.getAuthToken(unknown, account, "com.amazon.cloud9.tokens.other", null, dms.authenticator(tokens));
            // No result and an error code of 0 mean the response object was never called back.
            assertNull(unknown.result);
            assertEquals(0, unknown.errorCode);

            // An update without stored credentials fails with the token cache's error.
            final AccountRegistrationJobTest.Response update = new AccountRegistrationJobTest.Response();
            subAuthenticator.updateAuthToken(update, account, DMSSubAuthenticator.TOKEN_TYPE_APP_ADP_TOKEN, null, dms.authenticator(tokens));
            // The update is answered with AccountManager's bad-authentication code.
            assertEquals(AccountManager.ERROR_CODE_BAD_AUTHENTICATION, update.errorCode);
        }
    }

    @Test
    public void regionFollowsTheCountryOfResidence() throws Exception {
        AccountRegistrationHelper.initialize(RuntimeEnvironment.getApplication());
        final AccountRegistrationHelper helper = AccountRegistrationHelper.getInstance();
        // The helper is initialized and given its stores before any CORRegionProvider reads
        // through it.
        helper.onCreate(new MAPAccountManager(RuntimeEnvironment.getApplication()), new TokenManagement(RuntimeEnvironment.getApplication()),
                DeviceDataStore.getInstance(RuntimeEnvironment.getApplication()), CustomerAttributeStore.getInstance(RuntimeEnvironment.getApplication()));
        final Map<String, Regions> expected = new HashMap<String, Regions>();
        expected.put("DE", Regions.EU_WEST_1);
        expected.put("GB", Regions.EU_WEST_1);
        // Lower-case "de" maps to US_EAST_1, unlike "DE", which shows the country match is
        // case-sensitive and that an unmatched value falls back to US_EAST_1.
        expected.put("de", Regions.US_EAST_1);
        expected.put("US", Regions.US_EAST_1);
        for (Map.Entry<String, Regions> country : expected.entrySet()) {
            final Bundle values = new Bundle();
            values.putString("COR", country.getKey());
            // Each pass registers the same account id again with a new COR value, so every
            // provider reads only the current value.
            MAPAccountManager.registerAccountForTest("amzn1.account.REGION", values);
            // The country is the assertion message, so a failure names the case.
            assertEquals(country.getKey(), country.getValue(), new CORRegionProvider(helper).call());
        }
        MAPAccountManager.registerAccountForTest("amzn1.account.REGION", new Bundle());
        try {
            new CORRegionProvider(helper).call();
            // This AssertionError is not an UndeterminedRegionException, so the catch below does
            // not swallow it.
            throw new AssertionError("a missing country has no region");
        } catch (UndeterminedRegionException e) {
            assertTrue(e.getMessage().contains("unable to determine region"));
        }
    }
}

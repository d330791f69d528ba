/*
 * Runs the device account's lifecycle through a started browser, with MAPAccountManager's test
 * registration and broadcasts driving the account state. A broadcast after registration makes
 * AccountRegistrationManager report the account, set cookies from the account's JSON cookie map
 * and fill the LWA and STS token caches. The STS credentials then sign a POST sent to a local
 * DeviceRegistrationService, whose recorded headers are checked against SigV4 form. A second
 * DeviceRegistrationService backs the bound sub-authenticator, which registers the device, refuses
 * a repeat registration and deregisters when the account is removed. Response captures each
 * sub-authenticator answer so it can be read right after the call.
 */
package com.amazon.cloud9.auth;

import static com.amazon.cloud9.Browsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.amazon.android.webkit.AmazonCookieManager;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.auth.credentials.RawToken;
import com.amazon.cloud9.auth.credentials.TokenCaches;
import com.amazon.cloud9.event.CorPfmHasChangedEvent;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.cloud9.sso.DMSSubAuthenticator;
import com.amazon.cloud9.sso.DMSSubAuthenticatorService;
import com.amazon.dcp.sso.AbstractSubAuthenticator;
import com.amazon.dcp.sso.ISubAuthenticatorResponse;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.http.HttpMethodName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The device account's registration and deregistration, its tokens and signed
 * requests, from the started browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountRegistrationJobTest {

    /** The answer that a sub-authenticator sends to the device's account service. */
    static final class Response implements ISubAuthenticatorResponse {
        /**
         * The last bundle passed to onResult; it stays null until one arrives, so an answer sent
         * only through onError would make the reads below fail.
         */
        Bundle result;
        /**
         * The last code passed to onError, zero until then; the message is not kept.
         */
        int errorCode;

        @Override
        public void onResult(Bundle result) {
            this.result = result;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
        }
    }

    @Test
    public void registersTheAccountGetsItsTokensSignsRequestsAndDeregisters() throws Exception {
        // The client config turns token refresh on; the device starts signed out.
        ShadowSystemProperties.override("cloud9_experiment_enableAuth", "ON");
        // Registering with no account id leaves the device signed out at start.
        MAPAccountManager.registerAccountForTest(null, null);
        Browsers.start("https://www.example.com/");
        final AccountRegistrationManager accounts = AccountRegistrationManager.getInstance();
        // The manager must finish reading the registration status first, or a false isRegistered
        // would not yet mean signed out.
        await(accounts::hasRetrievedRegistrationStatus);
        assertFalse(accounts.isRegistered());
        // Without a registered account, asking for the authentication method factory throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, accounts::getAuthenticationMethodFactory);

        // An account is added: the browser registers, reads the device type and sets the cookies.
        final Bundle values = new Bundle();
        // The bundle is the account data the browser reads: the device type, the LWA token and a
        // JSON object mapping origins to cookie strings.
        values.putString("DeviceType", "A2TABLET");
        values.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, "Atza|lwa-token");
        values.putString("com.amazon.dcp.sso.token.cookie.xmainAndXabcCookies",
                "{\"https://www.amazon.com\":\"x-main=main; secure\",\"https://www.amazon.de\":\"x-acbde=de\"}");
        MAPAccountManager.registerAccountForTest("amzn1.account.TEST", values);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.amazon.dcp.sso.action.account.added"));
        await(accounts::isRegistered);
        assertEquals("A2TABLET", accounts.getDeviceType());
        final AmazonCookieManager cookies = AmazonWebKitFactories.getDefaultFactory().getCookieManager();
        // Once the .de cookie shows, the .com cookie is asserted at once; getCookie gives back
        // only name=value, without the secure attribute.
        await(() -> "x-acbde=de".equals(cookies.getCookie("https://www.amazon.de")));
        assertEquals("x-main=main", cookies.getCookie("https://www.amazon.com"));

        // A change of the account's country or marketplace reaches the browser's listeners.
        final boolean[] marketplaceChanged = {false};
        // A one-element array lets the listener lambda set a flag that the test can poll.
        BrowserApplication.fromAndroidContext(RuntimeEnvironment.getApplication()).getEventManager()
                .register(CorPfmHasChangedEvent.Listener.class, () -> marketplaceChanged[0] = true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.amazon.dcp.sso.action.account.cor_pfm.changed"));
        await(() -> marketplaceChanged[0]);

        // The registration refreshes the tokens: the account's LWA token, then the role's
        // credentials, which sign a request.
        final String role = IAMRole.CLOUDSYNC.getRoleArn();
        // Waiting on the role's STS credentials, which come after the LWA token, leaves both
        // caches filled; the LWA token is cached under global.lwa.
        await(() -> TokenCaches.getStsTokenCache().getToken(role) != null);
        assertEquals("Atza|lwa-token", TokenCaches.getLwaTokenCache().getToken("global.lwa"));
        final RawToken credentials = TokenCaches.getStsTokenCache().getToken(role);
        // try-with-resources closes the local service once the signed request has been checked.
        try (DeviceRegistrationService service = new DeviceRegistrationService()) {
            // The builder signs for the execute-api service with AWS4Signer and credentials drawn
            // for the role, and connects through the service's plain connections.
            final SignedHttpUrlConnectionBuilder<Void> builder = new SignedHttpUrlConnectionBuilder<Void>(
                    "execute-api", new Uri.Builder(), new AWS4Signer(), new Cloud9AWSCredentialsProvider(role),
                    service.plainConnections());
            builder.withAddress(new InetSocketAddress("localhost", service.port()))
                    .withHttpMethod(HttpMethodName.POST)
                    .withResourcePath("getNavigationPredictions")
                    .build()
                    .sendPostRequestForBytes("{}".getBytes(StandardCharsets.UTF_8));
            final Map<String, String> request = service.lastRequest;
            // The service records the request as the path, a space, then the body.
            assertEquals("/getNavigationPredictions {}", request.get("request"));
            final String authorization = request.get("Authorization");
            // A SigV4 header reads Credential=accessKey/date/region/service/aws4_request, then
            // SignedHeaders in sorted lowercase order, then Signature, so these checks tie it to
            // the cached access key, us-east-1, execute-api and a signed security token header.
            assertTrue(authorization, authorization.startsWith("AWS4-HMAC-SHA256 Credential=" + credentials.accessKeyId + "/"));
            assertTrue(authorization, authorization.contains("/us-east-1/execute-api/aws4_request, "
                    + "SignedHeaders=host;x-amz-content-sha256;x-amz-date;x-amz-security-token, Signature="));
            // Temporary credentials need their session token sent in its own header, which must
            // equal the cached one.
            assertEquals(credentials.sessionToken, request.get("X-amz-security-token"));
        }

        try (DeviceRegistrationService dms = new DeviceRegistrationService()) {
            // The device's account service binds the sub-authenticator and asks it for the
            // device's credentials: it registers the device and keeps every token.
            final IBinder binder = Robolectric.buildService(DMSSubAuthenticatorService.class).create().get()
                    .onBind(new Intent("com.amazon.dcp.sso.AccountSubAuthenticator"));
            final AbstractSubAuthenticator subAuthenticator =
                    (AbstractSubAuthenticator) binder.queryLocalInterface(AbstractSubAuthenticator.DESCRIPTOR);
            final Account account = new Account("someone@example.com", "com.amazon.account");
            final Map<String, String> tokens = new HashMap<String, String>();
            final Response registered = new Response();
            // Asking for the ADP token registers the device with dms; the tokens map receives the
            // other tokens, here the private key and the device type.
            subAuthenticator.getAuthToken(registered, account, DMSSubAuthenticator.TOKEN_TYPE_APP_ADP_TOKEN, null,
                    dms.authenticator(tokens));
            assertEquals("adp-1", registered.result.getString("authtoken"));
            assertEquals("key-1", tokens.get(DMSSubAuthenticator.TOKEN_TYPE_APP_PRIVATE_KEY));
            assertEquals("A2TABLET", tokens.get(DMSSubAuthenticator.TOKEN_TYPE_APP_DEVICE_TYPE));

            // The service refuses to register the same device a second time.
            final Response refused = new Response();
            // The repeat registration is refused through onResult rather than onError: the bundle
            // carries the already-registered error code and no authtoken.
            subAuthenticator.getAuthToken(refused, account, DMSSubAuthenticator.TOKEN_TYPE_APP_DSN, null,
                    dms.authenticator(new HashMap<String, String>()));
            assertEquals(DMSSubAuthenticator.DMS_EXCHANGE_ERROR_DEVICE_ALREADY_REGISTERED,
                    refused.result.getInt(DMSSubAuthenticator.KEY_DMS_ERROR_CODE));
            assertFalse(refused.result.containsKey("authtoken"));

            // Removing the account is allowed at once and deregisters the device with its token.
            final AccountManager accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
            // The account and its tokens go into the shadowed AccountManager so that removal can
            // find the ADP token to deregister with.
            shadowOf(accountManager).addAccount(account);
            for (Map.Entry<String, String> token : tokens.entrySet()) {
                accountManager.setAuthToken(account, token.getKey(), token.getValue());
            }
            final Response removal = new Response();
            // Removal is allowed at once, while deregistration is seen only later, so the call
            // list is polled for the deregister request with adp-1 and deleteContent false.
            subAuthenticator.getAccountRemovalAllowed(removal, account);
            assertTrue(removal.result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
            await(() -> dms.calls.contains("/deregisterDevice adp-1 {\"deleteContent\":false}"));
        }
    }
}

/*
 * Gets and refreshes device credentials for an account through a sub-authenticator framework, and
 * stores them as four named tokens. getAuthToken sends a device-registration request that uses an
 * exchange token through the account authenticator, parses the raw reply itself and passes it to
 * onCredentialsReceived. updateAuthToken first loads the current ADP token and private key into a
 * TokenCache, then sends an update request on a background AsyncTask, and its reply takes the same
 * onCredentialsReceived path. That path stores all four tokens and then reads the requested one
 * back to answer. getAccountRemovalAllowed always allows removal and, when an ADP token is cached,
 * starts a deregister request whose outcome is only logged.
 */
package com.amazon.cloud9.sso;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import com.AmazonDevice.Authentication.AmazonWebserviceCall;
import com.AmazonDevice.Authentication.AmazonWebserviceCaller;
import com.AmazonDevice.Authentication.DefaultAmazonWebserviceCallListener;
import com.AmazonDevice.Authentication.DeregisterDeviceError;
import com.AmazonDevice.Authentication.DeregisterDeviceRequest;
import com.AmazonDevice.Authentication.DeregisterDeviceResponse;
import com.AmazonDevice.Authentication.DeregisterDeviceResponseParser;
import com.AmazonDevice.Authentication.IAmazonWebserviceCallListener;
import com.AmazonDevice.Authentication.ITokenAuthProvider;
import com.AmazonDevice.Authentication.RegisterDeviceError;
import com.AmazonDevice.Authentication.RegisterDeviceRequest;
import com.AmazonDevice.Authentication.RegisterDeviceResponse;
import com.AmazonDevice.Authentication.RegisterDeviceResponseParser;
import com.AmazonDevice.Authentication.UpdateDeviceCredentialsRequest;
import com.AmazonDevice.Authentication.UpdateDeviceCredentialsResponseParser;
import com.AmazonDevice.Common.ParseError;
import com.AmazonDevice.Common.SoftwareVersions;
import com.AmazonDevice.Common.WebRequest;
import com.AmazonDevice.Common.WebResponseHeaders;
import com.AmazonDevice.Common.WebResponseParser;
import com.amazon.dcp.sso.AbstractSubAuthenticator;
import com.amazon.dcp.sso.IAmazonAccountAuthenticator;
import com.amazon.dcp.sso.ISubAuthenticatorResponse;
import com.amazon.dcp.sso.IWebserviceCallback;
import com.amazon.dcp.sso.TokenCache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DMSSubAuthenticator extends AbstractSubAuthenticator
{
    private static final Logger LOG = LoggerFactory.getLogger(DMSSubAuthenticator.class);

    /**
     * Every token type handled here shares this prefix. The four names built from it are the keys
     * used to store results and also decide which requests this class accepts.
     */
    public static final String TOKEN_TYPE_APP_PREFIX = "com.amazon.cloud9.tokens";
    public static final String TOKEN_TYPE_APP_DEVICE_TYPE = TOKEN_TYPE_APP_PREFIX + ".device_type";
    public static final String TOKEN_TYPE_APP_DSN = TOKEN_TYPE_APP_PREFIX + ".dsn";
    public static final String TOKEN_TYPE_APP_ADP_TOKEN = TOKEN_TYPE_APP_PREFIX +".adp_token";
    public static final String TOKEN_TYPE_APP_PRIVATE_KEY = TOKEN_TYPE_APP_PREFIX +".private_key";

    // An AsyncTask can only be executed once, so every call gets its own task
    private AsyncTask<AmazonWebserviceCall, Void, Void> newAsyncCall()
    {
        // The task runs the call on a background thread. doInBackground reads only the first
        // argument, so execute needs at least one call, and any extra calls are ignored.
        return new AsyncTask<AmazonWebserviceCall, Void, Void>()
        {
            @Override
            protected Void doInBackground(AmazonWebserviceCall... calls)
            {
                calls[0].call();
                return null;
            }
        };
    }

    // DMS hardcodes only these token types
    private static final List<String> DMS_TOKEN_TYPES;
    static
    {
        // Fixed-size list built once. getAuthToken and updateAuthToken check membership here and
        // only log an error for any other type.
        DMS_TOKEN_TYPES = Arrays.asList(
                TOKEN_TYPE_APP_ADP_TOKEN,
                TOKEN_TYPE_APP_PRIVATE_KEY,
                TOKEN_TYPE_APP_DEVICE_TYPE,
                TOKEN_TYPE_APP_DSN);

    }

    /**
     * Custom error codes sent in result bundles under KEY_DMS_ERROR_CODE, not through onError.
     * Codes 100 to 103 cover registration and authentication failures, and 104 is defined further
     * below.
     */
    public static final int DMS_EXCHANGE_ERROR_CUSTOMER_NOT_FOUND = 100;
    public static final int DMS_EXCHANGE_ERROR_DEVICE_ALREADY_REGISTERED = 101;
    public static final int DMS_EXCHANGE_ERROR_DUPLICATE_DEVICE_NAME = 102;
    public static final int DMS_EXCHANGE_ERROR_AUTHENTICATION_FAILED = 103;

    /**
     * Bundle keys for the custom code and message written by buildSubAuthenticatorErrorBundle.
     */
    public static final String KEY_DMS_ERROR_CODE = "com.amazon.cloud9.ErrorCode";
    public static final String KEY_DMS_ERROR_MESSAGE = "com.amazon.cloud9.ErrorMessage";

    // Added for cases where there should be a valid requested token type, but for some
    // reason there isn't. This shouldn't ever happen.
    public static final int DMS_EXCHANGE_ERROR_UNKNOWN_FAILURE = 104;

    /**
     * Hardware serial from the platform, read once at class load. It is sent as the device serial
     * number in registration and stored as the DSN token.
     */
    public final static String DMS_DEVICE_SERIAL_NUMBER = Build.SERIAL;

    /**
     * Device type sent with registration and stored as the device-type token. It is set once, by
     * the constructor.
     */
    public final String dmsDeviceType;

    public DMSSubAuthenticator(Context c, String deviceType)
    {
        super(c);
        dmsDeviceType = deviceType;
    }

    /**
     * A request of any of the four known token types starts a full registration exchange that
     * stores all four tokens, and the requested token is then read back. Network, bad-response and
     * bad-request failures go to onError with platform error codes, while an authentication
     * failure is sent as a result bundle with code 103. If the remote call itself throws, the
     * exception is only logged.
     */
    @Override
    public void getAuthToken(
            final ISubAuthenticatorResponse subAuthenticatorResponse,
            final Account account,
            final String authTokenType,
            Bundle options,
            final IAmazonAccountAuthenticator authenticator)
    {
        if (DMS_TOKEN_TYPES.contains(authTokenType))
        {
            WebRequest exchangeTokenRequest = buildDMSExchangeTokenRequest();
            IWebserviceCallback callback = new IWebserviceCallback.Stub()
            {
                @Override
                public void onResponseReceived(long httpResponseCode, Map responseHeaders, byte[] body) throws RemoteException
                {
                    // The reply arrives as a raw status code, headers and body, so it is parsed
                    // here. A null parse result is handled in onCredentialsReceived.
                    RegisterDeviceResponse credentialResponse
                        = parseDMSExchangeTokenResponse(httpResponseCode, responseHeaders, body);

                    onCredentialsReceived(subAuthenticatorResponse, authenticator, authTokenType, credentialResponse);
                }

                @Override
                public void onNetworkError() throws RemoteException
                {
                    subAuthenticatorResponse.onError(
                            android.accounts.AccountManager.ERROR_CODE_NETWORK_ERROR,
                            "Network error");
                }

                @Override
                public void onAuthenticationFailed() throws RemoteException
                {
                    Bundle result = buildSubAuthenticatorErrorBundle(
                            DMS_EXCHANGE_ERROR_AUTHENTICATION_FAILED,
                            "Authentication error during register");

                    subAuthenticatorResponse.onResult(result);
                }

                @Override
                public void onBadResponse() throws RemoteException
                {
                    subAuthenticatorResponse.onError(
                            android.accounts.AccountManager.ERROR_CODE_INVALID_RESPONSE,
                            "Received bad response");
                }

                @Override
                public void onInvalidRequest() throws RemoteException
                {
                    subAuthenticatorResponse.onError(
                            android.accounts.AccountManager.ERROR_CODE_BAD_REQUEST,
                            "Bad request");
                }
            };

            try
            {
                // The URL, verb, headers and body are passed separately so the authenticator can
                // send the request itself. The header map is copied out of the WebRequest by
                // index.
                authenticator.callGetCredentialsWebservice(
                        Uri.parse(exchangeTokenRequest.getUrl()),
                        exchangeTokenRequest.getVerbAsString(),
                        buildHeaderMapForRequest(exchangeTokenRequest),
                        exchangeTokenRequest.getBodyBytes(),
                        callback);
            }
            catch (RemoteException re)
            {
                LOG.error("RemoteException calling AmazonAccountAuthenticator.callGetCredentialsWebservice");
            }
        }
        else
        {
            LOG.error("Unrecognized token type");
        }
    }

    /**
     * Writes all four tokens whatever type was requested: the ADP token and private key come from
     * the reply, and the device type and serial come from this instance and the platform. It must
     * run before buildSubAuthenticatorResponseBundle, which reads the requested token back from
     * the authenticator.
     */
    private void storeTokens(final IAmazonAccountAuthenticator authenticator, final RegisterDeviceResponse credentialResponse)
            throws RemoteException
    {
        authenticator.storeToken(TOKEN_TYPE_APP_ADP_TOKEN, credentialResponse.getAdpToken());
        authenticator.storeToken(TOKEN_TYPE_APP_PRIVATE_KEY, credentialResponse.getPrivateKey());
        authenticator.storeToken(TOKEN_TYPE_APP_DEVICE_TYPE, dmsDeviceType);
        authenticator.storeToken(TOKEN_TYPE_APP_DSN, DMS_DEVICE_SERIAL_NUMBER);
    }

    /**
     * Answers with the requested token by peeking it from the authenticator rather than taking it
     * from the reply, so all four types are handled the same way. A RemoteException leaves the
     * token null, and like a missing token this gives an error bundle with code 104. Otherwise the
     * bundle holds the token under the key "authtoken".
     */
    private Bundle buildSubAuthenticatorResponseBundle(IAmazonAccountAuthenticator authenticator, String authTokenType)
    {
        Bundle result = new Bundle();
        String authtoken = null;

        try
        {
            authtoken = authenticator.peekAuthToken(authTokenType);
        } catch (RemoteException e) {
            LOG.error("peekAuthToken threw RemoteException");
        }

        if (authtoken == null)
        {
            String errorMsg = "Requested token type was not found in authenticator cache.";
            LOG.error(errorMsg);
            result = buildSubAuthenticatorErrorBundle(DMS_EXCHANGE_ERROR_UNKNOWN_FAILURE, errorMsg);
        }
        else
        {
            result.putString("authtoken", authtoken);
        }

        return result;
    }

    /**
     * Error bundles are delivered through onResult, so the caller receives them as a result
     * carrying the custom code and message.
     */
    private Bundle buildSubAuthenticatorErrorBundle(int errorCode, String errorMessage)
    {
        Bundle result = new Bundle();
        result.putInt(KEY_DMS_ERROR_CODE, errorCode);
        result.putString(KEY_DMS_ERROR_MESSAGE, errorMessage);
        return result;
    }

    /**
     * Shared end point of the get and update paths. A null parse result becomes an
     * invalid-response error, and a reply carrying an error is translated by
     * reportDMSRegistrationError. Only a reply without an error stores the tokens and answers with
     * the requested one. A RemoteException from the store or response calls propagates to the
     * caller.
     */
    private void onCredentialsReceived(
            final ISubAuthenticatorResponse subAuthenticatorResponse,
            final IAmazonAccountAuthenticator authenticator,
            final String authTokenType,
            final RegisterDeviceResponse credentialsResponse) throws RemoteException
    {
        if (credentialsResponse == null)
        {
            subAuthenticatorResponse.onError(
                    android.accounts.AccountManager.ERROR_CODE_INVALID_RESPONSE,
                    "Could not parse response");
        }
        else
        {
            RegisterDeviceError error = credentialsResponse.getError();
            if (error != null)
            {
                reportDMSRegistrationError(subAuthenticatorResponse, error);
            }
            else
            {
                storeTokens(authenticator, credentialsResponse);

                Bundle result = buildSubAuthenticatorResponseBundle(authenticator, authTokenType);

                subAuthenticatorResponse.onResult(result);
            }
        }
    }

    /**
     * Refreshes credentials for an account that already holds them.
     * invokeWebRequestWithFetchedTokens loads the ADP token and private key into a TokenCache so
     * the update request can be signed, then sends it in the background. Each listener method
     * catches RemoteException itself, so a response object that has gone away is only logged.
     */
    @Override
    public void updateAuthToken(
            final ISubAuthenticatorResponse subAuthenticatorResponse,
            final Account account,
            final String authTokenType,
            Bundle options,
            final IAmazonAccountAuthenticator authenticator)
    {
        if (LOG.isDebugEnabled()) {
            LOG.debug("UpdateAuthToken has been called in the sub authenticator");
        }

        if (DMS_TOKEN_TYPES.contains(authTokenType))
        {
            // DMS annoyingly uses the same response type for update credentials.
            // So the response type used in getAuthToken is also used in updateAuthToken.
            final UpdateDeviceCredentialsRequest requestParameters;
            DefaultAmazonWebserviceCallListener callback2;

            // No parameters are set on this request; the only per-account input is the token
            // provider built from the cache below.
            requestParameters = new UpdateDeviceCredentialsRequest();
            callback2 = new DefaultAmazonWebserviceCallListener()
            {
                @Override
                public void onNetworkFailure() {
                    try {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Update SubAuthenticator Credentials onNetworkFailure");
                        }
                        subAuthenticatorResponse.onError(
                            android.accounts.AccountManager.ERROR_CODE_NETWORK_ERROR,
                            "Network failure");
                    }
                    catch (RemoteException ioe) {
                        LOG.error("RemoteException during network failure callback for updateCredentials");
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    try {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Update SubAuthenticator Credentials onAuthenticationFailed");
                        }

                        // As in getAuthToken, an authentication failure is reported as a result
                        // bundle with code 103, not through onError.
                        Bundle result = buildSubAuthenticatorErrorBundle(
                                DMS_EXCHANGE_ERROR_AUTHENTICATION_FAILED,
                                "Authentication error during update credentials");

                        subAuthenticatorResponse.onResult(result);
                    }
                    catch (RemoteException ioe) {
                        LOG.error("RemoteException during authentication failure callback for updateCredentials");
                    }
                }

                @Override
                public void onParseError(ParseError error) {
                    try {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Update SubAuthenticator Credentials onParseError");
                        }
                        subAuthenticatorResponse.onError(
                            android.accounts.AccountManager.ERROR_CODE_INVALID_RESPONSE,
                            "Received bad response");
                    }
                    catch (RemoteException ioe) {
                        LOG.error("RemoteException during invalid response callback for updateCredentials");
                    }
                }

                @Override
                public void onResponseComplete(Object response) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Update credential request succeeded");
                    }
                    try {
                        // The cast lets the update reply reuse onCredentialsReceived, so a
                        // successful update also rewrites all four stored tokens.
                        RegisterDeviceResponse updateCredsResponse = (RegisterDeviceResponse)response;
                        onCredentialsReceived(subAuthenticatorResponse, authenticator, authTokenType,
                                updateCredsResponse);
                    }
                    catch (RemoteException ioe) {
                        LOG.error("RemoteException during update credentials call");
                    }
                }
            };

            // A new cache for each call, bound to this account. fetchTokens fills it before the
            // request is sent.
            TokenCache authTokenFetcher = new TokenCache(mContext, account);
            invokeWebRequestWithFetchedTokens(
                    requestParameters.getWebRequest(),
                    new UpdateDeviceCredentialsResponseParser(),
                    callback2,
                    authTokenFetcher,
                    subAuthenticatorResponse);
        }
        else
        {
            LOG.error("Unrecognized token type");
        }
    }

    /**
     * Removal is always allowed and answered at once. Deregistration runs in the background only
     * when the account has a cached ADP token, and its result never changes the answer. A null
     * account skips deregistration.
     */
    @Override
    public void getAccountRemovalAllowed(ISubAuthenticatorResponse response, Account account)
    {
        AccountManager am = AccountManager.get(mContext);
        String adpToken = null;
        if (account != null)
        {
            // This only peeks the cache and fetches nothing, so an account without a cached ADP
            // token is removed with no deregister request.
            adpToken = am.peekAuthToken(account, TOKEN_TYPE_APP_ADP_TOKEN);
            if (adpToken != null)
            {
                startDeregister(account);
            }
        }
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        try
        {
            response.onResult(result);
        }
        catch (RemoteException e)
        {
            LOG.error("Response object went away...");
        }
    }

    /**
     * Sends a deregister request marked as not having deleted content, signed with tokens read
     * from a new TokenCache for the account. Unlike updateAuthToken it does not call fetchTokens
     * first, because the provider reads straight from the cache. Every outcome, success included,
     * is only logged at debug level.
     */
    private void startDeregister(Account account)
    {
        LOG.warn("start Deregister SubAuthenticator");
        final DeregisterDeviceRequest requestParameters;
        DefaultAmazonWebserviceCallListener callback2;

        requestParameters = new DeregisterDeviceRequest();
        requestParameters.setDidDeleteContent(false);
        callback2 = new DefaultAmazonWebserviceCallListener()
        {
            @Override
            public void onNetworkFailure()
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("Deregister SubAuthenticator onNetworkFailure");
                }
            }

            @Override
            public void onAuthenticationFailed()
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("Deregister SubAuthenticator onAuthenticationFailed");
                }
            }

            @Override
            public void onParseError(ParseError error)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("Deregister SubAuthenticator onParseError");
                }
            }

            @Override
            public void onResponseComplete(Object response)
            {
                // A null response is logged. An error of type DeregisterDeviceErrorTypeFailed and
                // any other error differ only in their debug message.
                DeregisterDeviceResponse deregisterResponse = (DeregisterDeviceResponse) response;
                if (deregisterResponse == null)
                {
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug("Deregister SubAuthenticator response is null");
                    }
                }
                else
                {
                    DeregisterDeviceError error = deregisterResponse.getError();
                    if (error != null)
                    {
                        switch (error.getType())
                        {
                            case DeregisterDeviceErrorTypeFailed:
                                if (LOG.isDebugEnabled())
                                {
                                    LOG.debug("Deregister SubAuthenticator DeregisterDeviceErrorTypeFailed");
                                }
                                break;
                            default:
                                if (LOG.isDebugEnabled())
                                {
                                    LOG.debug("Deregister SubAuthenticator error");
                                }
                                break;
                        }
                    } else
                    {
                        if (LOG.isDebugEnabled())
                        {
                            LOG.debug("Deregister SubAuthenticator succeeded.");
                        }
                    }
                }
            }
        };
        TokenCache authTokenFetcher = new TokenCache(mContext, account);
        ITokenAuthProvider tokenProvider = getTokenAuthProvider(authTokenFetcher);
        invokeWebRequest(requestParameters.getWebRequest(), new DeregisterDeviceResponseParser(), callback2, tokenProvider);
    }

    /**
     * Loads the ADP token and private key into the cache and sends the request only when that
     * succeeds, so the provider from getTokenAuthProvider can read them. A failure with a code
     * goes to onError and a failure with a bundle goes to onResult, and in both cases no request
     * is sent.
     */
    protected void invokeWebRequestWithFetchedTokens(
            final WebRequest webRequest,
            final WebResponseParser responseParser,
            final IAmazonWebserviceCallListener listener,
            final TokenCache authTokenFetcher,
            final ISubAuthenticatorResponse response)
    {

        // Created before the fetch, but it reads the cache on each getter call, so it sees the
        // tokens fetched below.
        final ITokenAuthProvider tokenAuthProvider = getTokenAuthProvider(authTokenFetcher);
        authTokenFetcher.fetchTokens(new String[]{TOKEN_TYPE_APP_ADP_TOKEN, TOKEN_TYPE_APP_PRIVATE_KEY}, new TokenCache.Listener()
        {
            @Override
            public void success()
            {
                invokeWebRequest(webRequest, responseParser, listener, tokenAuthProvider);
            }

            @Override
            public void failure(String tokenName, int errorCode, String errorMessage)
            {
                try
                {
                    response.onError(errorCode, errorMessage);
                } catch (RemoteException ex)
                {
                    LOG.error("RemoteException during TokenCache Fetch Token callback for updateCredentials");
                }
            }

            @Override
            public void failure(String tokenName, Bundle errorBundle)
            {
                try
                {
                    response.onResult(errorBundle);
                } catch (RemoteException ex)
                {
                    LOG.error("RemoteException during TokenCache Fetch Token callback for updateCredentials");
                }
            }
        });


    }

    /**
     * Wraps the token provider in a new caller, creates the call and runs it on a new background
     * task, returning without waiting for the reply.
     */
    protected void invokeWebRequest(
            final WebRequest webRequest,
            final WebResponseParser responseParser,
            final IAmazonWebserviceCallListener listener,
            final ITokenAuthProvider tokenAuthProvider)
    {
        AmazonWebserviceCaller caller = new AmazonWebserviceCaller(tokenAuthProvider);
        AmazonWebserviceCall call = caller.createCall(webRequest, responseParser, listener);
        newAsyncCall().execute(call);
    }


    /**
     * Copies the request headers by index into a map sized to the header count. If a header name
     * repeats, only its last value is kept.
     */
    private Map buildHeaderMapForRequest(WebRequest registerWebRequest)
    {
        int numHeaders = registerWebRequest.getNumHeaders();
        Map<String, String> headerMap = new HashMap<String, String>(numHeaders);
        for (int i = 0; i < numHeaders; i++)
        {
            String headerName = registerWebRequest.getHeaderName(i);
            String headerValue = registerWebRequest.getHeaderValue(i);

            headerMap.put(headerName, headerValue);
        }
        return headerMap;
    }

    /**
     * Builds a registration request that uses an exchange token. It carries this instance's device
     * type, the platform serial, default software versions and a device-name template whose %...%
     * placeholders this code does not fill.
     */
    private WebRequest buildDMSExchangeTokenRequest()
    {
        RegisterDeviceRequest requestParameters = new RegisterDeviceRequest();

        requestParameters.setUseExchangeToken(true);

        requestParameters.setDeviceType(dmsDeviceType);

        requestParameters.setDeviceSerialNumber(DMS_DEVICE_SERIAL_NUMBER);

        requestParameters.setDesiredDeviceName("%FIRST_NAME%'s Cloud9 on Otter %DUPE_STRATEGY_2ND%");

        SoftwareVersions versions = new SoftwareVersions();

        requestParameters.setSoftwareVersions(versions);

        return requestParameters.getWebRequest();
    }

    /**
     * Drives the parser by hand in a fixed order: beginParse, then the whole body as one chunk if
     * the parser asks for a body, then endParse. The result may be null, and onCredentialsReceived
     * reports null as an unparseable reply.
     */
    private RegisterDeviceResponse parseDMSExchangeTokenResponse(
            long httpResponseCode,
            Map responseHeaders,
            byte[] body)
    {
        RegisterDeviceResponseParser parser = new RegisterDeviceResponseParser();

        WebResponseHeaders headers = buildWebResponseHeaders(httpResponseCode, responseHeaders);

        parser.beginParse(headers);
        if (parser.shouldParseBody())
        {
            parser.parseBodyChunk(body, body.length);
        }
        parser.endParse();

        RegisterDeviceResponse parsedResponse = parser.getParsedResponse();

        return parsedResponse;
    }

    /**
     * Rebuilds the parser's header object from the untyped map. The status code is set first, then
     * every entry is added with its key and value cast to String, so an entry that is not a String
     * throws ClassCastException.
     */
    private WebResponseHeaders buildWebResponseHeaders(long httpResponseCode, Map responseHeaders)
    {
        WebResponseHeaders headers = new WebResponseHeaders();
        Iterator itr = responseHeaders.entrySet().iterator();

        headers.setStatusCode(httpResponseCode);

        while (itr.hasNext())
        {
            Map.Entry pairs = (Map.Entry)itr.next();
            String key = (String)pairs.getKey();
            String value = (String)pairs.getValue();

            headers.addHeader(key, value);
        }
        return headers;
    }

    /**
     * Each getter reads the cache at call time rather than keeping values, so a provider created
     * before fetchTokens still returns the fetched ADP token and private key.
     */
    private ITokenAuthProvider getTokenAuthProvider(final TokenCache tokenCache)
    {
        return new ITokenAuthProvider()
        {
            @Override
            public String getToken()
            {
                return tokenCache.getToken(TOKEN_TYPE_APP_ADP_TOKEN);
            }

            @Override
            public String getPrivateKey()
            {
                return tokenCache.getToken(TOKEN_TYPE_APP_PRIVATE_KEY);
            }
        };
    }

    /**
     * Three known registration errors become result bundles with codes 100 to 102. Any other type
     * goes to onError as an invalid response and leaves result null, so onResult is skipped. For
     * example, DeviceAlreadyRegistered gives a bundle with code 101 and its message.
     */
    private void reportDMSRegistrationError(
            ISubAuthenticatorResponse subAuthenticatorResponse,
            RegisterDeviceError error) throws RemoteException
    {
        Bundle result = null;

        switch (error.getType())
        {
        case RegisterDeviceErrorTypeCustomerNotFound:
            result = buildSubAuthenticatorErrorBundle(
                    DMS_EXCHANGE_ERROR_CUSTOMER_NOT_FOUND,
                        "Invalid username or password");
            break;

        case RegisterDeviceErrorTypeDeviceAlreadyRegistered:
            result = buildSubAuthenticatorErrorBundle(
                    DMS_EXCHANGE_ERROR_DEVICE_ALREADY_REGISTERED,
                        "Device already registered to another user.");
            break;

        case RegisterDeviceErrorTypeDuplicateDeviceName:
            result = buildSubAuthenticatorErrorBundle(
                    DMS_EXCHANGE_ERROR_DUPLICATE_DEVICE_NAME,
                        "Duplicate device name");
            break;

        default:
            subAuthenticatorResponse.onError(
                    android.accounts.AccountManager.ERROR_CODE_INVALID_RESPONSE,
                    "Unrecognized error");
            break;
        }

        if (result != null)
        {
            subAuthenticatorResponse.onResult(result);
        }

    }
}

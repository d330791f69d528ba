/*
 * Obtains OAuth tokens for the current app in one of two ways. getToken vends an access token
 * directly for the device's directed id. authorize first asks TokenManagement for an access token,
 * then trades it for an authorization code and vends new tokens from that code. Every outcome of
 * both paths reaches the caller's listener through MetricsAPIListenerDecorator, which records
 * elapsed time and an error count and closes the Metrics before forwarding the result.
 */
package com.amazon.identity.auth.device.authorization;

import android.content.Context;
import android.os.Bundle;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.coral.metrics.Metrics;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.identity.auth.device.appid.AppIdentifier;
import com.amazon.identity.auth.device.appid.ThirdPartyAppIdentifier;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.endpoint.TokenVendor;
import com.amazon.identity.auth.device.shared.APIListener;

import java.io.IOException;

import javax.measure.unit.Unit;

public class C9LwaClient {
    private static final String ACCESS_CODE_KEY = "code";

    private final Context context;
    private final TokenManagement tokenManagement;
    private final AppInfo appInfo;
    private final TokenVendor tokenVendor;
    private final DirectedIdProvider directedIdWrapper;
    private final AuthorizationCodeProvider authCodeProvider;

    /**
     * The public constructor builds default collaborators; the package-private one below lets each
     * of them be supplied from outside, for example in tests.
     */
    public C9LwaClient(final Context context) {
        this(context, new TokenManagement(context), new ThirdPartyAppIdentifier(), new TokenVendor(), new DirectedIdProvider(), new AuthorizationCodeProvider(context));
    }

    C9LwaClient(final Context context, final TokenManagement tokenManagement, final AppIdentifier appIdentifier, final TokenVendor tokenVendor, final DirectedIdProvider directedIdWrapper, final AuthorizationCodeProvider authCodeProvider) {
        this.context = context;
        this.tokenManagement = tokenManagement;
        this.tokenVendor = tokenVendor;
        // App info is looked up once, from the context's own package name, and reused by every
        // later token request.
        this.appInfo = appIdentifier.getAppInfo(context.getPackageName(), context);
        this.directedIdWrapper = directedIdWrapper;
        this.authCodeProvider = authCodeProvider;
    }

    public void getToken(final String[] scopes, final Metrics metrics, final APIListener listener) {
        // Timing starts when the decorator is created, so the recorded duration covers the
        // directed id lookup and the vend call.
        final APIListener listener1 = new MetricsAPIListenerDecorator(listener, metrics, "LwaGetToken");
        try {
            // This runs on the calling thread, so the listener has been called by the time
            // getToken returns.
            final String accessToken = tokenVendor.vendToken(directedIdWrapper.getDirectedId(context), scopes, context, new Bundle(), appInfo);
            final Bundle tokenBundle = new Bundle();
            tokenBundle.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, accessToken);
            listener1.onSuccess(tokenBundle);

        } catch (final IOException e) {
            // Here an IOException is reported as ERROR_UNKNOWN, while the authorize path reports
            // it as ERROR_IO.
            listener1.onError(new AuthError("IOException getting ATZ token from MAP", e, AuthError.ERROR_TYPE.ERROR_UNKNOWN));
        } catch (AuthError e) {
            listener1.onError(e);
        }
    }

    public void authorize(final String[] scopes, final Metrics metrics, final APIListener listener) {
        final APIListener listener1 = new MetricsAPIListenerDecorator(listener, metrics, "LwaAuthorize");

        final Bundle getTokenOptions = new Bundle();
        getTokenOptions.putBoolean("com.amazon.identity.auth.device.api.TokenKeys.Options.ForceRefreshOAuthToken", false);

        final String directedID;
        try {
            directedID = directedIdWrapper.getDirectedId(context);
        } catch (AuthError ae) {
            listener1.onError(ae);
            // Returning here keeps the callback from being registered, so the listener and metrics
            // get exactly one outcome.
            return;
        }

        // The token result arrives later in AuthorizeCallback, which holds the already-wrapped
        // listener, so the timer spans the whole exchange up to the final vend.
        tokenManagement.getToken(directedID, "com.amazon.dcp.sso.token.oauth.amazon.access_token", getTokenOptions,
                new AuthorizeCallback(scopes, listener1, directedID));
    }

    private class AuthorizeCallback implements Callback {
        private final String[] scopes;
        private final APIListener listener;
        private final String directedID;

        public AuthorizeCallback(final String[] scopes, final APIListener listener, final String directedID) {
            this.scopes = scopes;
            this.listener = listener;
            this.directedID = directedID;
        }

        @Override
        public void onSuccess(final Bundle getTokenResult) {
            // A result bundle without value_key is treated as a failure rather than passed on as a
            // null token.
            final String atnToken = getTokenResult.getString("value_key");
            if (atnToken == null) {
                listener.onError(new AuthError("Unable to get ATN token from MAP", AuthError.ERROR_TYPE.ERROR_UNKNOWN));
            } else {
                try {
                    final Bundle response = authCodeProvider.getAccessCode(atnToken, scopes, appInfo);
                    // The code, redirect URI and scopes sent to the vendor come from the
                    // provider's response, not from the scopes the caller requested.
                    final Bundle result = tokenVendor.vendNewTokensFromCode(response.getString(ACCESS_CODE_KEY),
                            response.getString("redirectUri"), response.getStringArray("scope"), directedID, appInfo,
                            context);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    listener.onError(new AuthError("IOException when trying to vend tokens", e, AuthError.ERROR_TYPE.ERROR_IO));
                } catch (AuthError ae) {
                    listener.onError(ae);
                }
            }
        }

        @Override
        public void onError(final Bundle errorBundle) {
            // The contents of errorBundle are dropped; every failure from this step reaches the
            // listener as the same generic error.
            listener.onError(new AuthError("Error obtaining ATN token from MAP.", AuthError.ERROR_TYPE.ERROR_UNKNOWN));
        }
    }

    private static class MetricsAPIListenerDecorator implements APIListener {
        private final APIListener apiListener;
        private final Metrics metrics;
        private final String metricName;
        /**
         * Set when the decorator is built, so each wrapped call measures from its own start.
         */
        private final long startTime = System.nanoTime();

        public MetricsAPIListenerDecorator(final APIListener apiListener, final Metrics metrics, final String metricName) {
            this.apiListener = apiListener;
            this.metrics = metrics;
            this.metricName = metricName;
        }

        @Override
        public void onSuccess(final Bundle response) {
            metrics.addTime(metricName, System.nanoTime() - startTime, MetricsConstants.NANOSECONDS);
            // Recording 0 here and 1 on error gives every call a sample in the .error count, so
            // its average reads as the error rate.
            metrics.addCount(metricName + ".error", 0, Unit.ONE);
            // Timing is taken before the wrapped listener runs, so the listener's own work is not
            // part of the recorded duration.
            metrics.close();
            apiListener.onSuccess(response);
        }

        @Override
        public void onError(final AuthError e) {
            // Computed once so the overall timer and the per-exception timer record the same
            // duration.
            final long duration = System.nanoTime() - startTime;
            metrics.addTime(metricName, duration, MetricsConstants.NANOSECONDS);
            metrics.addCount(metricName + ".error", 1, Unit.ONE);
            // Adds a timer keyed by the exception's runtime class, for example
            // LwaGetToken.error.AuthError when a plain AuthError is passed.
            metrics.addTime(metricName + ".error." + e.getClass().getSimpleName(), duration, MetricsConstants.NANOSECONDS);
            metrics.close();
            apiListener.onError(e);
        }
    }
}

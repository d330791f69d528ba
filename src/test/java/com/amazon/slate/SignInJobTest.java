/*
 * Signs a test account in with a stored access token, starts the tablet browser, and asks its
 * SlateTokenManager for that account's token twice and then for an unknown account. Histograms and
 * closed native metrics show that the first request goes to the sign-in service, the second is
 * served from the cache, and the refusal carries an error code.
 */
package com.amazon.slate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import org.chromium.base.metrics.RecordHistogram;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The started browser's token manager asks the device sign-in service for the
 * signed-in account's access token, keeps it for the next ask, and reports the service's refusal
 * for an account that is not signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class SignInJobTest {
    /**
     * The bundle key under which the registered test account holds its access token.
     */
    static final String TOKEN_KEY = "com.amazon.dcp.sso.token.oauth.amazon.access_token";

    @After
    public void signOut() {
        // Clears the registered account so the next test starts signed out.
        MAPAccountManager.registerAccountForTest(null, null);
    }

    /** Answers kept in the order they came. */
    static class Answers implements Callback {
        final List<String> mTokens = new ArrayList<>();
        final List<Bundle> mErrors = new ArrayList<>();

        @Override
        public void onSuccess(Bundle result) {
            // Each success bundle carries the token under value_key.
            mTokens.add(result.getString("value_key"));
        }

        @Override
        public void onError(Bundle result) {
            mErrors.add(result);
        }
    }

    @Test
    public void theSignedInAccountsTokenIsFetchedOnceAndAnotherAccountIsRefused() {
        Bundle values = new Bundle();
        values.putString(TOKEN_KEY, "Atza|kite-token");
        MAPAccountManager.registerAccountForTest("amzn1.account.kite", values);
        SlateActivity activity = SlateHost.start("https://example.com/");
        SlateTokenManager tokens = activity.mSlateTokenManager;
        // Cleared after start-up so that only the requests below are counted.
        RecordHistogram.resetForTesting();

        Answers answers = new Answers();
        tokens.getAtnaTokenTrueAsync("amzn1.account.kite", answers);
        // The second request for the same account must not reach the service again.
        tokens.getAtnaTokenTrueAsync("amzn1.account.kite", answers);
        SlateHost.idle();
        assertEquals(List.of("Atza|kite-token", "Atza|kite-token"), answers.mTokens);
        assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("TokenManager.AtnaToken.MapRequest"));
        // One service request plus one cache hit account for the two tokens.
        assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("TokenManager.AtnaToken.CacheHit"));

        // An account that is not the device's: the service refuses and the refusal is reported.
        int before = NativeMetrics.closedFor("TokenManager").size();
        Answers other = new Answers();
        tokens.getAtnaTokenTrueAsync("amzn1.account.stranger", other);
        SlateHost.idle();
        assertEquals(List.of(), other.mTokens);
        // The unknown account gets no token and exactly one error.
        assertEquals(1, other.mErrors.size());
        List<NativeMetrics> refusals = NativeMetrics.closedFor("TokenManager");
        assertEquals(before + 1, refusals.size());
        // The newest TokenManager metric closed since the count was taken must carry the service's
        // error code.
        assertTrue(refusals.get(refusals.size() - 1).mProperties.containsKey("MapError.ErrorCode"));
    }
}

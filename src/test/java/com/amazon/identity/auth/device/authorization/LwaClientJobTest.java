/*
 * Checks C9LwaClient.getToken against a test account registered with MAPAccountManager. The
 * listener stores the success bundle or the error in fields. The metrics record is written to an
 * in-memory query log, so each test can read the error count, the timing and the per-class error
 * counter after the call.
 */
package com.amazon.identity.auth.device.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.amazon.coral.metrics.DefaultMetricsFactory;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.reporter.QuerylogReporterFactory;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.shared.APIListener;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A token call answers its listener and closes one metrics record that counts its errors. */
@RunWith(RobolectricTestRunner.class)
public class LwaClientJobTest {
    /**
     * A fresh stream for each test instance, so a record holds only its own call.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private Bundle success;
    private AuthError error;

    /**
     * The tests read these fields right after getToken returns, so the answer must arrive within
     * the call.
     */
    private final APIListener listener = new APIListener() {
        @Override
        public void onSuccess(Bundle response) {
            success = response;
        }

        @Override
        public void onError(AuthError e) {
            error = e;
        }
    };

    private String getToken() {
        Metrics metrics = new DefaultMetricsFactory(new QuerylogReporterFactory(log)).newMetrics();
        new C9LwaClient(RuntimeEnvironment.getApplication()).getToken(new String[] {"profile:user_id"}, metrics, listener);
        // The record text exists only if the call closed its metrics.
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    @After
    public void signOut() {
        // Clears the registered account so the next test starts signed out.
        MAPAccountManager.registerAccountForTest(null, null);
    }

    @Test
    public void theSignedInAccountsTokenIsHandedOnAndCountedAsNoError() {
        Bundle values = new Bundle();
        values.putString("token", "Atza|first");
        MAPAccountManager.registerAccountForTest("amzn1.account.A", values);

        String record = getToken();
        assertEquals("Atza|first", success.getString("token"));
        assertNull(error);
        // A success still writes the error counter, as 0, plus a timing entry.
        assertTrue(record, record.contains("LwaGetToken.error=0"));
        assertTrue(record, record.contains("Timing=LwaGetToken:"));
    }

    @Test
    public void aSignedOutDeviceGetsAnErrorCountedByItsClass() {
        String record = getToken();
        assertNull(success);
        assertEquals(AuthError.ERROR_TYPE.ERROR_UNKNOWN, error.getType());
        assertTrue(record, record.contains("LwaGetToken.error=1"));
        // A failure also writes a counter named after the error's class.
        assertTrue(record, record.contains("LwaGetToken.error.AuthError:"));
    }
}

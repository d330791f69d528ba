/*
 * Checks the sync and push rules directly on their classes, without starting the browser. Two
 * CognitoSyncManagers built by device() with the same token act as two devices on one cloud
 * dataset, and client() wraps each in a CognitoSyncingClient whose token cache holds that token;
 * pushItemChange on the first device is played against synchronize on the other. The restore test
 * feeds SyncData through SyncableValueTypeUtils into one editor and records which entries throw.
 * The push test drives ADMMessageDispatcher with a throwing listener ahead of a recording one, and
 * two ADMMessageHelpers over one ADMWrapper whose registration id starts null.
 */
package com.amazon.cloud9.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amazon.cloud9.adm.ADMListener;
import com.amazon.cloud9.adm.ADMMessageDispatcher;
import com.amazon.cloud9.adm.ADMMessageHelper;
import com.amazon.cloud9.adm.ADMWrapper;
import com.amazon.cloud9.auth.CognitoIdentityConstants;
import com.amazon.cloud9.auth.credentials.TokenCache;
import com.amazon.cloud9.bnr.BackupPreferenceConfig;
import com.amazon.cloud9.bnr.PreferenceValidator;
import com.amazon.cloud9.metrics.StopWatch;
import com.amazon.cloud9.preferences.Preference;
import com.amazon.cloud9.preferences.PreferencesManager;
import com.amazon.cloud9.preferences.SharedPreferencesManager;
import com.amazon.coral.metrics.NullMetricsFactory;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.regions.Regions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The rules under preference sync and push messages: what a push synchronizes, who wins a
 * conflict, which remote values a restore accepts, and how push events reach listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {
    /**
     * Used by every device() and client() call, so both devices and their token caches sign in
     * with the same token.
     */
    private static final String TOKEN = "Atza|rules-token";

    /** A device's sync client, signed in with the token. */
    private static CognitoSyncManager device() {
        // Both role ARNs are null here.
        final CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(
                RuntimeEnvironment.getApplication(), CognitoIdentityConstants.ACCOUNT_ID,
                CognitoIdentityConstants.DEFAULT_IDENTITY_POOL_ID, null, null, Regions.US_EAST_1);
        // The same login for every manager, so each reaches the same account's datasets.
        provider.setLogins(Collections.singletonMap("www.amazon.com", TOKEN));
        // Each call builds a new manager from a new provider.
        return new CognitoSyncManager(RuntimeEnvironment.getApplication(), Regions.US_EAST_1, provider);
    }

    /**
     * Wraps a manager and its dataset in the client under test, with a token cache seeded under
     * "global.lwa" and a second provider the client holds alongside the manager's.
     */
    private static CognitoSyncingClient client(CognitoSyncManager manager, Dataset dataset) {
        final TokenCache<String> lwa = new TokenCache<String>(new NullMetricsFactory(), "LWAToken");
        lwa.updateToken("global.lwa", TOKEN);
        final CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(
                RuntimeEnvironment.getApplication(), CognitoIdentityConstants.ACCOUNT_ID,
                CognitoIdentityConstants.DEFAULT_IDENTITY_POOL_ID, null, null, Regions.US_EAST_1);
        return new CognitoSyncingClient(manager, provider, lwa, dataset);
    }

    /**
     * Each push gets fresh no-op metrics and a new stopwatch, so only the key and value vary
     * between calls.
     */
    private static void push(CognitoSyncingClient client, String key, String value) {
        client.pushItemChange(new SyncData(key, value), new NullMetricsFactory().newMetrics(), StopWatch.start());
    }

    @Test
    public void onlyChangedValuesAreSynchronizedAndLocalValuesWinConflicts() {
        // The name comes from the client's own naming for a serial, so both devices open one
        // dataset.
        final String name = CognitoSyncingClient.createDatasetName("DSN-RULES");
        final CognitoSyncManager manager = device();
        final Dataset dataset = manager.openOrCreateDataset(name);
        final CognitoSyncingClient client = client(manager, dataset);
        final List<List<SyncData>> remoteChanges = new ArrayList<List<SyncData>>();
        // Each list the client reports is kept whole, so the last one is the batch from the latest
        // synchronize.
        client.registerRemoteSyncItemsChangedListener(remoteChanges::add);
        // The first push of a new value synchronizes, putting a=1 in the cloud.
        push(client, "a", "1");

        // Another device changes the value in the cloud.
        final CognitoSyncManager other = device();
        final Dataset otherDataset = other.openOrCreateDataset(name);
        // The other device pulls a=1 before changing it, so its put of 2 is a local edit on top of
        // the synced record.
        client(other, otherDataset).synchronize(otherDataset, new NullMetricsFactory().newMetrics(), StopWatch.start());
        otherDataset.put("a", "2");
        // Now the cloud holds a=2 while this device still has a=1.
        client(other, otherDataset).synchronize(otherDataset, new NullMetricsFactory().newMetrics(), StopWatch.start());

        // Pushing the value this device already has does not synchronize: the cloud's change is
        // not taken.
        push(client, "a", "1");
        // Still 1: pushing the unchanged value skipped synchronize, so the cloud's 2 was never
        // pulled.
        assertEquals("1", dataset.get("a"));

        // A changed value synchronizes; the key changed on both sides keeps this device's value.
        push(client, "a", "3");
        // Pushing 3 synchronizes; the record changed on both sides resolves to this device's 3,
        // not the cloud's 2.
        assertEquals("3", dataset.get("a"));
        client(other, otherDataset).synchronize(otherDataset, new NullMetricsFactory().newMetrics(), StopWatch.start());
        // The other device pulls 3, so the local value also replaced the cloud's.
        assertEquals("3", otherDataset.get("a"));

        // A value changed only in the cloud reaches the listeners.
        otherDataset.put("b", "4");
        // b=4 now exists only in the cloud.
        client(other, otherDataset).synchronize(otherDataset, new NullMetricsFactory().newMetrics(), StopWatch.start());
        // Pushing a changed c triggers the synchronize that pulls b; b has no push of its own.
        push(client, "c", "5");
        assertEquals("4", dataset.get("b"));
        // The last reported batch must name b with serialized value 4; the whole list's text is
        // the failure message.
        assertTrue(remoteChanges.toString(), remoteChanges.get(remoteChanges.size() - 1).stream()
                .anyMatch(data -> "b".equals(data.getKey()) && "4".equals(data.getSerializedValue())));
    }

    @Test
    public void restoreTakesOnlyValidBackedUpValues() throws IOException {
        final Context context = RuntimeEnvironment.getApplication();
        final PreferencesManager preferences = new SharedPreferencesManager(context);
        final PreferencesManager.Editor editor = preferences.edit();
        final SyncableValueTypeUtils utils = new SyncableValueTypeUtils();
        final PreferenceValidator validator = new PreferenceValidator(context);
        // Valid entries go through the same editor as the refused ones; "TRUE" is accepted as a
        // boolean despite its case.
        utils.pushSyncDataToPreferencesManager(preferences, editor, validator, BackupPreferenceConfig.BACKUP_SETTINGS_SET,
                new SyncData(Preference.PREF_DO_NOT_TRACK.value(), "TRUE"));
        utils.pushSyncDataToPreferencesManager(preferences, editor, validator, BackupPreferenceConfig.BACKUP_SETTINGS_SET,
                new SyncData(Preference.CC_TEXT_COLOR.value(), "RED"));
        final List<String> refused = new ArrayList<String>();
        // Each refusal is recorded as key plus exception type: "yes" must raise IOException,
        // ULTRAVIOLET and the history list IllegalArgumentException.
        for (SyncData data : Arrays.asList(
                new SyncData(Preference.PREF_LOAD_IMAGES.value(), "yes"),
                new SyncData(Preference.CC_TEXT_COLOR.value(), "ULTRAVIOLET"),
                new SyncData(Preference.PREF_CLEAR_DATA.value(), "[\"history\"]"))) {
            try {
                utils.pushSyncDataToPreferencesManager(preferences, editor, validator,
                        BackupPreferenceConfig.BACKUP_SETTINGS_SET, data);
            } catch (IOException | IllegalArgumentException e) {
                refused.add(data.getKey() + " " + e.getClass().getSimpleName());
            }
        }
        // Applied once after all entries, so a refused entry must have left nothing in the editor.
        editor.apply();
        assertEquals(Arrays.asList("load_images IOException", "cc_text_color IllegalArgumentException",
                "privacy_clear_data IllegalArgumentException"), refused);
        // "TRUE" is stored as Boolean.TRUE.
        assertEquals(Boolean.TRUE, preferences.getAll().get(Preference.PREF_DO_NOT_TRACK));
        assertEquals("RED", preferences.getString(Preference.CC_TEXT_COLOR, null));
        // The refused load_images value leaves no value at all.
        assertNull(preferences.getAll().get(Preference.PREF_LOAD_IMAGES));
    }

    @Test
    public void pushMessagesReachEveryListenerAndRegistrationHappensOnce() {
        // One dispatcher holds both listeners; the first throws on every message.
        final ADMMessageDispatcher dispatcher = new ADMMessageDispatcher();
        final List<String> received = new ArrayList<String>();
        dispatcher.addListener(new ADMListener() {
            @Override
            public void onRegistered(String registrationId) {
            }

            @Override
            public void onRegistrationError(String errorId) {
            }

            @Override
            public boolean onMessage(Map<String, String> message) {
                throw new IllegalStateException("a failing listener");
            }
        });
        // Added after the failing one, so its receipt of the message shows that a throwing
        // listener does not stop delivery to later ones.
        dispatcher.addListener(new ProfileSyncingADMListener() {
            @Override
            public boolean onMessage(Map<String, String> message) {
                received.add(message.get("op"));
                // Passes on to ProfileSyncingADMListener's own handling after recording the op.
                return super.onMessage(message);
            }
        });
        dispatcher.onMessage(Collections.singletonMap("op", "sync"));
        assertEquals(Arrays.asList("sync"), received);

        final List<String> calls = new ArrayList<String>();
        // A one-element array lets the anonymous wrapper change the id that getRegistrationId
        // returns.
        final String[] registrationId = {null};
        final ADMWrapper adm = new ADMWrapper() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public boolean isADMAvailable() {
                return true;
            }

            @Override
            public String getRegistrationId() {
                return registrationId[0];
            }

            @Override
            public void startRegister() {
                calls.add("register");
                // After this call the wrapper reports a non-null id, which the next helper sees.
                registrationId[0] = "id";
            }

            @Override
            public void startUnregister() {
                calls.add("unregister");
            }
        };
        new ADMMessageHelper(adm).register();
        // The helpers share only the wrapper, so the second skips registering because
        // getRegistrationId is no longer null; exactly one register call results.
        new ADMMessageHelper(adm).register();
        assertEquals(Arrays.asList("register"), calls);
    }
}

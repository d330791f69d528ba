/*
 * Runs preference sync and push messaging through a started browser. A Cognito dataset named from
 * a device serial is first filled and synchronized by a separate sync client. System properties
 * then turn on auth and sync, and a test account carrying that serial and the same token is
 * registered, all before Browsers.start, so the first start sees them. The test waits for the
 * restore, reads a later local change back through a second client, and drains started services
 * into ADMMessageHandler to check registration and a delivered message; each drain follows the
 * start or broadcast whose intents it runs.
 */
package com.amazon.cloud9.sync;

import static com.amazon.cloud9.Browsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.adm.ADMListener;
import com.amazon.cloud9.adm.ADMMessageHandler;
import com.amazon.cloud9.auth.CognitoIdentityConstants;
import com.amazon.cloud9.auth.IAMRole;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.preferences.Preference;
import com.amazon.cloud9.preferences.PreferencesManager;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.amazonaws.regions.Regions;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Preference sync and push messages, from the started browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferenceSyncJobTest {
    /**
     * Used by the seeding and reading sync clients and by the registered account's bundle, so the
     * test's datasets and the browser sign in with one token.
     */
    private static final String TOKEN = "Atza|sync-token";

    /** The signed-in account's dataset for a device, as another of its devices syncs it. */
    private static Dataset sync(String datasetName) {
        // Credentials with a null unauthenticated role and the cloud-sync role as the
        // authenticated one, in the same US East 1 region the sync manager is given.
        final CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(
                RuntimeEnvironment.getApplication(), CognitoIdentityConstants.ACCOUNT_ID,
                CognitoIdentityConstants.DEFAULT_IDENTITY_POOL_ID, null, IAMRole.CLOUDSYNC.getRoleArn(), Regions.US_EAST_1);
        // Logging in with the token ties these credentials to the account whose dataset the
        // browser restores; the map key names the login provider.
        provider.setLogins(Collections.singletonMap("www.amazon.com", TOKEN));
        // The returned dataset is the local copy; it holds the cloud's values only after a
        // synchronize.
        final Dataset dataset = new CognitoSyncManager(RuntimeEnvironment.getApplication(), Regions.US_EAST_1, provider)
                .openOrCreateDataset(datasetName);
        return dataset;
    }

    /**
     * Synchronizes once connectivity allows; only a plain success passes without an answer or
     * exception.
     */
    private static void synchronize(Dataset dataset) {
        dataset.synchronizeOnConnectivity(new Dataset.SyncCallback() {
            @Override
            public void onSuccess(Dataset dataset, List<Record> updatedRecords) {
            }

            @Override
            public boolean onConflict(Dataset dataset, List<SyncConflict> conflicts) {
                // Conflicts, deleted datasets and merged datasets are each answered false, so this
                // callback accepts none of them.
                return false;
            }

            @Override
            public boolean onDatasetDeleted(Dataset dataset, String datasetName) {
                return false;
            }

            @Override
            public boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames) {
                return false;
            }

            @Override
            public void onFailure(DataStorageException dse) {
                // DataStorageException is unchecked, so rethrowing it fails the test rather than
                // letting a failed sync pass silently.
                throw dse;
            }
        });
    }

    /** Runs the intents that the messaging service's receiver handed to the message handler. */
    private static void deliverToMessageHandler() {
        // Idling the main looper first runs queued broadcasts, whose receivers start the handler
        // service that the loop below picks up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Each call removes one started service from the queue, so the loop ends at null and
        // services of other classes are consumed without being run.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (ADMMessageHandler.class.getName().equals(started.getComponent().getClassName())) {
                // handleIntent runs the handler on this thread, so every listener call it makes
                // has happened before this method returns.
                Robolectric.buildIntentService(ADMMessageHandler.class, started).create().handleIntent();
            }
        }
    }

    @Test
    public void restoresAndBacksUpPreferencesAndReceivesPushMessages() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        // A copy-on-write list keeps the adds and the final toString consistent even if a listener
        // runs off the test thread.
        final List<String> pushed = new CopyOnWriteArrayList<String>();
        ADMMessageHandler.addListener(new ADMListener() {
            @Override
            public void onRegistered(String registrationId) {
                // Only whether the id carries the registration prefix is recorded, so the expected
                // string at the end does not depend on the id itself.
                pushed.add("registered " + registrationId.startsWith("amzn1.adm-registration"));
            }

            @Override
            public void onRegistrationError(String errorId) {
            }

            @Override
            public boolean onMessage(Map<String, String> message) {
                pushed.add("message " + message);
                return true;
            }
        });

        // This device backed up its preferences before: one of them holds a value that the
        // browser refuses.
        final String datasetName = "Android_Preferences." + DigestUtils.md5Hex("DSN-0042");
        // Seeds the backup before the browser exists; values are the strings the dataset stores.
        final Dataset backup = sync(datasetName);
        backup.put(Preference.PREF_ENABLE_JAVASCRIPT.value(), "false");
        backup.put(Preference.PREF_DO_NOT_TRACK.value(), "true");
        // The one value the browser refuses; it is checked below to stay unset.
        backup.put(Preference.PREF_POPUP_BLOCKER_BEHAVIOR.value(), "SOMETIMES");
        synchronize(backup);

        // Sync is on for a signed-in account, whose tokens the browser refreshes.
        ShadowSystemProperties.override("cloud9_experiment_enableAuth", "ON");
        // With the auth experiment on, this sync mode is the one under which the test expects both
        // the restore and the later backup.
        ShadowSystemProperties.override("cloud9_sync_enabled", "BACKUP_AND_RESTORE");
        // The serial must be the one hashed into datasetName and the token the one the seeding
        // client used, so the browser's restore reads the seeded dataset.
        final Bundle values = new Bundle();
        values.putString("COR", "US");
        values.putString("Device Serial Number", "DSN-0042");
        values.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, TOKEN);
        MAPAccountManager.registerAccountForTest("amzn1.account.SYNC", values);
        // Started only after the properties and the account are in place, so its first start sees
        // sync enabled for a signed-in account.
        Browsers.start("https://www.example.com/");

        // The first start restores the backed-up preferences, all but the refused one.
        final PreferencesManager preferences = Managers.getPreferencesManager();
        // The restore runs asynchronously, so the test waits for DO_NOT_TRACK to arrive and then
        // checks the rest.
        await(() -> Boolean.TRUE.equals(preferences.getAll().get(Preference.PREF_DO_NOT_TRACK)));
        // The stored string "false" comes back as a Boolean, not a string.
        assertEquals(Boolean.FALSE, preferences.getAll().get(Preference.PREF_ENABLE_JAVASCRIPT));
        // The refused SOMETIMES leaves no value at all rather than a stored string.
        assertNull(preferences.getString(Preference.PREF_POPUP_BLOCKER_BEHAVIOR, null));
        // The first restore also sets the restored flag in the sync prefs file.
        assertTrue(application.getSharedPreferences(PreferencesSyncManager.SYNC_PREFS_FILE, Context.MODE_PRIVATE)
                .getBoolean(PreferencesSyncManager.PREF_HAS_RESTORED, false));

        // A preference changed on this device is backed up for the account's other devices.
        preferences.edit().put(Preference.PREF_LOAD_IMAGES, false).apply();
        // A fresh client on the same dataset name reads what the browser uploaded.
        final Dataset other = sync(datasetName);
        // Each poll synchronizes again, since the browser's upload may land after an earlier pull;
        // the wait ends once PREF_LOAD_IMAGES reads "false".
        await(() -> {
            synchronize(other);
            return "false".equals(other.get(Preference.PREF_LOAD_IMAGES.value()));
        });
        // The restored DO_NOT_TRACK is still true in the cloud after the backup.
        assertEquals("true", other.get(Preference.PREF_DO_NOT_TRACK.value()));

        // Push messages: the browser registered with the messaging service when it started, and
        // a message that the service delivers reaches the listeners.
        deliverToMessageHandler();
        // setPackage limits the broadcast to this app's receivers; its one extra becomes the
        // message map the listener sees.
        application.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE")
                .setPackage(application.getPackageName()).putExtra("collapse_key", "preferences"));
        // The first drain ran the registration queued by the start; this one runs the message
        // intent.
        deliverToMessageHandler();
        // The order shows registration before the message, and the message map holds only the
        // collapse_key extra.
        assertEquals("[registered true, message {collapse_key=preferences}]", pushed.toString());
    }
}

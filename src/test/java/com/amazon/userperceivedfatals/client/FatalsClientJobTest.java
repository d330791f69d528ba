/*
 * Checks that the fatals client delivers to a service only when that service is declared with the
 * expected permission. bindClientToServiceGuardedBy registers a service with Robolectric's package
 * manager under a given permission and intent filter, and points bindService at the in-test stub.
 * It then creates the client and drains both the connection manager's executor and the main
 * looper, so binding has finished before any call is made. The stub records entries, owners and
 * request codes in instance fields, which JUnit builds fresh for each test. The second test also
 * binds a second client to a guarded component and checks that the stub still receives nothing.
 */
package com.amazon.userperceivedfatals.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Looper;

import com.amazon.userperceivedfatals.api.IEntryProcessedCallback;
import com.amazon.userperceivedfatals.api.IUserPerceivedFatalsServer;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsInteraction;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fatal-error events reach the bound fatals service, if it is the one guarded by its permission. */
@RunWith(RobolectricTestRunner.class)
public class FatalsClientJobTest {
    /**
     * The component the stub is registered under. Its package is also used as the service's
     * application package.
     */
    private static final ComponentName SERVICE =
            new ComponentName("com.amazon.userperceivedfatals", "com.amazon.userperceivedfatals.FatalsService");

    /** The fatals service of the test: it keeps what it is sent and answers each entry. */
    private final List<UserPerceivedFatalsMetricEntry> entries = new ArrayList<>();
    private final Map<String, List<String>> owners = new HashMap<>();
    private final List<Integer> answered = new ArrayList<>();
    /**
     * Stub is the AIDL server side, so calls the client makes through this binder land in these
     * methods within the same process.
     */
    private final IUserPerceivedFatalsServer.Stub service = new IUserPerceivedFatalsServer.Stub() {
        @Override
        public int getServerVersion() {
            return 1;
        }

        @Override
        public void setInteractionIdOwnerComponent(String interactionId, List<String> components) {
            owners.put(interactionId, components);
        }

        @Override
        public void submitEntry(int requestCode, IEntryProcessedCallback callback, UserPerceivedFatalsMetricEntry entry)
                throws android.os.RemoteException {
            entries.add(entry);
            answered.add(requestCode);
            // Calls back straight away with the same request code and entry.
            callback.onEntryProcessed(requestCode, 0, entry);
        }
    };

    private UserPerceivedFatalsClient bindClientToServiceGuardedBy(String permission) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ServiceInfo info = new ServiceInfo();
        info.packageName = SERVICE.getPackageName();
        info.name = SERVICE.getClassName();
        info.permission = permission;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SERVICE.getPackageName();
        // Registers the declaration the BIND intent resolves to. A null permission leaves the
        // declared service unguarded.
        shadowOf(application.getPackageManager()).addOrUpdateService(info);
        shadowOf(application.getPackageManager()).addIntentFilterForService(SERVICE, new IntentFilter("com.amazon.userperceivedfatals.BIND"));
        // A bindService call for SERVICE gets the stub back as its binder.
        shadowOf(application).setComponentNameAndServiceForBindService(SERVICE, service);

        UserPerceivedFatalsClient client = new InternalServiceClient(application);
        // Submitting an empty task and waiting on it returns only after every earlier task on the
        // single-thread executor has run, because such an executor runs tasks in order.
        AsyncServiceConnectionManager.SINGLE_THREAD_EXECUTOR.submit(() -> {}).get();
        // Then runs the callbacks the binding posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    private static UserPerceivedFatalsMetricEntry fatal(String description) {
        return new UserPerceivedFatalsMetricEntry(UserPerceivedFatalsMetricEntry.MetricType.FATAL,
                new UserPerceivedFatalsInteraction(UserPerceivedFatalsInteraction.InteractionType.LOCAL, "interaction-1"),
                "Silk", description);
    }

    @Test
    public void fatalEventsAndTheirOwnersReachTheBoundService() throws Exception {
        UserPerceivedFatalsClient client = bindClientToServiceGuardedBy("com.amazon.userperceivedfatals.EMIT_UPF_ENTRIES");
        UserPerceivedFatalsMetricEntry first = fatal("PageLoad");
        UserPerceivedFatalsMetricEntry second = fatal("VoiceSearch");
        client.setInteractionIdOwnerComponent("interaction-1", Arrays.asList("Silk", "Speech"));
        client.submitEntry(first);
        client.submitEntry(second);

        assertEquals(Arrays.asList(first, second), entries);
        // The stub recorded request code 1 for both entries.
        assertEquals(Arrays.asList(1, 1), answered);
        assertEquals(Arrays.asList("Silk", "Speech"), owners.get("interaction-1"));
    }

    @Test
    public void aServiceNotGuardedByTheFatalsPermissionIsSentNothing() throws Exception {
        // With a null permission the registered service is unguarded.
        UserPerceivedFatalsClient client = bindClientToServiceGuardedBy(null);
        client.submitEntry(fatal("PageLoad"));
        client.setInteractionIdOwnerComponent("interaction-1", Arrays.asList("Silk"));
        assertTrue(entries.isEmpty());
        assertTrue(owners.isEmpty());

        // Nor once a guarded service answers the same intent: a new client binds that one.
        Application application = RuntimeEnvironment.getApplication();
        // A second component in the same package, declared with the same permission the first test
        // used.
        ComponentName guarded = new ComponentName(SERVICE.getPackageName(), SERVICE.getClassName() + "Guarded");
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(guarded).permission = "com.amazon.userperceivedfatals.EMIT_UPF_ENTRIES";
        shadowOf(application.getPackageManager()).addIntentFilterForService(guarded, new IntentFilter("com.amazon.userperceivedfatals.BIND"));
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.amazon.userperceivedfatals.BIND").setComponent(guarded), guarded, new Binder());
        client = new InternalServiceClient(application);
        AsyncServiceConnectionManager.SINGLE_THREAD_EXECUTOR.submit(() -> {}).get();
        shadowOf(Looper.getMainLooper()).idle();
        client.submitEntry(fatal("PageLoad"));
        // The stub is bound only under SERVICE, so entries stays empty for the new client as well.
        assertTrue(entries.isEmpty());
    }
}

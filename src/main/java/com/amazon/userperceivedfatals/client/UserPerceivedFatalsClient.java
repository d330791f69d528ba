/*
 * Binds to the fatals service through BaseClient with a fixed bind intent and permission, then
 * forwards interaction-owner registrations and metric entries over the IUserPerceivedFatalsServer
 * binder interface. Before each call, ableToSubmit checks that the held context has not been
 * collected and that the service exists on the device. If either check fails, the request is
 * logged and dropped. The bound service comes from getService() and is cast to the interface
 * produced by the connection from createServiceConnection. A RemoteException is logged and never
 * rethrown, so callers get no sign of failure.
 */
package com.amazon.userperceivedfatals.client;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.amazon.userperceivedfatals.api.IEntryProcessedCallback;
import com.amazon.userperceivedfatals.api.IUserPerceivedFatalsServer;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;
import com.amazon.userperceivedfatals.client.utils.LogTag;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Service Client intended to be used to submit events to UPF
 */
public class UserPerceivedFatalsClient extends BaseClient {
    private static final String TAG =
            LogTag.forClass(UserPerceivedFatalsClient.class);

    /**
     * The same intent and permission are used both to bind and to check whether the service exists
     * on the device.
     */
    static final Intent BIND_INTENT = new Intent("com.amazon.userperceivedfatals.BIND");
    /**
     * Passed both to the BaseClient bind and to the existence check, so the two always use the
     * same intent and permission pair.
     */
    static final String PERMISSION = "com.amazon.userperceivedfatals.EMIT_UPF_ENTRIES";

    private final ServiceExistsWrapper serviceExistsWrapper;

    /**
     * Weak so the client does not keep the context alive; once it is collected, every submit path
     * is refused.
     */
    private final WeakReference<Context> contextWeakReference;

    /**
     * One callback instance is shared by every submitEntry call made through this client.
     */
    private final IEntryProcessedCallback entryProcessedCallback =
            new EntryProcessedBinderCallback();

    /**
     * UserPerceivedFatalsClient constructor.
     *
     * @param context Context to connect with.
     */
    public UserPerceivedFatalsClient(@NonNull final Context context) {
        // Uses the application context, so the weak reference below holds the application context
        // rather than the caller's context.
        this(context.getApplicationContext(), new AsyncServiceConnectionManager(),
                new ServiceExistsWrapper());
    }

    @VisibleForTesting
    public UserPerceivedFatalsClient(@NonNull Context context,
                              @NonNull ServiceConnectionManager serviceConnectionManager,
                              @NonNull ServiceExistsWrapper serviceExistsWrapper) {
        // BaseClient receives the intent, permission and connection manager that drive binding.
        super(context, BIND_INTENT, PERMISSION, serviceConnectionManager);
        contextWeakReference = new WeakReference<>(context);
        this.serviceExistsWrapper = serviceExistsWrapper;
    }

    /**
     * The connection converts the raw binder with Stub.asInterface, which yields the typed proxy
     * that the public methods cast getService() to.
     */
    @Override
    public BaseClient.BaseClientServiceConnection createServiceConnection() {
        return new BaseClient.BaseClientServiceConnection() {
            @Override
            public IUserPerceivedFatalsServer convertIBinderToService(@NonNull final IBinder iBinder) {
                return IUserPerceivedFatalsServer.Stub.asInterface(iBinder);
            }
        };
    }

    /**
     * Register an interaction ID with a list of names of related creating components / follow-on components.
     * @param interactionId Interaction ID to set up association with.
     * @param namesOfOwningComponents List of names of components that are related to the association.
     */
    public void setInteractionIdOwnerComponent(@NonNull String interactionId,
                                               @NonNull List<String> namesOfOwningComponents) {
        final boolean ableToSubmit = ableToSubmit();
        if (!ableToSubmit) {
            Log.e(TAG, "Not able to set interaction owner: interactionId = " + interactionId +
                    ", components: " + namesOfOwningComponents.toString());
            // Returns without throwing, so the caller cannot tell the registration was skipped
            // apart from the log.
            return;
        }
        try {
            Log.i(TAG, "set interaction owner: interactionId = " + interactionId +
                    ", components: " + namesOfOwningComponents.toString());
            ((IUserPerceivedFatalsServer) getService())
                    .setInteractionIdOwnerComponent(interactionId, namesOfOwningComponents);
        } catch (RemoteException e) {
            // Swallowed after logging; the registration is lost and nothing is retried.
            Log.e(TAG, "Could not set interaction owner due to RemoteException", e);
        }
    }

    /**
     * Submit an entry to the fatals service for publishing.
     * @param entry Entry to submit.
     */
    public void submitEntry(@NonNull UserPerceivedFatalsMetricEntry entry) {
        final boolean ableToSubmit = ableToSubmit();
        if (!ableToSubmit) {
            Log.e(TAG, "Not able to submit " + entry);
            return;
        }
        try {
            // The entry is passed to the service together with the shared callback.
            Log.i(TAG, "Submitting " + entry);
            ((IUserPerceivedFatalsServer) getService()).submitEntry(1, entryProcessedCallback, entry);
        } catch (RemoteException e) {
            // Same handling as above: logged only, and the entry is not queued or retried.
            Log.e(TAG, "Could not submit entry due to RemoteException", e);
        }
    }

    /**
     * Returns false when the context is gone or the service is missing, logging a warning for each
     * case. The existence check runs again on every call rather than being cached.
     */
    private boolean ableToSubmit() {
        @Nullable Context context = contextWeakReference.get();
        if (context == null) {
            Log.w(TAG, "Context is null, cannot create association - is this application" +
                    " being shut down?");
            return false;
        }
        if (!serviceExistsWrapper.isUPFServiceAvailable(context)) {
            Log.w(TAG, "UPF Service is not available on this device, cannot submit");
            return false;
        }

        return true;
    }

    @VisibleForTesting
    public static class ServiceExistsWrapper {
        public boolean isUPFServiceAvailable(@NonNull Context context) {
            // Delegates to BaseClient.serviceExists with the same intent and permission used for
            // binding.
            return serviceExists(context, BIND_INTENT, PERMISSION);
        }
    }
}

package amazon.speech.simclient.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Client of a service that is bound with an intent: it asks for the binding when it is made, and
 * its calls go to the service once it is connected.
 */
public abstract class BaseClient {

    private final Intent mBindIntent;

    private volatile IInterface mService;

    /**
     * @param permission the permission that must guard the bound service.
     */
    public BaseClient(final Context context, final Intent bindIntent, final String permission, final ServiceConnectionManager serviceConnectionManager) {
        mBindIntent = bindIntent;
        // The manager may fill in the intent's component, so it gets a copy.
        serviceConnectionManager.bind(context, createServiceConnection(), new Intent(bindIntent), permission);
    }

    /**
     * Creates the connection that turns the service's binder into its interface.
     */
    public abstract BaseClientServiceConnection createServiceConnection();

    /**
     * Returns the connected service.
     *
     * @throws RemoteException if the service is not connected, or no longer.
     */
    public IInterface getService() throws RemoteException {
        final IInterface service = mService;
        if (service == null) {
            throw new RemoteException("Service for " + mBindIntent.getAction() + " is not connected");
        }
        return service;
    }

    /**
     * Whether a service answers the intent and is guarded by the permission.
     */
    public static boolean serviceExists(final Context context, final Intent intent, final String permission) {
        return ServiceResolver.resolveBindIntent(context, intent, permission) != null;
    }

    /**
     * Keeps the client's service while it is connected.
     */
    public abstract class BaseClientServiceConnection implements ServiceConnection {

        public abstract IInterface convertIBinderToService(IBinder iBinder);

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            mService = convertIBinderToService(service);
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            mService = null;
        }
    }
}

package amazon.speech.simclient.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a client's service connection once, and tells the registered callbacks whether the bind
 * succeeded. A subclass decides where the binding runs.
 */
public abstract class ServiceConnectionManager {

    /**
     * Told whether a bind succeeded.
     */
    public interface Callback {
        void onBind(boolean boundSuccessfully);
    }

    /**
     * Callbacks to tell about bind results; guarded by this manager.
     */
    public final List<Callback> mCallbacks = new ArrayList<Callback>();

    /**
     * Whether the last bind succeeded; guarded by this manager.
     */
    public boolean mBoundSuccessfully = false;

    /**
     * Set while a bind is requested and has not failed; guarded by this manager.
     */
    private boolean mBindRequested = false;

    /**
     * Binds the connection with the intent, unless a bind is already requested.
     *
     * @param permission the permission that guards the service, or null for any service.
     */
    public final synchronized void bind(final Context context, final ServiceConnection serviceConnection, final Intent bindIntent, final String permission) {
        if (!mBindRequested) {
            mBindRequested = true;
            bindService(context, serviceConnection, bindIntent, permission);
        }
    }

    /**
     * Forgets a failed bind, so that the next bind request tries again.
     */
    public synchronized void reset() {
        mBindRequested = false;
    }

    protected abstract void bindService(Context context, ServiceConnection serviceConnection, Intent bindIntent, String permission);
}

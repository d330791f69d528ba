package amazon.speech.simclient.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Extends the service binding manager and adds asynchronous binding/unbinding.
 */
public final class AsyncServiceConnectionManager extends ServiceConnectionManager {

    /**
     * Single thread executor used for asynchronous bind and unbind requests.
     */
    public static final ExecutorService SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Flag used to remember if the connection was successfully bound or not.
     */
    public volatile boolean mBound = false;

    /**
     * Executor used to perform binding and unbinding asynchronously
     */
    public final Executor mExecutor;

    /**
     * Handler used to send callbacks to.
     */
    public final HandlerWrapper mHandler;

    /**
     * Constructs a new connection manager that asynchronously binds and unbinds using the default
     * threads.
     */
    public AsyncServiceConnectionManager() {
        // Every instance shares this one static thread, so bind and unbind tasks from all managers
        // run one at a time in submission order and never overlap.
        mExecutor = SINGLE_THREAD_EXECUTOR;
        // Callback notifications are always posted to the main looper, whichever thread queued the
        // task.
        mHandler = new HandlerWrapper(new Handler(Looper.getMainLooper()));
    }

    /**
     * Binds on the executor thread; the result reaches the callbacks on the main thread.
     */
    @Override
    protected void bindService(final Context context, final ServiceConnection serviceConnection, final Intent bindIntent, final String permission) {
        mExecutor.execute(new BindServiceTask(this, context, serviceConnection, bindIntent, permission));
    }

    /**
     * Task that binds the service using the intent specified and reports the result to the
     * registered callbacks on the main thread.  It holds a strong reference to the context and
     * service connection.
     */
    public static final class BindServiceTask implements Runnable {

        /**
         * The service connection manager to update with the results of bindService.
         */
        private final AsyncServiceConnectionManager mManager;

        /**
         * The context used for service binding.
         */
        private final Context mContext;

        /**
         * The service connection used for service binding.
         */
        private final ServiceConnection mServiceConnection;

        /**
         * The intent to use for service binding.
         */
        private final Intent mBindIntent;

        /**
         * The permission required to access the service.
         */
        private final String mPermission;

        /**
         * Creates the task.
         *
         * @param manager the service connection manager to update with the bind result.
         * @param context the context used for service binding.
         * @param serviceConnection the service connection used for service binding.
         * @param bindIntent the intent to use for service binding.
         * @param permission the permission required to access the service.
         */
        public BindServiceTask(final AsyncServiceConnectionManager manager, final Context context, final ServiceConnection serviceConnection, final Intent bindIntent, final String permission) {
            mManager = manager;
            mContext = context;
            mServiceConnection = serviceConnection;
            mBindIntent = bindIntent;
            mPermission = permission;
        }

        /**
         * Runs on the executor thread and records the result in mBound before any unbind task
         * queued after it can read it.
         */
        @Override
        public final void run() {
            // Bind the service
            mManager.mBound = bindService();

            // Notify bind success
            final boolean boundSuccessfully = mManager.mBound;
            final HandlerWrapper handler = mManager.mHandler;
            // The result is copied into a local so the posted runnable reports this bind's outcome
            // even if a later unbind clears mBound first.
            handler.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Holds the manager's lock while the result is stored and the callbacks run.
                    synchronized (mManager) {
                        mManager.mBoundSuccessfully = boundSuccessfully;
                        if (!boundSuccessfully) {
                            // On failure, reset() runs before any callback is told the bind
                            // failed.
                            mManager.reset();
                        }
                        // Walking by index from the end means a callback that removes its own
                        // entry does not shift the entries still to be visited.
                        for (int i = mManager.mCallbacks.size() - 1; i >= 0; i--) {
                            mManager.mCallbacks.get(i).onBind(boundSuccessfully);
                        }
                    }
                }
            });
        }

        /**
         * Resolves the service component if the intent has none, then binds the service.
         *
         * @return whether the service was bound.
         */
        private boolean bindService() {
            // Resolves a component only for an implicit intent. With no package manager, the
            // intent is bound as given.
            if (mBindIntent.getComponent() == null && mContext.getPackageManager() != null) {
                ResolveInfo info = ServiceResolver.resolveBindIntent(mContext, mBindIntent, mPermission);
                if (info == null) {
                    Log.e("ServiceConnectionManager", "No Service available on device to bind for intent " + mBindIntent);
                    return false;
                }
                ServiceInfo serviceInfo = info.serviceInfo;
                // This writes to the caller's intent, so a later bind with the same intent skips
                // resolution.
                mBindIntent.setComponent(new ComponentName(serviceInfo.packageName, serviceInfo.name));
            }
            try {
                // Catching every Throwable keeps a failed bind off the shared executor and still
                // lets the callbacks receive false.
                return mContext.bindService(mBindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                Log.e("ServiceConnectionManager", "Exception binding service", e);
                return false;
            }
        }
    }

    /**
     * Task that unbinds the service connection and then notifies the registered callbacks on the
     * main thread.  It holds a strong reference to the context and service connection.
     */
    public static final class UnbindServiceTask implements Runnable {

        /**
         * The service connection manager whose service is unbound.
         */
        private final AsyncServiceConnectionManager mManager;

        /**
         * The context used to unbind the service.
         */
        private final Context mContext;

        /**
         * The service connection used to unbind the service.
         */
        private final ServiceConnection mServiceConnection;

        /**
         * Creates the task.
         *
         * @param manager the service connection manager whose service is unbound.
         * @param context the context used to unbind the service.
         * @param serviceConnection the service connection used to unbind the service.
         */
        public UnbindServiceTask(final AsyncServiceConnectionManager manager, final Context context, final ServiceConnection serviceConnection) {
            mManager = manager;
            mContext = context;
            mServiceConnection = serviceConnection;
        }

        @Override
        public final void run() {
            // Only need to unbind the service if the service was successfully bound before.
            if (mManager.mBound) {
                try {
                    // If mBound is false, only the notification below runs.
                    mContext.unbindService(mServiceConnection);
                } catch (Throwable e) {
                    Log.e("ServiceConnectionManager", "Exception unbinding service", e);
                }
                // This is cleared even when unbindService threw, so no later task retries the
                // unbind.
                mManager.mBound = false;
            }

            // Notify the callbacks that the service has been unbound.
            mManager.mHandler.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mManager) {
                        // Registered callbacks take no action on unbind.
                        for (int i = mManager.mCallbacks.size() - 1; i >= 0; i--) {
                            // Only getClass() is called on each entry, so no callback method is
                            // invoked.
                            mManager.mCallbacks.get(i).getClass();
                        }
                    }
                }
            });
        }
    }
}

package com.amazon.cloud9;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.IBinder;
import android.os.SystemClock;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.CheckForNull;

import org.slf4j.LoggerFactory;

/**
 * Android Service that executes something once per some interval. Kind of like
 * an IntentService with a schedule, except that the work is run on an Executor
 * that can be supplied by subclasses.
 */
@NonnullByDefault
public abstract class AbstractPeriodicService extends Service {
    private final Executor executor;
    private boolean ownsExecutor;

    /**
     * Create an instance that uses the provided Executor to execute
     * instances of itself.
     */
    public AbstractPeriodicService(Executor executor) {
        this.executor = executor;
    }

    /**
     * Create an instance that uses an internal Executor to execute instances
     * of itself.
     */
    public AbstractPeriodicService() {
        this.executor = Executors.newSingleThreadExecutor(
                new LoggingNamedThreadFactory(getClass().getName(), LoggerFactory.getLogger(getClass())));
        this.ownsExecutor = true;
    }

    /**
     * Runs the service once after startDelay, then repeatedly about every intervalMillis. The
     * repeating alarm starts one interval after the first run. For example, startDelay 5000 and
     * interval 60000 give a run near 5s and alarms from about 65s. The first run is posted to the
     * main thread, so any thread may call this.
     */
    public static void schedule(final Context context, Class<?> service, long startDelay, long intervalMillis) {
        Intent intent = new Intent(context, service);
        // The same service class gives a matching PendingIntent, so scheduling again replaces the
        // earlier alarm rather than adding one.
        final PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Start a first run after the initial delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                context.startService(intent);
            }
        }, startDelay);

        // ELAPSED_REALTIME does not wake the device, and inexact alarms may drift or be batched.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + startDelay + intervalMillis,
                intervalMillis, pendingIntent);
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, final int startId) {
        // The default executor has one thread, so runs are serialized. stopSelf(startId) is in
        // finally so that a throwing run still releases its start, and the service stays up while
        // a newer start is pending.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onHandleIntent(intent);
                } finally {
                    stopSelf(startId);
                }
            }
        });

        // The next alarm starts the service again, so it is not restarted after being killed.
        return START_NOT_STICKY;
    }

    @Override
    @CheckForNull
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onHandleIntent(Intent intent);

    @Override
    public void onCreate() {
        super.onCreate();
        // The service can start with no activity, so the application is initialized here first.
        BrowserApplication.fromAndroidContext(this).initializeIfNeeded();
    }

    @Override
    public void onDestroy() {
        if (ownsExecutor) {
            ((ExecutorService) executor).shutdown();
        }
        super.onDestroy();
    }
}

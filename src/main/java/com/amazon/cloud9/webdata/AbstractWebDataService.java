/*
 * Runs periodic refreshes of remote web data for subclasses. A subclass calls freshen with its own
 * service class and persisted expiration time. freshen either starts the service now or sets an
 * alarm that starts it at the expiry. When the service handles the intent, onHandleIntent checks a
 * system property, device registration and the network with the screen on, then calls the
 * subclass's runInternal.
 */
package com.amazon.cloud9.webdata;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemProperties;

import com.amazon.cloud9.AbstractPeriodicService;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.NetworkUtils;
import com.amazon.cloud9.PersistentValue;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.cloud9.webdata.model.WebDataRequest;

import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class updates remote web pages  (e.g. Suggested Pages) after a periodic interval
 */
public abstract class AbstractWebDataService extends AbstractPeriodicService {
    private static final Logger log = LoggerFactory.getLogger(AbstractWebDataService.class);
    /**
     * Read once when the class loads. Boolean.valueOf yields true only for "true" in any letter
     * case, so a missing property or any other text leaves updates on.
     */
    protected final static boolean DISABLE_WEBDATA_UPDATES = Boolean.valueOf(SystemProperties.get("cloud9_disable_webdata_updates", "false"));

    public AbstractWebDataService(Executor executor) {
        super(executor);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding provided
        return null;
    }

    /**
     * The expiration value is read inside an AsyncTask on the given executor, not on the caller's
     * thread. A null value, or one already in the past, starts the service at once; a future value
     * sets the alarm instead.
     */
    protected static void freshen(Context ctx, final Class<? extends AbstractWebDataService> serviceClass, 
            final PersistentValue<Long> expirationTime, Executor exec) {
        final Context appContext = ctx.getApplicationContext();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Long nextExpire = expirationTime.get();
                if (nextExpire == null || nextExpire < System.currentTimeMillis()) {
                    appContext.startService(new Intent(appContext, serviceClass));
                } else {
                    // reschedule the alarm
                    scheduleAlarm(appContext, serviceClass, nextExpire);
                }
                return null;
            }
        }.executeOnExecutor(exec, new Void[]{});
    }

    private static void scheduleAlarm(Context ctx, Class<? extends AbstractWebDataService> serviceClass, long nextTime) {
        Intent intent = new Intent(ctx, serviceClass);
        // Request code 0 and no flags give an equal PendingIntent for the same service class each
        // time, so scheduling again replaces the earlier alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getService(ctx, 0, intent, 0);

        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        // Run every 60 minutes in background
        am.setInexactRepeating(AlarmManager.RTC, nextTime, AlarmManager.INTERVAL_HOUR, pi);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // This method is final, so every subclass goes through these checks. A failing check
        // returns without calling runInternal.
        if (DISABLE_WEBDATA_UPDATES) {
            log.info("Skipping web data pages update because cloud9_disable_webdata_updates=true");
            return;
        }
        if (!AccountRegistrationManager.getInstance().isRegistered()) {
            log.info("Skipping refresh of web data pages since device is not registered.");
            return;
        }
        Context ctx = getApplicationContext();
        if (!NetworkUtils.isConnectedWithScreenOn(ctx)) {
            log.info("Skipping refresh of web data pages since the network is disabled or screen is off.");
            return;
        }
        runInternal();
    }

    protected abstract void runInternal();
    
    protected void populateDeviceDetails(WebDataRequest request, Context ctx) {
        request.setDeviceType(AccountRegistrationManager.getInstance().getDeviceType());
        request.setBrowserAppVersion(BrowserApplication.fromAndroidContext(ctx).getVersionName());
    }
}

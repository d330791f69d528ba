// Stand-in for the device's prewarm service base (com.amazon.precog.api.PrewarmService): the system starts
// an app's prewarm service ahead of use so that the app can warm itself; here a start asks it to prewarm.
package com.amazon.precog.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class PrewarmService extends Service {
    /** Warms the app; called each time the system starts the service. */
    public abstract void onPrewarm();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onPrewarm();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

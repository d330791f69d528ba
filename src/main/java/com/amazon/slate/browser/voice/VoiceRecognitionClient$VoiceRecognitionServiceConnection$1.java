package com.amazon.slate.browser.voice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/** Defines callbacks for service binding, passed to {@link android.content.Context#bindService}. */
public final class VoiceRecognitionClient$VoiceRecognitionServiceConnection$1
    implements ServiceConnection
{
    public VoiceRecognitionClient$VoiceRecognitionServiceConnection$1(
            VoiceRecognitionClient$VoiceRecognitionServiceConnection connection) {
        super();
        this.connection = connection;
    }

    /** Called when the connection with the service has been established; keeps a messenger to it. */
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder)
    {
        // The messenger is stored before observers are notified, so a listener can send to the
        // service immediately.
        connection.client.mServiceMessenger = new Messenger(binder);
        connection.client.notifyObserversOnConnectionChange(true);
        connection.client.mMetricReporter.emitMetric(1, "Service.Connected");
    }

    /** Called when the connection with the service has been unexpectedly lost. */
    @Override
    public final void onServiceDisconnected(ComponentName componentName)
    {
        // This runs when the service process is lost while still bound. The messenger is cleared
        // before notifying, so listeners never see a stale connection. The system may reconnect
        // later through onServiceConnected.
        connection.client.mServiceMessenger = null;
        connection.client.notifyObserversOnConnectionChange(false);
        connection.client.mMetricReporter.emitMetric(1, "Service.Disconnected");
    }

    public final VoiceRecognitionClient$VoiceRecognitionServiceConnection connection;
}

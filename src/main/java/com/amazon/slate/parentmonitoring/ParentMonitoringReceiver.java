package com.amazon.slate.parentmonitoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast Receiver class that triggers a parent monitoring check.
 */
public class ParentMonitoringReceiver extends BroadcastReceiver {
    /**
     * Every broadcast starts a check. The intent is ignored, and the check always gets 3.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        ParentMonitoringService$InstanceHolder.INSTANCE.checkAndHandleMonitoring(3);
    }
}

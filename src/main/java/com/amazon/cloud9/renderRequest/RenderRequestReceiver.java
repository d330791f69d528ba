/*
 * Forwards render and cancel broadcasts to RenderRequestService under a wake lock. A render
 * broadcast is passed on with its data URI (the page URL), and a cancel broadcast is passed on
 * without data. Any other action throws an AssertionError.
 */
package com.amazon.cloud9.renderRequest;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class RenderRequestReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (RenderRequestService.ACTION_REQUEST.equals(action)) {
            Intent worker = new Intent(context, RenderRequestService.class);
            worker.setAction(RenderRequestService.ACTION_REQUEST);
            worker.setData(intent.getData());
            // startWakefulService holds a wake lock until the service calls completeWakefulIntent
            // with this same worker intent, which the service does in its finally block.
            startWakefulService(context, worker);
        } else if (RenderRequestService.ACTION_CANCEL.equals(action)) {
            Intent worker = new Intent(context, RenderRequestService.class);
            worker.setAction(RenderRequestService.ACTION_CANCEL);
            startWakefulService(context, worker);
        } else {
            throw new AssertionError("Action not supported: " + action);
        }
    }
}

package com.amazon.cloud9.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Converts the SYNC intent into a CONTENT_BULK_UPDATE broadcast for all of the home content.
 */
public class OtterGlobalSyncReceiver extends BroadcastReceiver {

    public static final String SYNC_INTENT = "com.amazon.intent.SYNC";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; the sync intent carries no detail, so a bulk update for all
        // home content is sent.
        if (SYNC_INTENT.equals(intent.getAction())) {
            Intent bulkUpdateIntent = new Intent(OtterHomeContent.ACTION_CONTENT_BULK_UPDATE);
            bulkUpdateIntent.setData(OtterHomeContent.ALL_CONTENT_URI);
            context.sendBroadcast(bulkUpdateIntent);
        }
    }
}

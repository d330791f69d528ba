/*
 * For any broadcast it receives, it makes sure the application is initialized and then posts
 * CorPfmHasChangedEvent.INSTANCE on the application's event manager; the intent's action is never
 * checked.
 */
package com.amazon.cloud9.sso;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.CorPfmHasChangedEvent;

@NonnullByDefault
public class CorPfmHasChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final BrowserApplication application = BrowserApplication.fromAndroidContext(context);
        application.initializeIfNeeded();
        application.getEventManager().post(CorPfmHasChangedEvent.INSTANCE);
    }
}

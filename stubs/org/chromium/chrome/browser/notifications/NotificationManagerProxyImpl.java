// Stand-in for the Chromium engine's org.chromium.chrome.browser.notifications.NotificationManagerProxyImpl:
// hands each call to the system's notification manager.
package org.chromium.chrome.browser.notifications;

import android.app.Notification;
import android.app.NotificationManager;

public class NotificationManagerProxyImpl implements NotificationManagerProxy {
    private final NotificationManager mNotificationManager;

    public NotificationManagerProxyImpl(NotificationManager notificationManager) {
        mNotificationManager = notificationManager;
    }

    @Override
    public void notify(String tag, int id, Notification notification) {
        mNotificationManager.notify(tag, id, notification);
    }

    @Override
    public void cancel(String tag, int id) {
        mNotificationManager.cancel(tag, id);
    }
}

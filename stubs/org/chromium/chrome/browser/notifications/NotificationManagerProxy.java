// Stand-in for the Chromium engine's org.chromium.chrome.browser.notifications.NotificationManagerProxy: the
// system's notification manager, behind an interface.
package org.chromium.chrome.browser.notifications;

import android.app.Notification;

public interface NotificationManagerProxy {
    void notify(String tag, int id, Notification notification);

    void cancel(String tag, int id);
}

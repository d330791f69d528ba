package amazon.speech.simclient.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Finds the service that a bind intent reaches.
 */
public final class ServiceResolver {

    private ServiceResolver() {
    }

    /**
     * Returns the first service that answers the intent and is guarded by the given permission
     * (any service when the permission is null), or null when there is none.
     */
    public static ResolveInfo resolveBindIntent(final Context context, final Intent intent, final String permission) {
        for (final ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            if (permission == null || permission.equals(info.serviceInfo.permission)) {
                return info;
            }
        }
        return null;
    }
}

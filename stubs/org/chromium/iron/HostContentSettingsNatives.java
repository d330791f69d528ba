// Stand-in for the native half of the project's HostContentSettings in the old embedded engine's
// library: the device (Robolectric) runs these in place of the class's native methods
// (robolectric.properties lists them). The engine keeps each origin's permission per content type;
// geolocation is its one content type here.
package org.chromium.iron;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.amazon.android.chromium.content_extension.HostContentSettings",
        isInAndroidSdk = false)
public class HostContentSettingsNatives {
    private static final int GEOLOCATION = 5;
    private static final Map<String, Boolean> sPermissions = new HashMap<String, Boolean>();

    @Implementation
    protected boolean nativeIsValidOrigin(String origin) {
        try {
            URI uri = new URI(origin);
            return uri.getScheme() != null && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Implementation
    protected int nativeGetGeolocationType() {
        return GEOLOCATION;
    }

    @Implementation
    protected void nativeSetPermission(String origin, int contentType, boolean permission) {
        synchronized (sPermissions) {
            sPermissions.put(contentType + " " + origin, permission);
        }
    }

    @Implementation
    protected boolean nativeIsAllowed(String origin, int contentType) {
        synchronized (sPermissions) {
            return Boolean.TRUE.equals(sPermissions.get(contentType + " " + origin));
        }
    }

    @Implementation
    protected void nativeClear(String origin, int contentType) {
        synchronized (sPermissions) {
            sPermissions.remove(contentType + " " + origin);
        }
    }

    @Implementation
    protected void nativeClearAll(int contentType) {
        synchronized (sPermissions) {
            sPermissions.keySet().removeIf(key -> key.startsWith(contentType + " "));
        }
    }

    @Implementation
    protected String[] nativeGetOrigins(int contentType) {
        List<String> origins = new ArrayList<String>();
        synchronized (sPermissions) {
            for (String key : sPermissions.keySet()) {
                if (key.startsWith(contentType + " ")) {
                    origins.add(key.substring(key.indexOf(' ') + 1));
                }
            }
        }
        return origins.toArray(new String[0]);
    }
}

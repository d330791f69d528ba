/*
 * Stand-in for the device's parental controls settings (a vendor framework class): whether a
 * parental PIN is set and whether each protected permission is granted. The device's parental
 * controls app keeps them in the global settings, under these names; on a device where no one set
 * them there is no PIN and every permission is granted.
 */
package android.provider;

import android.content.ContentResolver;
import android.content.Context;

public class GlobalControlSettingsProvider {

    /** 1 when a parental PIN protects the device. */
    public static final String PIN_ON = "parental_controls_pin_on";

    private final ContentResolver resolver;

    public GlobalControlSettingsProvider(final Context context) {
        resolver = context.getContentResolver();
    }

    public boolean isPINOn() {
        return Settings.Global.getInt(resolver, PIN_ON, 0) == 1;
    }

    /** Whether the permission (for example "protect.settings.browser") is granted: 1, or unset. */
    public boolean getPermissionValue(final String permissionName) {
        return Settings.Global.getInt(resolver, permissionName, 1) == 1;
    }
}

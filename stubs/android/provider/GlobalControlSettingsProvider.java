/*
 * Stand-in for the device's parental control settings (a vendor framework class): whether a
 * parental control PIN is set, and whether each protected feature is allowed. They are read from
 * the secure settings under their own names; with nothing set, no PIN is on and all is allowed.
 */
package android.provider;

import android.content.ContentResolver;
import android.content.Context;

public class GlobalControlSettingsProvider {

    /** The secure setting that is 1 while a parental control PIN is on. */
    public static final String PIN_ON = "parental_control_pin_on";

    private final ContentResolver resolver;

    public GlobalControlSettingsProvider(Context context) {
        this.resolver = context.getContentResolver();
    }

    public boolean isPINOn() {
        return Settings.Secure.getInt(resolver, PIN_ON, 0) == 1;
    }

    /**
     * Whether the protected feature of the given name (such as "protect.settings.browser") is
     * allowed.
     */
    public boolean getPermissionValue(String permissionName) {
        return Settings.Secure.getInt(resolver, permissionName, 1) == 1;
    }
}

/*
 * Zero open tabs are allowed unless the application context is a non-multi-display context on a
 * tablet, in which case this returns false.
 */
package com.amazon.slate;

import org.chromium.base.ContextUtils;
import org.chromium.ui.base.DeviceFormFactor;

public final class SlateTabModelRestrictions {
    public static boolean isZeroTabsAllowed() {
        if (!DeviceFormFactor.isNonMultiDisplayContextOnTablet(ContextUtils.getApplicationContext())) return true;
        return false;
    }
}

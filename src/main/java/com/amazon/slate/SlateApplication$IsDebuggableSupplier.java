package com.amazon.slate;

import android.content.pm.ApplicationInfo;

import org.chromium.base.ContextUtils;
import org.chromium.base.supplier.Supplier;

/**
 * Whether the command-line file may be read: only for a debuggable build of the application, as
 * the command line changes the browser's behaviour.
 */
public final class SlateApplication$IsDebuggableSupplier implements Supplier<Boolean> {
    @Override
    public Boolean get() {
        ApplicationInfo info = ContextUtils.getApplicationContext().getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

package com.amazon.cloud9;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.amazon.android.webkit.chromium.ChromiumWebKitFactory;
import com.amazon.webruntime.WebRuntimeControlService;

import java.io.File;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The older browser's application on the web runtime backend, on a device that has the web runtime
 * installed (version 2.0, not yet set up) with its control service.
 */
public class RuntimeBackedCloud9 extends AndroidBackedCloud9 {
    public static final String RUNTIME = "com.amazon.webruntime";

    @Override
    public void onBeforeCreate() {
        final PackageInfo runtime = new PackageInfo();
        runtime.packageName = RUNTIME;
        runtime.versionName = "2.0";
        runtime.applicationInfo = new ApplicationInfo();
        runtime.applicationInfo.packageName = RUNTIME;
        runtime.applicationInfo.dataDir = new File(getCacheDir(), "webruntime").getPath();
        shadowOf(getPackageManager()).installPackage(runtime);
        final Intent intent = new Intent(RUNTIME + ".WebRuntimeControlService").setPackage(RUNTIME);
        // The runtime's service, in the runtime's process: built on this context, which is not yet
        // the test's application.
        final WebRuntimeControlService service = new WebRuntimeControlService();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, service, "attachBaseContext",
                ClassParameter.from(Context.class, getBaseContext()));
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RUNTIME, WebRuntimeControlService.class.getName()), service.onBind(intent));
        super.onBeforeCreate();
    }

    @Override
    protected String webKitFactory() {
        return ChromiumWebKitFactory.class.getName();
    }
}

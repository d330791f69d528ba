// Stand-in for the device's web runtime control service (package com.amazon.webruntime, bound through
// the action "com.amazon.webruntime.WebRuntimeControlService"): the runtime is a device service and is
// not rebuilt. Asked to update, it installs at once: it writes the runtime's install marker with the
// runtime package's version, and from then on reports the update ready.
package com.amazon.webruntime;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class WebRuntimeControlService extends Service {
    private static final String RUNTIME_PACKAGE = "com.amazon.webruntime";
    private static final int IS_UPDATE_READY = 1000;
    private static final int START_UPDATE = 1001;

    private volatile boolean mInstalled;

    private final Binder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(RUNTIME_PACKAGE);
            switch (code) {
                case IS_UPDATE_READY:
                    reply.writeInt(mInstalled ? 1 : 0);
                    return true;
                case START_UPDATE:
                    install();
                    return true;
                default:
                    return false;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void install() {
        try {
            Context runtime = createPackageContext(RUNTIME_PACKAGE, Context.CONTEXT_RESTRICTED);
            String version = getPackageManager().getPackageInfo(RUNTIME_PACKAGE, 0).versionName;
            try (FileOutputStream marker = new FileOutputStream(new File(runtime.getFilesDir(), "install_done"))) {
                marker.write(version.getBytes(StandardCharsets.UTF_8));
            }
            mInstalled = true;
        } catch (PackageManager.NameNotFoundException | IOException e) {
            mInstalled = false;
        }
    }
}

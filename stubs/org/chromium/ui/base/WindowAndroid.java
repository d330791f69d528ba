// Stand-in for the Chromium engine's org.chromium.ui.base.WindowAndroid: the window a web contents
// (or a tab) shows in, through which the engine starts intents and reports errors.
package org.chromium.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class WindowAndroid {
    /** Receives the result of an intent the window started. */
    public interface IntentCallback {
        void onIntentCompleted(int resultCode, Intent data);
    }

    private final Context mApplicationContext;
    public final WeakReference<Context> mContextRef;

    public WindowAndroid(Context context) {
        mApplicationContext = context;
        mContextRef = new WeakReference<>(context);
        mDisplayAndroid = org.chromium.ui.display.DisplayAndroid.getNonMultiDisplay(context);
    }

    /** The display the window shows on. */
    public final org.chromium.ui.display.DisplayAndroid mDisplayAndroid;

    public Context getContext() {
        return mApplicationContext;
    }

    public WeakReference<Activity> getActivity() {
        return new WeakReference<>(org.chromium.base.ContextUtils.activityFromContext(mApplicationContext));
    }

    public boolean showIntent(Intent intent, IntentCallback callback, int errorId) {
        return false;
    }

    public void showError(String error) {
        if (error != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    public void sendBroadcast(Intent intent) {
        getContext().sendBroadcast(intent);
    }

    public void destroy() {}

    public org.chromium.ui.display.DisplayAndroid getDisplay() {
        return mDisplayAndroid;
    }

    // The older engine's runtime permissions, asked of the window's activity.

    /** Told the user's answer. */
    public interface PermissionCallback {
        void onRequestPermissionsResult(String[] permissions, int[] grantResults);
    }

    /** Whether the app may still ask for the permission (it is declared and not denied for good). */
    public boolean canRequestPermission(String permission) {
        return getActivity().get() != null;
    }

    /** Whether a device policy took the permission away. */
    public boolean isPermissionRevokedByPolicy(String permission) {
        return getContext().getPackageManager().isPermissionRevokedByPolicy(permission, getContext().getPackageName());
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        Activity activity = getActivity().get();
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = activity == null ? android.content.pm.PackageManager.PERMISSION_DENIED
                    : activity.checkSelfPermission(permissions[i]);
        }
        callback.onRequestPermissionsResult(permissions, results);
    }
}

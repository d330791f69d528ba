// Stand-in for the Chromium engine's org.chromium.ui.base.WindowAndroid: the window a tab is shown in.
package org.chromium.ui.base;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class WindowAndroid {
    public final WeakReference<Context> mContextRef;

    public WindowAndroid(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return mContextRef.get();
    }

    public WeakReference<Activity> getActivity() {
        Context context = mContextRef.get();
        return new WeakReference<>(org.chromium.base.ContextUtils.activityFromContext(context));
    }

    public void destroy() {}
}

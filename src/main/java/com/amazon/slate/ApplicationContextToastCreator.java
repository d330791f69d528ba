package com.amazon.slate;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import org.chromium.base.ContextUtils;
import org.chromium.ui.widget.Toast;

/** Toast creator that uses the application context. Cancels the previous toast before showing a new one. */
public final class ApplicationContextToastCreator {
    /**
     * Held weakly so this creator never keeps a shown toast alive; null until the first toast is
     * shown.
     */
    public WeakReference<Toast> mLastToastRef;

    /**
     * Show toast with text corresponding to given resource ID. If a toast is already showing, that
     * one is canceled before the new one is shown. No exception is thrown when text corresponding
     * to given resource ID is not found.
     *
     * @param resId Resource ID used for toast text.
     */
    public void showText(int resId) {
        CharSequence text = null;
        Context appContext = ContextUtils.getApplicationContext();

        if (appContext != null) {
            text = appContext.getText(resId);
        }

        // Missing or empty text shows nothing and leaves any earlier toast showing.
        if (!TextUtils.isEmpty(text)) {
            Toast toast = null;

            appContext = ContextUtils.getApplicationContext();
            if (appContext != null) {
                toast = Toast.makeText(appContext, text, Toast.LENGTH_LONG);
            }

            if (toast != null) {
                Toast lastToast = null;

                if (mLastToastRef != null) {
                    lastToast = mLastToastRef.get();
                }

                // The old toast is cancelled only once a new one exists, so a failed creation
                // leaves the old one visible.
                if (lastToast != null) {
                    lastToast.cancel();
                }

                toast.show();

                // Only the toast just shown is remembered for the next call to cancel.
                mLastToastRef = new WeakReference<>(toast);
            }
        }
    }
}

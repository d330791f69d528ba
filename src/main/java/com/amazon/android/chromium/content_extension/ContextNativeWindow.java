package com.amazon.android.chromium.content_extension;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.chromium.ui.base.WindowAndroid;

/*
 * The WindowAndroid that provides only a context for use with a content view
 * when an activity is unavailable.
 */
public class ContextNativeWindow extends WindowAndroid {
    private final Context mContext;

    /**
     * No activity is given to the base class; this window answers every context request with the
     * context passed in here.
     */
    public ContextNativeWindow(Context context) {
        super(null);
        mContext = context;
    }

    @Override
    public boolean showIntent(Intent intent, IntentCallback callback, int requestCode) {
        Log.w(ContextNativeWindow.class.getName(), "ContextNativeWindow does not support showIntent");
        // ContextNativeWindow acts like a headless browser, it CAN NOT show Intents
        return false;
    }

    @Override
    public void showError(String error) {
        Log.e(ContextNativeWindow.class.getName(), "ContextNativeWindow error: " + error);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // Broadcasts go through the context given at construction, because no activity is
        // attached.
        getContext().sendBroadcast(intent);
    }

    @Override
    public Context getContext() {
        return mContext;
    }
}

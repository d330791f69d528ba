// Stand-in for the Chromium engine's org.chromium.ui.base.WindowAndroid: the window a web contents
// shows in, through which the engine starts intents and reports errors.
package org.chromium.ui.base;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class WindowAndroid {
    /** Receives the result of an intent the window started. */
    public interface IntentCallback {
        void onIntentCompleted(int resultCode, Intent data);
    }

    private final Context mApplicationContext;

    public WindowAndroid(Context context) {
        mApplicationContext = context;
    }

    public Context getContext() {
        return mApplicationContext;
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
}

package amazon.speech.simclient.common;

import android.os.Handler;

/**
 * Holds the handler that connection callbacks are posted to.
 */
public final class HandlerWrapper {

    public final Handler mHandler;

    public HandlerWrapper(final Handler handler) {
        mHandler = handler;
    }
}

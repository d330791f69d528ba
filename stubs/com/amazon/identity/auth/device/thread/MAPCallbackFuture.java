// Stand-in for the login SDK's callback future (a sign-in service, not rebuilt): it takes the
// first answer, passes it on to the listener it wraps, if any, and lets a caller wait for it.
package com.amazon.identity.auth.device.thread;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

import java.util.concurrent.CountDownLatch;

public abstract class MAPCallbackFuture<T extends APIListener> implements APIListener {
    private final T mListener;
    private final CountDownLatch mAnswered = new CountDownLatch(1);
    private volatile Bundle mResult;

    protected MAPCallbackFuture(T listener) {
        mListener = listener;
    }

    @Override
    public void onSuccess(Bundle response) {
        mResult = response;
        mAnswered.countDown();
        if (mListener != null) {
            mListener.onSuccess(response);
        }
    }

    @Override
    public void onError(AuthError error) {
        mAnswered.countDown();
        if (mListener != null) {
            mListener.onError(error);
        }
    }

    /** Waits for the answer: the result bundle, or null after an error or an interrupt. */
    protected Bundle getResultHelper() {
        try {
            mAnswered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return mResult;
    }
}

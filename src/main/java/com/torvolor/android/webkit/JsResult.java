package com.torvolor.android.webkit;

import android.os.Handler;
import android.os.Looper;

/**
 * The answer to a script dialog. The web runtime's thread waits in getResult() until the client
 * answers, or, when no client takes the dialog, until the UI thread has dealt with it.
 */
public class JsResult {
    private final WebView mWebView;
    private final boolean mDefaultValue;
    private boolean mReady;
    private boolean mAnswered;
    private boolean mDeclined;
    protected boolean mResult;
    protected String mStringResult;

    JsResult(WebView webView, boolean defaultValue) {
        mWebView = webView;
        mDefaultValue = defaultValue;
    }

    public final void cancel() {
        answer(false, null);
    }

    public final void confirm() {
        answer(true, null);
    }

    /** Settles the dialog once: the waiting thread wakes and the runtime is told. */
    protected final void answer(boolean result, String stringResult) {
        synchronized (this) {
            if (mAnswered) {
                return;
            }
            mResult = result;
            mStringResult = stringResult;
            mAnswered = true;
            notifyAll();
        }
        mWebView.onDialogClosed(stringResult, result);
    }

    /** The client has taken the dialog and will answer it. */
    synchronized void setReady() {
        mReady = true;
    }

    /** Waits for the answer; without a client taking the dialog, the default. */
    boolean getResult() {
        waitForAnswer();
        synchronized (this) {
            return mAnswered ? mResult : mDefaultValue;
        }
    }

    protected final void waitForAnswer() {
        // Queued behind the task that offers the dialog to the client, so it runs after it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (JsResult.this) {
                    mDeclined = !mReady;
                    JsResult.this.notifyAll();
                }
            }
        });
        synchronized (this) {
            while (!mAnswered && !mDeclined) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}

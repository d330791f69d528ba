// Stand-in for the Chromium engine's org.chromium.base.RequiredCallback: a callback that must be run once.
package org.chromium.base;

public class RequiredCallback<T> implements Callback<T> {
    public Callback<T> mCallback;

    public RequiredCallback(Callback<T> callback) {
        mCallback = callback;
    }

    @Override
    public void onResult(T result) {
        Callback<T> callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onResult(result);
        }
    }
}

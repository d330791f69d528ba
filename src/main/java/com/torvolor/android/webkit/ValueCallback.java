/*
 * A single-method callback through which a result of type T is handed back.
 */
package com.torvolor.android.webkit;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}

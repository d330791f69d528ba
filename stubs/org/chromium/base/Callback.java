// Stand-in for the Chromium engine's org.chromium.base.Callback: a one-argument callback.
package org.chromium.base;

public interface Callback<T> {
    void onResult(T result);
}

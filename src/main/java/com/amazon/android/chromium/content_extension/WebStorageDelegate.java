/*
 * Asynchronous web storage queries and deletions. Each request method hands its callback object to
 * native, and native later passes that object back to a private @CalledByNative method that
 * forwards the result to it. Origin listings arrive through addOrigin and end with
 * finishGetOrigins; usage queries end with finishGetUsageForOrigin.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

@JNINamespace("iron")
public class WebStorageDelegate {
    public interface GetOriginsCallback {
        public void addOrigin(String origin, long usage, long quota);
        public void finishGetOrigins();
    }

    public interface GetUsageForOriginCallback {
        public void finishGetUsageForOrigin(long usage);
    }

    private native void nativeDeleteOrigin(String origin, int flags);
    private native void nativeDeleteAllData();
    private native void nativeGetOrigins(GetOriginsCallback callback);
    private native void nativeGetUsageForOrigin(String origin, GetUsageForOriginCallback callback);

    /**
     * bitmask is passed through unchanged as native's flags.
     */
    public void deleteOrigin(String origin, int bitmask) {
        nativeDeleteOrigin(origin, bitmask);
    }

    public void deleteAllData() {
        nativeDeleteAllData();
    }

    public void getOrigins(GetOriginsCallback callback) {
        nativeGetOrigins(callback);
    }

    public void getUsageForOrigin(String origin, GetUsageForOriginCallback callback) {
        nativeGetUsageForOrigin(origin, callback);
    }

    @CalledByNative
    private void addOrigin(
            GetOriginsCallback callback, String origin, long usageInBytes, long quotaInBytes) {
        // Usage and quota are in bytes, as the native parameters name them.
        callback.addOrigin(origin, usageInBytes, quotaInBytes);
    }

    @CalledByNative
    private void finishGetOrigins(GetOriginsCallback callback) {
        callback.finishGetOrigins();
    }

    @CalledByNative
    private void finishGetUsageForOrigin(GetUsageForOriginCallback callback, long usageInBytes) {
        callback.finishGetUsageForOrigin(usageInBytes);
    }
}

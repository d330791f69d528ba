/*
 * Passes a user's geolocation permission decision from Java to a native permission context. Native
 * code creates the Java object through the static factory and supplies its own address, which is
 * kept for later calls. A decision is forwarded only while that address is nonzero.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

@JNINamespace("iron")
/**
 * A helper class for communicating with native geolocation permission context.
 */
public class IronGeolocationPermissionContext {

    private long mNativeIronGeolocationPermissionContext;

    /**
     * The process, view and bridge ids are passed to native code unchanged, so they must be the
     * values that came with the original request.
     */
    public void onGeolocationPermissionResult(String origin,
                                               int render_process_id,
                                               int render_view_id,
                                               int bridge_id,
                                               boolean allow,
                                               boolean remember) {

        // With a zero address the decision is silently dropped and no native call is made.
        if (0 != mNativeIronGeolocationPermissionContext) {
            nativeOnGeolocationPermissionResult(mNativeIronGeolocationPermissionContext,
                                                origin,
                                                render_process_id,
                                                render_view_id,
                                                bridge_id,
                                                allow,
                                                remember);
        }
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    @CalledByNative
    public static IronGeolocationPermissionContext create(long nativeIronGeolocationPermissionContext) {
        return new IronGeolocationPermissionContext(nativeIronGeolocationPermissionContext);
    }

    private IronGeolocationPermissionContext(long nativeIronGeolocationPermissionContext) {
        this.mNativeIronGeolocationPermissionContext = nativeIronGeolocationPermissionContext;
    }

    private native void nativeOnGeolocationPermissionResult(
        long nativeIronGeolocationPermissionContext, String origin, int render_process_id,
        int render_view_id, int bridge_id, boolean allow, boolean remember);
}

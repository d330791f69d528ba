/*
 * Wraps a native geolocation permission-context handle, which native code supplies through create.
 * It forwards the user's decision for an origin and its renderer ids to native code: whether to
 * allow and whether to remember.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

@JNINamespace("iron")
public class ContentGeolocationPermissionContext {

    public void onGeolocationPermissionResult(String origin, int render_process_id, int render_view_id,
                             int bridge_id, boolean allow, boolean remember) {
        // When the handle is 0, the result is dropped without notice.
        if(0 !=  mNativeContentGeolocationPermissionContext) {
            nativeOnGeolocationPermissionResult(mNativeContentGeolocationPermissionContext,
                            origin, render_process_id, render_view_id, bridge_id, allow, remember);
        }
    }

    @CalledByNative
    public static ContentGeolocationPermissionContext create(long nativeContentGeolocationPermissionContext) {
        return new ContentGeolocationPermissionContext(nativeContentGeolocationPermissionContext);
    }

    private ContentGeolocationPermissionContext(long nativeContentGeolocationPermissionContext) {
        mNativeContentGeolocationPermissionContext = nativeContentGeolocationPermissionContext;
    }

   /**
    * Declared after the methods, but it is set only once, in the constructor.
    */
   private long mNativeContentGeolocationPermissionContext;

   private native void nativeOnGeolocationPermissionResult(long mNativeContentGeolocationPermissionContext, String origin, int render_process_id,
                       int render_view_id, int bridge_id, boolean allow, boolean remember);
}

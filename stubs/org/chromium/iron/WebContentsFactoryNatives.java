// Stand-in for the native half of the project's WebContentsFactory in the old embedded engine's
// library: the engine is not rebuilt, so the device (Robolectric) runs these in place of the class's
// native methods (robolectric.properties lists them). Web contents are NativeWebContents.
package org.chromium.iron;

import com.amazon.android.chromium.content_extension.ContentsIoThreadClient;
import com.amazon.android.chromium.content_extension.WebContentsDelegate;

import org.chromium.components.navigation_interception.InterceptNavigationDelegate;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.amazon.android.chromium.content_extension.WebContentsFactory",
        isInAndroidSdk = false)
public class WebContentsFactoryNatives {
    @Implementation
    protected static long nativeCreateWebContents(boolean incognito) {
        return NativeWebContents.create(incognito).handle;
    }

    @Implementation
    protected static void nativeDestroyWebContents(long webContents) {
        NativeWebContents.destroy(webContents);
    }

    @Implementation
    protected static boolean nativeIsWebContentsIncognito(long webContents) {
        return NativeWebContents.get(webContents).incognito;
    }

    @Implementation
    protected static void nativeSetWebContentsDelegate(WebContentsDelegate webContentsDelegate, long webContents) {
        NativeWebContents.get(webContents).webContentsDelegate = webContentsDelegate;
    }

    @Implementation
    protected static void nativeSetContentsIoThreadClient(long webContents, ContentsIoThreadClient ioThreadClient) {
        NativeWebContents.get(webContents).ioThreadClient = ioThreadClient;
    }

    @Implementation
    protected static void nativeSetInterceptNavigationDelegate(long webContents,
            InterceptNavigationDelegate delegate) {
        NativeWebContents.get(webContents).interceptNavigationDelegate = delegate;
    }
}

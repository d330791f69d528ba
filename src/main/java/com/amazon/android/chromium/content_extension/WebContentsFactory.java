/*
 * Static entry points for creating, configuring and destroying native web contents, each
 * identified by a long native pointer, and each forwarding to a matching native function.
 * PrerenderHandle uses setContentsIoThreadClient to attach its request client to prerender
 * contents.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.JNINamespace;
import org.chromium.components.navigation_interception.InterceptNavigationDelegate;

@JNINamespace("iron")
public class WebContentsFactory {
    private native static void nativeAttachTabHelpers(long webContents);
    private native static long nativeCreateWebContents(boolean incognito);
    private native static void nativeDestroyWebContents(long webContents);
    private native static void nativeSetWebContentsDelegate(WebContentsDelegate webContentsDelegate,
            long webContents);
    private native static boolean nativeIsWebContentsIncognito(long webContents);
    private native static void nativeSetContentsIoThreadClient(long webContents,
                                                               ContentsIoThreadClient ioThreadClient);
    private native static void nativeSetInterceptNavigationDelegate(long webContents,
            InterceptNavigationDelegate delegate);

    public static long createWebContents(boolean incognito) {
        long result = nativeCreateWebContents(incognito);
        // A zero pointer means native creation failed, which is reported as NullPointerException
        // so callers do not receive 0.
        if (result == 0) throw new NullPointerException("unable to create native web contents");
        return result;
    }

    public static void destroyWebContents(long webContents) {
        nativeDestroyWebContents(webContents);
    }

    public static void setWebContentsDelegate(WebContentsDelegate delegate, long webContents) {
        nativeSetWebContentsDelegate(delegate, webContents);
    }

    /**
     * Attaches io_thread_client to the given contents; PrerenderHandle calls this from
     * onCreatePrerenderWebContents.
     */
    public static void setContentsIoThreadClient(long webContents,
                                                 ContentsIoThreadClient io_thread_client) {
        nativeSetContentsIoThreadClient(webContents, io_thread_client);
    }

    public static void setInterceptNavigationDelegate(long webContents,
            InterceptNavigationDelegate intercept_delegate) {
        nativeSetInterceptNavigationDelegate(webContents, intercept_delegate);
    }

    public static boolean isWebContentsIncognito(long webContents) {
        return nativeIsWebContentsIncognito(webContents);
    }

    public static void attachTabHelpers(long webContents) {
        nativeAttachTabHelpers(webContents);
    }
}

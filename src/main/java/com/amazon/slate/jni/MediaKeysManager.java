/*
 * A lazily created singleton forwards play, pause and video-playing queries for a tab to a native
 * manager. The constructor asks native code for a handle, and each call passes that handle
 * together with the tab's web contents, so no call can run before the handle exists.
 */
package com.amazon.slate.jni;

import org.chromium.base.annotations.JNINamespace;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.WebContents;

/**
 * A singleton Java class that interacts with the native MediaKeysManager.
 */
@JNINamespace
public class MediaKeysManager {
   /**
    * The holder class is initialized on first use, so the class loader creates the instance and
    * its native handle once and in a thread-safe way.
    */
   public static MediaKeysManager getInstance() {
        return InstanceHolder.INSTANCE;
   }

    private MediaKeysManager() {
        mNativeMediaKeysManager = nativeCreate();
    }

    public void play(Tab tab) {
        WebContents webContents = tab.getWebContents();
        nativePlay(mNativeMediaKeysManager, webContents);
    }

    public void pause(Tab tab) {
        WebContents webContents = tab.getWebContents();
        nativePause(mNativeMediaKeysManager, webContents);
    }

    public boolean isVideoPlaying(Tab tab) {
        WebContents webContents = tab.getWebContents();
        return nativeIsVideoPlaying(mNativeMediaKeysManager, webContents);
    }

    private native long nativeCreate();
    private native void nativePlay(long nativeMediaKeysManager, Object webContents);
    private native void nativePause(long nativeMediaKeysManager, Object webContents);
    private native boolean nativeIsVideoPlaying(long nativeMediaKeysManager, Object webContents);

    private long mNativeMediaKeysManager;

    private static class InstanceHolder {
        private static final MediaKeysManager INSTANCE = new MediaKeysManager();
    }
}

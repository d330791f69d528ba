package com.amazon.android.chromium.content_extension;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

/** An management/access interface for the instance of IronRenderViewObserver instantiated in
 *  each RenderCore renderer process; allows manipulation of the state and retrieval of
 *  accessible members.
*/
@JNINamespace("iron")
public class IronRenderViewObserverHost {
  /**
   * 0 after destroy().
   */
  private long mNativeIronRenderViewObserverHost;

  public IronRenderViewObserverHost(long nativeContentWebContents) {
    mNativeIronRenderViewObserverHost = nativeInit(nativeContentWebContents);
  }

  // Functions that provide the IronRenderViewObserver with additional information it wants.

  public void setNetworkAvailable(boolean networkIsOnline) {
    nativeSetJsOnlineProperty(mNativeIronRenderViewObserverHost, networkIsOnline);
  }

  @CalledByNative
  public void onDocumentLoadTimes(double requestTime, double startLoadTime, double commitLoadTime,
      double finishDocumentLoadTime, double finishLoadTime, double firstPaintTime,
      double firstPaintAfterLoadTime, String navigationType, boolean wasFetchedViaSpdy,
      boolean wasNpnNegotiated, String npnNegotiatedProtocol, boolean wasAlternateProtocolAvailable){
  }

  /**
   * Calling this more than once is harmless, because the pointer is zeroed after the first
   * release.
   */
  public void destroy() {
    if (mNativeIronRenderViewObserverHost != 0) {
      nativeDestroy(mNativeIronRenderViewObserverHost);
      mNativeIronRenderViewObserverHost = 0;
    }
  }

  private native long   nativeInit(long nativeContentWebContents);
  private native void   nativeDestroy(long nativeIronRenderViewObserverHost);
  private native void   nativeSetJsOnlineProperty(long nativeIronRenderViewObserverHost,
      boolean networkIsOnline);
}

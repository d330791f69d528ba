/*
 * Owns a native prerender manager and acts as the Java entry point for starting prerenders and
 * swapping them in. initialize() must run first to create the native peer, and destroy() releases
 * it. addPrerender builds a handle, attaches its observer, and passes the handle's native address
 * with the request data to native code; it throws if native rejects the request. swapInPrerender
 * checks that the handle is still live, then asks native to use the prerendered page, matched by
 * the handle's URL.
 */
package com.amazon.android.chromium.content_extension;

import java.util.Map;

import org.chromium.base.JNINamespace;
import org.chromium.content.browser.ContentViewCore;

/**
 * The central "controller" class for prerendering. Through this you can add prerenders, setup
 * prerender specific configuration, and swap in the prerender you decide to.
 */
@JNINamespace("iron")
public class IronPrerenderManager {
  /**
   * The first four fields go to the handle's native init, and referer, extraHeaders and expiryTime
   * go to nativeAddPrerender.
   */
  static public class PrerenderAttributes {
    public int pageTransitionType = 0;
    public boolean maintainZoomAndScroll = false;
    public boolean swapIntoAnyWebViewAllowed = false;
    public boolean scrubIntermediateHistory = false;
    public String prerenderOrigin = "";
    public String referer = "";
    public Map<String, String> extraHeaders = null;
    public int expiryTime = -1;
  }

  /**
   * Set by initialize(); every other method passes it to native code, so initialize() must be
   * called before them.
   */
  private long nativeIronPrerenderManager;

  public void initialize() {
    nativeIronPrerenderManager = nativeInit();
  }

  public void destroy() {
    nativeDestroy(nativeIronPrerenderManager);
  }

  /**
   * Joins the headers as lowercase "key:value" lines separated by newlines, with values left as
   * they are; for example {"Accept":"x","X-A":"1"} becomes "accept:x\nx-a:1", in the map's
   * iteration order. A null or empty map yields "".
   */
  private static String constructHeaderString(Map<String, String> extraHeaders) {
    StringBuilder extraHeadersString = new StringBuilder();
    String extraHeadersStringRetVal = "";
    if (null != extraHeaders) {
      for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
        if (extraHeadersString.length() > 0) {
          extraHeadersString.append("\n");
        }
        extraHeadersString.append(entry.getKey().toLowerCase());
        extraHeadersString.append(":");
        extraHeadersString.append(entry.getValue());
      }
      extraHeadersStringRetVal = extraHeadersString.toString();
    }
    return extraHeadersStringRetVal;
  }

  public IronPrerenderHandle addPrerender(long nativeContentViewCore,
      IronPrerenderHandle.Observer handleObserver,
      PrerenderAttributes attributes,
      String url) throws IllegalStateException {
    // The handle and its observer are set up before the native add, so any callback native makes
    // while adding already finds the observer.
    IronPrerenderHandle handle = new IronPrerenderHandle(url, attributes);
    handle.attachObserver(handleObserver);

    boolean success = nativeAddPrerender(nativeIronPrerenderManager,
        nativeContentViewCore,
        handle.getNativeIronPrerenderHandle(),
        url,
        attributes.referer,
        constructHeaderString(attributes.extraHeaders),
        attributes.expiryTime);

    // Fails either when native returns false or when the handle's peer is no longer prerendering;
    // the new handle is then dropped rather than returned.
    if (!success  || !handle.isPrerendering()) {
      throw new IllegalStateException("The prerender was rejected by chromium");
    }
    return handle;
  }

  /**
   * The value is forwarded to native unchanged.
   */
  public void setDefaultPrerenderExpiry(int notUsedInChromium) {
    nativeSetPrerenderExpiry(nativeIronPrerenderManager, notUsedInChromium);
  }

  /**
   * Both precondition failures surface as IllegalStateException; native picks the prerender by the
   * handle's URL, and its result is returned as is.
   */
  public boolean swapInPrerender(ContentViewCore contentViewCore,
      IronPrerenderHandle prerenderHandle) throws IllegalStateException {
    if (!prerenderHandle.isPrerendering()) {
      throw new IllegalStateException("The passed handle was not valid");
    }
    if (contentViewCore == null) {
      throw new IllegalStateException("The passed ContentView was not properly set up");
    }

    return nativeMaybeUsePrerenderedPage(
        nativeIronPrerenderManager,
        contentViewCore.getNativeContentViewCore(),
        prerenderHandle.getUrl());
  }


  private native long nativeInit();
  private native boolean nativeAddPrerender(long nativeIronPrerenderManager, long webContents,
      long nativeIronPrerenderHandle, String url, String referer, String extra_headers,
      int expiry);
  private native void nativeDestroy(long nativeIronPrerenderManager);
  private native boolean nativeMaybeUsePrerenderedPage(long nativeIronPrerenderManager,
      long contentViewCore, String url);
  private native void nativeSetPrerenderExpiry(long mNativeEmbeddedPrerenderManager,
      int unusedTimeoutInChromium);
}

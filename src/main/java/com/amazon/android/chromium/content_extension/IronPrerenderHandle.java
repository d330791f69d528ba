/*
 * Wraps one native prerender and relays its lifecycle to a single Java observer. The constructor
 * creates the native peer and keeps its pointer, and native code calls back through the
 * @CalledByNative methods, which forward to the observer when one is attached. When native creates
 * the prerender's web contents, an inner IO-thread client is installed on them so that main-frame
 * request events reach the same observer. After native reports its peer destroyed, the pointer is
 * zero: isPrerendering then returns false, and the query, cancel and user-agent methods throw
 * IllegalStateException.
 */
package com.amazon.android.chromium.content_extension;

import java.util.Map;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;
import org.chromium.content.browser.ContentViewCore;

/**
 * A handle for an ongoing prerender.
 */
@JNINamespace("iron")
public class IronPrerenderHandle {
  public interface Observer {
    public void onPrerenderStart();
    public void onPrerenderStopLoading();
    public void onBeforeSwap();
    public void onSwappedIn(ContentViewCore contentViewCore);
    public void onPrerenderStop(int reason);
    public void onPrerenderDomContentLoaded();
    public void onBeforeUrlRequest(String url, String method,
        Map referrer, Map headers,
        boolean is_same_domain_main_frame_request);
    public void onCompletedUrlRequest(String url, String method,
        Map headers, boolean is_error_page);
  }

  /**
   * Address of the native peer; zero means it has been destroyed, and every native call below
   * first checks for zero.
   */
  private long nativeIronPrerenderHandle = 0;
  private final String url;
  private final IoThreadClientImpl ioThreadClient;
  private Observer observer = null;

  public IronPrerenderHandle(String prerenderUrl,
      IronPrerenderManager.PrerenderAttributes attrs) {
    url = prerenderUrl;
    nativeIronPrerenderHandle = nativeInit(attrs.scrubIntermediateHistory,
        attrs.pageTransitionType,
        attrs.maintainZoomAndScroll,
        attrs.swapIntoAnyWebViewAllowed);
    // The IO-thread client starts with no observer; attachObserver supplies one later.
    ioThreadClient = new IoThreadClientImpl();
  }

  /**
   * Native calls this while tearing down its peer, so the handle stops passing the stale address
   * to native methods.
   */
  @CalledByNative
  void onNativePrerenderHandleDestroyed(long nativeIronPrerenderHandle) {
    assert nativeIronPrerenderHandle ==
        this.nativeIronPrerenderHandle;
    this.nativeIronPrerenderHandle = 0;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Replaces any earlier observer and gives the same one to the IO-thread client, so lifecycle and
   * request events go to one place; passing null silences both.
   */
  public void attachObserver(Observer o) {
    observer = o;
    ioThreadClient.setObserver(observer);
  }

  long getNativeIronPrerenderHandle() {
    return  nativeIronPrerenderHandle;
  }

  // Whether the prerender is still attached to us.
  public boolean isPrerendering() {
    // Returns false without crossing into native when the peer is gone, so unlike the methods
    // below it never throws.
    return nativeIronPrerenderHandle == 0 ? false : nativeIsPrerendering(nativeIronPrerenderHandle);
  }

  public boolean isFinishedLoading() throws IllegalStateException {
    if (0 == nativeIronPrerenderHandle) {
      throw new IllegalStateException("The IronPrerenderHandle was not valid");
    }
    return nativeIsFinishedLoading(nativeIronPrerenderHandle);
  }

  public void cancelPrerender() throws IllegalStateException {
    if (0 == nativeIronPrerenderHandle) {
      throw new IllegalStateException("The IronPrerenderHandle was not valid");
    }
    nativeCancelPrerender(nativeIronPrerenderHandle);
  }

  public void setUserAgent(String userAgent) {
    if (0 == nativeIronPrerenderHandle) {
      throw new IllegalStateException("The IronPrerenderHandle was not valid");
    }
    nativeSetUserAgent(nativeIronPrerenderHandle, userAgent);
  }

  @CalledByNative
  public void onPrerenderStart() {
    if (null != observer) {
      observer.onPrerenderStart();
    }
  }

  @CalledByNative
  public void onPrerenderStopLoading() {
    if (null != observer) {
      observer.onPrerenderStopLoading();
    }
  }

  @CalledByNative
  public void onPrerenderDomContentLoaded() {
    if (null != observer) {
      observer.onPrerenderDomContentLoaded();
    }
  }

  @CalledByNative
  public void onPrerenderStop(int reason) {
    if (null != observer) {
      observer.onPrerenderStop(reason);
    }
  }

  /**
   * Installs the shared IO-thread client on the prerender's new web contents; without this no
   * request callbacks would reach the observer.
   */
  @CalledByNative
  public void onCreatePrerenderWebContents(long webContents) {
    WebContentsFactory.setContentsIoThreadClient(webContents, ioThreadClient);
  }

  @CalledByNative
  public void onBeforeSwap() {
    if (null != observer) {
      observer.onBeforeSwap();
    }
  }

  /**
   * If no observer is attached, neither branch reports anything, because onPrerenderStop also
   * checks for null.
   */
  @CalledByNative
  public void onSwappedIn(ContentViewCore contentViewCore) {
    if (0 == nativeIronPrerenderHandle) {
      // The native handle is already gone, so report the swap-in as a
      // stopped prerender with a failure code.
      onPrerenderStop(-1);
    } else if (null != observer) {
      observer.onSwappedIn(contentViewCore);
    }
  }

  /**
   * Keeps its own observer reference, which only attachObserver updates.
   */
  private class IoThreadClientImpl extends ContentsIoThreadClient {
    Observer observer = null;

    public IoThreadClientImpl() {
    }

    public void setObserver(Observer o) {
      observer = o;
    }

    @Override
    public int getCacheMode() {
      return -1;
    }

    @Override
    public SimpleWebResourceResponse shouldInterceptRequest(String url) {
      return null;
    }

    @Override
    public void onBeforeMainFrameUrlRequest(String url, String method,
        Map referrer, Map headers) {
      if (null != observer) {
        // The same-domain flag is passed as a literal false, and the other overrides in this
        // client do nothing.
        observer.onBeforeUrlRequest(url, method, referrer, headers, false);
      }
    }

    @Override
    public void onCompletedUrlRequest(String url, String method, Map properties,
        boolean isMainFrame) {
    }

    @Override
    public void handleExternalProtocol(String url) {
    }

    @Override
    public void newLoginRequest(String realm, String account, String args) {
    }
  }

  /**
   * The argument order must match the call in the constructor.
   */
  private native long nativeInit(boolean scrubIntermediateHistory,
        int pageTransitionType,
        boolean maintainZoomAndScroll,
        boolean swapIntoAnyWebViewAllowed);
  private native void nativeCancelPrerender(long nativeIronPrerenderHandle);
  private native boolean nativeIsFinishedLoading(long nativeIronPrerenderHandle);
  private native boolean nativeIsPrerendering(long nativeIronPrerenderHandle);
  private native void nativeSetUserAgent(long nativeIronPrerenderHandle,
      String userAgent);
}

package com.amazon.android.chromium.content_extension;

import java.util.ArrayDeque;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

/**
 * Java counterpart for a lot of the MostVisitedSites functionality.
 */
@JNINamespace("iron")
public class MostVisitedManager {
  /**
   * One queued request. The arrays are held by reference until the request is sent to native.
   */
  private static class GetMostVisitedSitesRequest {
    private final MostVisitedSitesCallback mCallback;
    private final int mNumSites;
    private final String[] mTitlesToInclude;
    private final String[] mUrlsToInclude;
    private final boolean mForceRefresh;

    public GetMostVisitedSitesRequest(MostVisitedSitesCallback callback, int numSites,
        String[] titlesToInclude, String[] urlsToInclude, boolean forceRefresh) {
      mCallback = callback;
      mNumSites = numSites;
      mTitlesToInclude = titlesToInclude;
      mUrlsToInclude = urlsToInclude;
      mForceRefresh = forceRefresh;
    }

    public MostVisitedSitesCallback getCallback() {
      return mCallback;
    }

    public int getNumSites() {
      return mNumSites;
    }

    public String[] getTitlesToInclude() {
      return mTitlesToInclude;
    }

    public String[] getUrlsToInclude() {
      return mUrlsToInclude;
    }

    public boolean shouldForceRefresh() {
      return mForceRefresh;
    }
  }

  public interface ForceMostVisitedSitesCallback {
    public void onForceSitesComplete(String[] urls);
  }

  public interface MostVisitedSitesCallback {
    public void onMostVisitedSitesAvailable(String[] titles, String[] urls);
  }

  private long mNativeEmbeddedMostVisitedManager;
  /**
   * FIFO of pending requests. The head is the one in flight with native, so at most one native
   * request is outstanding, and each native reply belongs to the head.
   */
  private final Queue<GetMostVisitedSitesRequest> mGetMostVisitedSitesRequests =
    new ArrayDeque<>();
  /**
   * Non-null while a forceSites call is waiting for native; only one may be pending.
   */
  private ForceMostVisitedSitesCallback mForceSitesCallback;

  public MostVisitedManager() {
    mNativeEmbeddedMostVisitedManager = nativeInit();
  }

  /**
   * Must run exactly once, and before collection; finalize asserts the pointer is 0.
   */
  public void destroy() {
    assert 0 != mNativeEmbeddedMostVisitedManager;
    nativeDestroy(mNativeEmbeddedMostVisitedManager);
    mNativeEmbeddedMostVisitedManager = 0;
  }

  @Override
  protected void finalize() {
    // The native object must have been released through destroy() before this
    // object is collected, otherwise it leaks.
    assert mNativeEmbeddedMostVisitedManager == 0;
  }

  @CalledByNative
  private void onMostVisitedSitesAvailable(String[] titles, String[] urls) {
    // Pairs this reply with the oldest request, which relies on native answering one reply per
    // request, in order. remove() throws on an empty queue, so the assert below never sees null.
    GetMostVisitedSitesRequest request = mGetMostVisitedSitesRequests.remove();
    assert request != null;
    // After destroy() the reply is dropped rather than handed to the caller.
    if (mNativeEmbeddedMostVisitedManager != 0 && request.getCallback() != null) {
      request.getCallback().onMostVisitedSitesAvailable(titles, urls);
    }

    // The next request stays at the head until its own reply arrives here.
    if (mNativeEmbeddedMostVisitedManager != 0 && !mGetMostVisitedSitesRequests.isEmpty()) {
      GetMostVisitedSitesRequest nextRequest = mGetMostVisitedSitesRequests.peek();
      nativeGetMostVisitedSites(mNativeEmbeddedMostVisitedManager, nextRequest.getNumSites(),
              nextRequest.getTitlesToInclude(), nextRequest.getUrlsToInclude(),
              nextRequest.shouldForceRefresh());
    }
  }

  /**
   * Query most visited site data by text.
   *
   * @param text     Used to filter titles and URLs.
   * @param callback The callback where the information should be handed back to.
   */
  public void queryMostVisitedSitesByText(
      final String text,
      final MostVisitedSitesCallback callback,
      final int numSites,
      final String[] titlesToInclude,
      final String[] urlsToInclude) {
    // Filters in Java after fetching. The match is a case-insensitive substring test on the title
    // or the url, using the default locale. For example, text " News " matches the title "World
    // news". Text that is empty after trimming matches everything. titles and urls must have the
    // same length, and the original order is kept.
    MostVisitedSitesCallback wrappedCallback = new MostVisitedSitesCallback() {
      @Override
      public void onMostVisitedSitesAvailable(String[] titles, String[] urls) {
        List<String> matchTitles = new LinkedList<String>();
        List<String> matchUrls = new LinkedList<String>();
        Locale locale = Locale.getDefault();
        String trimmedLowerCaseText = text.trim().toLowerCase(locale);
        for (int i = 0; i < titles.length; i++) {
          if (titles[i].toLowerCase(locale).contains(trimmedLowerCaseText)
              || urls[i].toLowerCase(locale).contains(trimmedLowerCaseText)) {
            matchTitles.add(titles[i]);
            matchUrls.add(urls[i]);
          }
        }
        callback.onMostVisitedSitesAvailable(matchTitles.toArray(
              new String[matchTitles.size()]), matchUrls.toArray(new String[matchUrls.size()]));
      }
    };
    getMostVisitedSites(wrappedCallback, numSites, titlesToInclude, urlsToInclude, false);
  }

  public void getMostVisitedSites(MostVisitedSitesCallback callback, int numSites, String[] titlesToInclude, String[] urlsToInclude, boolean forceRefresh) {
    GetMostVisitedSitesRequest request = new GetMostVisitedSitesRequest(callback, numSites,
        titlesToInclude, urlsToInclude, forceRefresh);
    mGetMostVisitedSitesRequests.add(request);

    // If there is only one element in the queue then request will be the element that was just
    // added.
    if (mGetMostVisitedSitesRequests.size() == 1) {
      nativeGetMostVisitedSites(mNativeEmbeddedMostVisitedManager, numSites,
          titlesToInclude, urlsToInclude, forceRefresh);
    }
  }
  /**
   * @param url The URL to removed from the embedded most visited manager to prevent it
   *            from showing.
   */
  public void blacklistUrl(String url) {
    nativeBlacklistUrl(mNativeEmbeddedMostVisitedManager, url);
  }

  public void removeBlacklistedUrl(String url) {
    nativeRemoveBlacklistedUrl(mNativeEmbeddedMostVisitedManager, url);
  }

  public void clearBlacklistedUrls() {
    nativeClearBlacklistedUrls(mNativeEmbeddedMostVisitedManager);
  }

  /**
   * Inject sites. The result is handed to the callback; if a previous injection is still
   * pending, the callback gets an empty array right away.
   * @param titles Page titles, one for each URL.
   * @param urls   Page Urls.
   * @param visitCounts Visit counts for the sites.
   */
  public void forceSites(ForceMostVisitedSitesCallback callback,
      String[] titles, String[] urls, int[] visitCounts) {
      if (null != mForceSitesCallback) {
          callback.onForceSitesComplete(new String[]{});
      } else {
        // The callback is stored before the native call so the completion always finds it.
        mForceSitesCallback = callback;
        nativeForceSites(mNativeEmbeddedMostVisitedManager, titles, urls, visitCounts);
      }
  }
  @CalledByNative
  private void onForceSitesComplete(String[] deleted) {
    // The field is cleared only after the callback returns, so a forceSites call made from inside
    // the callback still sees a pending call and gets an empty array.
    mForceSitesCallback.onForceSitesComplete(deleted);
    mForceSitesCallback = null;
  }


  private native long nativeInit();
  private native void nativeDestroy(long nativeEmbeddedMostVisitedManager);
  private native void nativeGetMostVisitedSites(long nativeEmbeddedMostVisitedManager, int numSites,
      String[] titlesToInclude, String[] urlsToInclude, boolean forceRefresh);
  private native void nativeBlacklistUrl(long nativeEmbeddedMostVisitedManager, String url);
  private native void nativeRemoveBlacklistedUrl(long nativeEmbeddedMostVisitedManager,
      String url);
  private native void nativeClearBlacklistedUrls(long nativeEmbeddedMostVisitedManager);
  private native void nativeForceSites(long nativeEmbeddedMostVisitedManager,
      String[] titles, String[] urls, int[] visitCounts);
}

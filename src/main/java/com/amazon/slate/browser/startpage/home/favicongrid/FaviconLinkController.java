package com.amazon.slate.browser.startpage.home.favicongrid;

import com.amazon.slate.browser.startpage.home.SlateNativeStartPageHolder;

import java.lang.ref.WeakReference;

/**
 * A collection of actions which can be performed in response to user-interaction events with this
 * feature.
 */
public final class FaviconLinkController {
  /**
   * Held weakly so this controller does not keep the activity alive; the reference may already be
   * cleared.
   */
  public final WeakReference<android.app.Activity> mActivityWeakRef;

  /** A procedure that loads the given URL. */
  public final SlateNativeStartPageHolder mUrlLoader;
  /**
   * Same type as mUrlLoader; the two differ only by constructor argument order.
   */
  public final SlateNativeStartPageHolder mContextMenuHandler;

  public FaviconLinkController(
          SlateNativeStartPageHolder urlLoader,
          SlateNativeStartPageHolder contextMenuHandler,
          WeakReference activityWeakRef) {
    mUrlLoader = urlLoader;
    mContextMenuHandler = contextMenuHandler;
    mActivityWeakRef = activityWeakRef;
  }
}

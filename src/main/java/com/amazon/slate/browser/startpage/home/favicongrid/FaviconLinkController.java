package com.amazon.slate.browser.startpage.home.favicongrid;

import com.amazon.slate.browser.startpage.home.SingleHomePageFactory$$ExternalSyntheticLambda1;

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
  public final WeakReference mActivityWeakRef;

  /** A procedure that loads the given URL. */
  public final SingleHomePageFactory$$ExternalSyntheticLambda1 mUrlLoader;
  /**
   * Same type as mUrlLoader; the two differ only by constructor argument order.
   */
  public final SingleHomePageFactory$$ExternalSyntheticLambda1 mContextMenuHandler;

  public FaviconLinkController(
          SingleHomePageFactory$$ExternalSyntheticLambda1 urlLoader,
          SingleHomePageFactory$$ExternalSyntheticLambda1 contextMenuHandler,
          WeakReference activityWeakRef) {
    mUrlLoader = urlLoader;
    mContextMenuHandler = contextMenuHandler;
    mActivityWeakRef = activityWeakRef;
  }
}

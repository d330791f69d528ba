/*
 * Supplies the favicon grid's links to a content observer by fetching them through a
 * FaviconRetrievalBridge. fetchContent subscribes a new observer to the bridge and then
 * initializes the bridge. fetchMore copies the bridge's current links and notifies the registered
 * observer, reporting an addition the first time and a change after that. destroy unsubscribes the
 * observer that fetchContent created, so it expects fetchContent to have run first.
 */
package com.amazon.slate.browser.startpage.home.favicongrid;

import android.content.Context;

import com.amazon.slate.browser.startpage.recycler.ContentProvider;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;

import java.util.Collections;
import java.util.List;

/** Uses {@link FaviconRetrievalBridge} to fetch {@link FaviconLink}s */
public final class FaviconLinkProvider implements ContentProvider {
  public final FaviconRetrievalBridge mFaviconRetrievalBridge;
  public FaviconRetrievalBridge$FaviconRetrievalObserver mFaviconRetrievalObserver;
  public ContentProvider$Observer mContentObserver;
  public boolean mIsInitialFetch;
  /** Contains the {@link FaviconLink}s */
  public List mFaviconLinks;

  public FaviconLinkProvider(FaviconRetrievalBridge faviconRetrievalBridge) {
    mFaviconRetrievalBridge = faviconRetrievalBridge;
    // Starts empty so that getSize returns 0 before any fetch.
    mFaviconLinks = Collections.EMPTY_LIST;
    mIsInitialFetch = true;
  }

  @Override
  public final Object getItemAt(int position) {
    return (FaviconLink) mFaviconLinks.get(position);
  }

  @Override
  public final void fetchContent() {
    mFaviconRetrievalObserver = new FaviconLinkProvider$FetchMoreObserver(this);
    mFaviconRetrievalBridge.subscribe(mFaviconRetrievalObserver);
    mFaviconRetrievalBridge.initialize();
  }

  @Override
  public final String getTitle(Context context) {
    return "";
  }

  @Override
  public final int getSize() {
    return mFaviconLinks.size();
  }

  @Override
  public final void destroy() {
    mFaviconRetrievalBridge.unsubscribe(mFaviconRetrievalObserver);
  }

  @Override
  public final void addObserver(ContentProvider$Observer observer) {
    // Only one observer is kept, and a later call replaces the earlier one.
    mContentObserver = observer;
  }

  @Override
  public final void fetchMore() {
    mFaviconLinks = mFaviconRetrievalBridge.getLinks();
    // Without an observer the links are still stored, but mIsInitialFetch stays true. The first
    // notification sent later is then still reported as an addition.
    if (mContentObserver == null) return;

    if (mIsInitialFetch) {
      mContentObserver.onContentAdded(mFaviconLinks.size());
      mIsInitialFetch = false;
    } else {
      mContentObserver.onContentChanged();
    }
  }
}

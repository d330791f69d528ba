package com.amazon.slate.browser.contextmenu;

import org.chromium.chrome.browser.contextmenu.ContextMenuItemDelegate;
import org.chromium.components.bookmarks.BookmarkId;
import org.chromium.content_public.common.Referrer;

/**
 * Extra context menu callbacks on top of ContextMenuItemDelegate, each called after the user picks
 * the matching menu item. Link and image URLs passed in are the absolute URI from the menu.
 * onOpenImageInNewTab is declared again with the parent's signature, so implementers still supply
 * it through the parent contract.
 */
public interface SlateContextMenuItemDelegate extends ContextMenuItemDelegate {
  /**
   * Notifies when the user requested to open the absolute link URI in context menu in the current
   * tab.
   * @param url The URL to load.
   * @param referrer The referrer to set for the new tab.
   */
  public void onOpenInCurrentTab(String url, Referrer referrer);

  /**
   * Called to open image specified by the given URL.
   * @param url The URL to load.
   * @param referrer The referrer to set for the new tab.
   */
  @Override
  public void onOpenImageInNewTab(String url, Referrer referrer);

  /**
   * Notifies when the user requested to add the absolute link URI in context menu to the
   * bookmarks.
   * @param url The URL to bookmark.
   */
  public void onAddBookmark(String url);

  /**
   * Notifies when the user requested to open the page specified by absolute link URI in context
   * menu in a background tab.
   * @param url The URL to load.
   * @param referrer The URL to set as referrer for the load.
   */
  public void onOpenInBackgroundTab(String url, Referrer referrer);

  /**
   * Notifies when the user requested to save image specified by the absolute src URI to the
   * clipboard.
   * @param url The URL of the image to save.
   */
  public void onSaveImageToClipboard(String url);

  /**
   * Notifies when the user requested to share the link in the context menu.
   * @param url The URL to share.
   */
  public void onShareUrl(String url);

  /**
   * Notifies when the user requested to remove the absolute link URI in context menu from the
   * bookmarks.
   * @param bookmarkId The unique identifier for the bookmark to delete.
   */
  public void onRemoveBookmark(BookmarkId bookmarkId);
}

package com.amazon.cloud9.bifrost.bookmarks;

import com.amazon.cloud9.bifrost.bookmarks.graphql.FetchBookmarksQuery$Bookmark;
import com.amazon.cloud9.bifrost.utils.StringUtils;

/**
 * Bookmark item in Bifrost, stored in the SQLite data store on
 * the local Android device.
 *
 * Bifrost content providers use this object to access
 * and manipulate Bifrost bookmarks using content URI.
 */
public final class BookmarkItem {

  public final String id;

  public final String parentId;

  public final String description;

  public final String createTime;

  public final String itemType;

  public final String url;

  public final String metadata;

  public final int index;

  /**
   * Constructs BookmarkItem with null-check for each field.
   *
   * @param id  The unique identifier for given bookmark, which
   * must be present.
   * @param parentId  The identifier for the parent of current
   * bookmark; null or empty becomes "CHROME_ROOT", the root folder
   * of the bookmarks tree.
   * @param url  The url for the link type bookmark; null or empty
   * becomes null.
   * @param description  The description for the current bookmark,
   * which is used to represent its name (for a folder) or title
   * (for a link).
   * @param itemType  The type of the current bookmark, "bookmark"
   * when null.
   * @param index  The index of the current bookmark among its
   * siblings under identical parent folder, which is used to
   * keep the order of its place as contained in current folder.
   * @param createTime  The timestamp at which the bookmark was
   * created.
   * @param metadata  (Optional) Extra metadata describing the
   * current bookmark; null or empty becomes null.
   */
  public BookmarkItem(
          String id,
          String parentId,
          String url,
          String description,
          String itemType,
          Integer index,
          String createTime,
          String metadata) {
    // Only the id is required. Every other field falls back to a default, so callers may pass null
    // for any of them.
    if (id == null) {
      throw new IllegalStateException("Value expected to be true");
    }
    this.id = id;
    // Null and empty both mean the root: parentId "" becomes "CHROME_ROOT". Comparisons rely on
    // this, so "" and "CHROME_ROOT" count as the same parent.
    this.parentId = (parentId == null) || parentId.isEmpty() ? "CHROME_ROOT" : parentId;
    this.url = (url == null) || url.isEmpty() ? null : url;
    this.description = description == null ? "" : description;
    this.itemType = itemType == null ? "bookmark" : itemType;
    // A missing index becomes 0.
    this.index = index == null ? 0 : index;
    this.createTime = createTime == null ? "" : createTime;
    this.metadata = (metadata == null) || metadata.isEmpty() ? null : metadata;
  }

  @Override
  public boolean equals(Object rhs) {
    // A FetchBookmarksQuery$Bookmark is rebuilt through the constructor, so the same defaults
    // apply before comparing. For example, a fetched bookmark with a null url equals a stored one
    // with an empty url. Any other type gives false.
    BookmarkItem rhsItem = null;
    if (rhs instanceof BookmarkItem) {
      rhsItem = (BookmarkItem) rhs;
    } else if (rhs instanceof FetchBookmarksQuery$Bookmark) {
      FetchBookmarksQuery$Bookmark bookmark = (FetchBookmarksQuery$Bookmark) rhs;
      rhsItem = new BookmarkItem(
              bookmark.id,
              bookmark.parentId,
              bookmark.url,
              bookmark.description,
              bookmark.itemType,
              bookmark.index,
              bookmark.createTime,
              bookmark.metadata);
    }

    return (rhsItem != null)
            && StringUtils.sameString(id, rhsItem.id)
            && StringUtils.sameString(parentId, rhsItem.parentId)
            && StringUtils.sameString(url, rhsItem.url)
            && StringUtils.sameString(description, rhsItem.description)
            && StringUtils.sameString(itemType, rhsItem.itemType)
            && (index == rhsItem.index)
            && StringUtils.sameString(createTime, rhsItem.createTime)
            && StringUtils.sameString(metadata, rhsItem.metadata);
  }

  /**
   * Only the id is hashed. This agrees with equals, because items that compare equal always have
   * the same id.
   */
  @Override
  public int hashCode() {
    return id.hashCode();
  }
}

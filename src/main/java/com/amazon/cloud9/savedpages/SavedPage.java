/*
 * Immutable value holding one saved page's row data, with the page's original URL kept apart from
 * the URL its archived copy is loaded from.
 */
package com.amazon.cloud9.savedpages;

public class SavedPage {
  public enum Status {PENDING, RUNNING, COMPLETE, FAILED}

  private final long dateSaved;
  private final String thumbnailUri;
  private final String title;
  private final String archiveUrl;
  private final String sourceUrl;
  private final long id;
  private final Status status;
  private final int progress;

  /**
   * The url parameter becomes archiveUrl, and sourceUrl is the page's own address; callers pass
   * them in that order.
   */
  SavedPage(long savedPageId, String sourceUrl, String url, String title,
                   String thumbnailUri, long dateSaved, Status status,
                   int progress) {
    this.id = savedPageId;
    this.sourceUrl = sourceUrl;
    this.archiveUrl = url;
    this.title = title;
    this.thumbnailUri = thumbnailUri;
    this.dateSaved = dateSaved;
    this.status = status;
    this.progress = progress;
  }

  /**
   * Package-private, so only code in this package can reach the row id used by the provider
   * writes.
   */
  long getId() {
    return id;
  }

  public String getSourceUrl() {
    return sourceUrl;
  }

  public String getArchiveUrl() {
    return archiveUrl;
  }

  public String getTitle() {
    return title;
  }

  public String getThumbnailUri() {
    return thumbnailUri;
  }

  public long getDateSaved() {
    return dateSaved;
  }

  public Status getStatus() {
    return status;
  }

  public int getProgress() {
    return progress;
  }
}

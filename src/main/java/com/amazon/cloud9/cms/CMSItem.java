package com.amazon.cloud9.cms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.R;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.kindle.cms.api.AppItem;
import com.amazon.kindle.cms.api.Item;
import com.amazon.kindle.cms.api.ItemLocation;
import com.amazon.kindle.cms.api.Progress;
import com.amazon.kindle.cms.api.SortableName;
import com.amazon.kindle.cms.api.Thumbnail;
import com.amazon.kindle.cms.api.WebItem;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;

import java.io.File;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;

import javax.annotation.CheckForNull;

/**
 * Represents an item that is sourced to the CMS.
 */
class CMSItem {
    /**
     * The singleton ITEM to represent the app icon in the CMS.
     */
    @CheckForNull private static CMSItem appItem = null;

    /**
     * The default constructor
     * @param id the id of this item
     * @param title the title for this item
     * @param thumbnailURI the URI to the representative thumbnail
     * @param thumbnailPath local filepath to the thumbnail
     * @param item the CMS API Item class
     */
    @VisibleForTesting
    CMSItem(final String id,
            final String title,
            @CheckForNull final String thumbnailURI,
            @CheckForNull final String thumbnailPath,
            final Item item) {

        this.id   = id;
        this.title = title;
        this.thumbnailUri = thumbnailURI;
        this.thumbnailPath = thumbnailPath;
        this.item = item;
    }

    /**
     * Built on the first call and shared afterwards; later calls ignore their context, so the
     * title and icon paths stay as first computed.
     */
    public static CMSItem forApp(final Context context) {
        if (appItem == null) {
            // Prefixing the package name keeps the app item's id apart from web item ids; package
            // "com.example" gives "cms:com.example".
            final String id = "cms:" + context.getPackageName();
            final String title = context.getResources().getString(R.string.app_name);
            appItem = new CMSItem(
                id,
                title,
                null,
                null,
                new AppItem(
                    id,
                    ItemLocation.LOCAL_ONLY,
                    AppItem.Kind.Regular,
                    Progress.fromPercentage(100),
                    new SortableName(title, title.toUpperCase(Locale.getDefault())),
                    context.getPackageName(),
                    EnumSet.of(
                        AppItem.Flag.Preloaded),
                        new Thumbnail(
                            filePathForDrawable(context, R.drawable.carousel_icon, "cms-large-icon-"),
                            filePathForDrawable(context, R.drawable.icon, "cms-small-icon-"),
                            null),
                    "-",
                    new Date()
            ));
        }
        assert appItem != null;
        return appItem;
    }

    /**
     * The same local path serves as both thumbnail sizes. A null path is passed through, and such
     * an item reports isValid() false.
     */
    public static CMSItem forWebItem(
        final String id,
        final String title,
        @CheckForNull final String thumbnailURI,
        @CheckForNull final String thumbnailPath) {

        return new CMSItem(
            id,
            title,
            thumbnailURI,
            thumbnailPath,
            new WebItem(
                id,
                new SortableName(title, title.toUpperCase(Locale.getDefault())),
                new Thumbnail(
                    thumbnailPath,
                    thumbnailPath,
                    null),
                "-",
                new Date()
        ));
    }

    /**
     * Writes the drawable to the files directory as prefix + version name + ".png". For example,
     * "cms-small-icon-" and version "2.1" give "cms-small-icon-2.1.png". An existing file is
     * reused without checking its contents.
     */
    private static String filePathForDrawable(
        final Context context,
        final int drawable,
        final String destinationFilenamePrefix) {

        final String version = BrowserApplication.fromAndroidContext(context).getVersionName();
        final File destinationFile = new File(context.getFilesDir(), destinationFilenamePrefix + version + ".png");

        // The file name carries the app version, so each version writes its own copy once
        if (!destinationFile.exists()) {
            final Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
            try {
                BrowserProviderClient.writeImageToFile(context, destinationFile, sourceBitmap);
            } finally {
                // Recycled in finally so the decoded bitmap's memory is freed even when the write
                // throws.
                sourceBitmap.recycle();
            }
        }
        return destinationFile.toString();
    }

    /**
     * The identifier for this item.
     */
    private final String id;

    /**
     * The title for this item.
     */
    private final String title;

    /**
     * The URI to representative thumbnail for this item. Used to compare thumbnail changes.
     */
    @CheckForNull
    private final String thumbnailUri;

    /**
     * The local filepath for any thumbnail.
     */
    @CheckForNull
    private final String thumbnailPath;

    /**
     * The CMS API item class
     */
    private final Item item;

    /**
     * Retrieves the item id for this item.
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Retrieves the title for this item.
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Return the URI to the representative thumbnail for this item.
     * @return thumbnailUri if thumbnail exists, {@code null} otherwise
     */
    @CheckForNull
    public String getThumbnailUri() {
        return thumbnailUri;
    }

    /**
     * Return the local filepath to a representative thumbnail for this item.
     * @return thumbnailPath if a local file exists, {@code null} otherwise
     */
    @CheckForNull
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * Return the CMS API item for this item.
     * @return item
     */
    public Item getItem() {
        return item;
    }

    /**
     * An item is valid if it could be pushed to the CMS.
     * @return {@code true} if CMS components like thumbnail are available
     */
    public boolean isValid() {
        // Both are needed: an item whose URI could not be resolved to a file has no path and is
        // not pushed.
        return thumbnailUri != null && thumbnailPath != null;
    }

    /**
     * Determines if the CMS item or its underlying component changed.
     * @param newCMSItem the new item to compare to
     * @return {@code true} if item or properties changed, {@code false} otherwise
     */
    public boolean isChanged(final CMSItem newCMSItem) {
        // The id is not compared, since callers pair items by id. A change of URI alone is left to
        // isThumbnailUpdated.
        return !Objects.equal(this.title, newCMSItem.getTitle()) ||
                !Objects.equal(this.thumbnailPath, newCMSItem.getThumbnailPath());
    }

    /**
     * Determines if the item's thumbnail has been updated.
     * This comparison is based on the thumbnail URIs, not changes to the image.
     * @param newCMSItem the new item to compare to
     * @return {@code true} if item thumbnail changed, {@code false} otherwise
     */
    public boolean isThumbnailUpdated(final CMSItem newCMSItem) {
        return !Objects.equal(this.thumbnailUri, newCMSItem.getThumbnailUri());
    }

    @Override
    public String toString() {
        // %.20s cuts the title to 20 characters; id "a" with a long title prints a,"" followed by
        // its first 20 characters.
        return String.format("%s,\"%.20s\"", id, title);
    }

    @Override
    public int hashCode() {
        // Hash and equality use only the id, so sets of CMSItem collapse items with the same id,
        // and old and new versions of one item match.
        return (id == null) ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(final Object that) {
        if (this == that) {
            return true;
        }
        if (that == null || getClass() != that.getClass()) {
            return false;
        }
        CMSItem thatItem = (CMSItem) that;
        return Objects.equal(id, thatItem.id);
    }
}

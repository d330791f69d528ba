/*
 * Value object for a bookmark or a folder, with all fields final. It is compared and hashed by all
 * five fields, so equal bookmarks collide in hash-based collections.
 */
package com.amazon.slate.partnerbookmarks;

import com.amazon.slate.ObjectHelper;

public class Bookmark {
    public final String mTitle;
    public final String mUrl;
    public final Boolean mIsFolder;
    public final Long mParentId;
    public final Long mBookmarkId;

    /**
     * The boxed fields allow null, so equals treats a null folder flag and a false one as
     * different.
     */
    public Bookmark(String title, String url, Boolean isFolder, Long parentId, Long bookmarkId) {
        mTitle = title;
        mUrl = url;
        mIsFolder = isFolder;
        mParentId = parentId;
        mBookmarkId = bookmarkId;
    }

    /**
     * Shorthand for a plain bookmark: not a folder, with no parent and no id.
     */
    public Bookmark(String title, String url) {
        this(title, url, false, null, null);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public boolean equals(Object obj) {
        // Uses instanceof, so null and non-Bookmark objects return false.
        if (obj instanceof Bookmark) {
            Bookmark other = (Bookmark) obj;
            // This must stay in step with hashCode; a new field has to be added to both.
            if (ObjectHelper.nullSafeEqual(mTitle, other.mTitle)
                    && ObjectHelper.nullSafeEqual(mUrl, other.mUrl)
                    && ObjectHelper.nullSafeEqual(mIsFolder, other.mIsFolder)
                    && ObjectHelper.nullSafeEqual(mParentId, other.mParentId)
                    && ObjectHelper.nullSafeEqual(mBookmarkId, other.mBookmarkId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the hash codes of all fields.
        Object[] fields = {mTitle, mUrl, mIsFolder, mParentId, mBookmarkId};
        // Example: with every field null the result is 17 times 31 to the fifth power, which is
        // 486695567.
        int result = 17;
        for (Object field : fields) {
            result = result * 31 + (field == null ? 0 : field.hashCode());
        }
        return result;
    }

    @Override
    public final String toString() {
        String url = mUrl == null ? "null" : mUrl;
        return "Bookmark[title=" + mTitle + ", url=" + url + ", isFolder=" + mIsFolder
                + ", parentId=" + mParentId + ", bookmarkId=" + mBookmarkId + "]";
    }
}

/*
 * Represents one saved page as immutable public fields, built directly or from a storage
 * CollectionPageEntity. equals compares every field and reads the URL through getUrl, so a null
 * URL matches an empty one. hashCode uses every field except the original category id, so equal
 * pages still hash alike. getDomain pulls the host out with GURL and falls back to an empty
 * string.
 */
package com.amazon.components.collections.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.components.collections.model.storage.CollectionPageEntity;

import java.util.Objects;

import org.chromium.url.GURL;

/** Domain model of a saved collection page. */
@SuppressWarnings("Finalize")
public final class CollectablePage {
    @Nullable
    public final Integer mId;
    @Nullable
    public final Integer mTabId;
    public final int mCollectionParentId;
    @Nullable
    public final String mUrl;
    @Nullable
    public final String mTitle;
    public final boolean mIsPinned;
    public final long mLastModifiedTime;
    public final boolean mIsPrivate;
    public final boolean mIsUserCategorized;
    @Nullable
    public final Integer mOriginalCategoryId;

    /** Constructor. */
    public CollectablePage(@Nullable final Integer id, @Nullable final Integer tabId,
            final int collectionParentId, @Nullable final String url, @Nullable final String title,
            final boolean isPinned, final long lastModifiedTime, final boolean isPrivate,
            final boolean isUserCategorized,
            @Nullable final Integer originalCategoryId) {
        mId = id;
        mTabId = tabId;
        mCollectionParentId = collectionParentId;
        mUrl = url;
        mTitle = title;
        mIsPinned = isPinned;
        mLastModifiedTime = lastModifiedTime;
        mIsPrivate = isPrivate;
        mIsUserCategorized = isUserCategorized;
        mOriginalCategoryId = originalCategoryId;
    }

    /** Generates a collection page based on a collection page entity. */
    @NonNull
    public static CollectablePage fromCollectionPage(@NonNull final CollectionPageEntity entity) {
        // Entities carry no private flag, so every page built from storage is non-private.
        return new CollectablePage(entity.id, entity.tabId, entity.collectionParent, entity.url,
                entity.title, entity.isPinned, entity.lastModifiedTimeStamp, false /* isPrivate */,
                entity.isUserCategorized, entity.originalCategorizedCollection);
    }

    @Override
    @NonNull
    public Object clone() {
        // Builds a new instance through the constructor rather than super.clone, so no
        // CloneNotSupportedException can arise; the fields are immutable, so sharing their
        // references is enough.
        return new CollectablePage(mId, mTabId, mCollectionParentId, mUrl, mTitle, mIsPinned,
                mLastModifiedTime, mIsPrivate, mIsUserCategorized, mOriginalCategoryId);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof CollectablePage)) {
            return false;
        }
        final CollectablePage other = (CollectablePage) o;
        // The parent collection is part of the comparison.
        return mCollectionParentId == other.mCollectionParentId
                && mIsPinned == other.mIsPinned
                && mLastModifiedTime == other.mLastModifiedTime
                && mIsPrivate == other.mIsPrivate
                && mIsUserCategorized == other.mIsUserCategorized
                && Objects.equals(mId, other.mId)
                && Objects.equals(mTabId, other.mTabId)
                && Objects.equals(getUrl(), other.getUrl())
                && Objects.equals(mTitle, other.mTitle)
                && Objects.equals(mOriginalCategoryId, other.mOriginalCategoryId);
    }

    @Override
    public int hashCode() {
        final int prime = 59;
        int result = 1;
        result = result * prime + mCollectionParentId;
        // Booleans add 79 for true and 97 for false instead of 1 and 0, and nulls further down add
        // 43, following the Lombok hashing pattern.
        result = result * prime + (mIsPinned ? 79 : 97);
        // Folds the long into an int by XOR-ing its high and low halves; for 2^32 + 5 this gives 1
        // ^ 5 = 4.
        result = result * prime + (int) (mLastModifiedTime ^ (mLastModifiedTime >>> 32));
        result = result * prime + (mIsPrivate ? 79 : 97);
        result = result * prime + (mIsUserCategorized ? 79 : 97);
        result = result * prime + (mId == null ? 43 : mId.hashCode());
        result = result * prime + (mTabId == null ? 43 : mTabId.hashCode());
        // Uses getUrl so a null URL hashes like "", matching how equals treats it.
        final String url = getUrl();
        result = result * prime + (url == null ? 43 : url.hashCode());
        result = result * prime + (mTitle == null ? 43 : mTitle.hashCode());
        return result;
    }

    @Override
    @NonNull
    public String toString() {
        // The original category id is not printed.
        return "CollectablePage(mId=" + mId + ", mTabId=" + mTabId + ", mCollectionParentId="
                + mCollectionParentId + ", mUrl=" + getUrl() + ", mTitle=" + mTitle
                + ", mIsPinned=" + mIsPinned + ", mLastModifiedTime=" + mLastModifiedTime
                + ", mIsPrivate=" + mIsPrivate + ", mIsUserCategorized=" + mIsUserCategorized
                + ")";
    }

    /** Returns the url of the webpage. */
    @NonNull
    public String getUrl() {
        return mUrl != null ? mUrl : "";
    }

    /**
     * Returns the domain of the URL.
     * The domain is the part after the protocol scheme and before the first / or ?.
     */
    @NonNull
    public String getDomain() {
        // A null URL yields "" without constructing a GURL; any NullPointerException raised while
        // parsing also yields "".
        if (mUrl == null) {
            return "";
        }
        try {
            final GURL gurl = new GURL(mUrl);
            final String host = gurl.getHost();
            return host != null ? host : "";
        } catch (NullPointerException e) {
            return "";
        }
    }
}

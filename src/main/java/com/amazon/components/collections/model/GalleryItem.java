package com.amazon.components.collections.model;

import com.amazon.components.collections.gallery.colorgradient.ColorGradient;

/**
 * A holder class to return the gallery items
 */
public final class GalleryItem {

    // The id of the category definition on disk
    public final int mCollectionId;

    // The category of the collection
    public final String mCategory;

    // The string to show as category title
    public final String mCategoryTitle;

    // When this is true, it means the category is user created
    // When this is false, it means our logic created the category
    public final boolean mIsUserCreated;

    // The number of web sites within this category
    public final int mWebSitesCount;

    /**
     * Built from the color_gradient text column by ColorGradientConverter when read from the
     * database.
     */
    public final ColorGradient mColorGradient;

    // How many child categories inside this one are user created
    public final int mUserCreatedChildren;

    /**
     * Field order differs from the constructor order; the DAO passes category, title, id, flag,
     * page count, gradient, then child count.
     */
    public GalleryItem(String category, String categoryTitle, int collectionId,
            boolean isUserCreated, int webSitesCount, ColorGradient colorGradient,
            int userCreatedChildren) {
        mCategory = category;
        mCategoryTitle = categoryTitle;
        mCollectionId = collectionId;
        mIsUserCreated = isUserCreated;
        mWebSitesCount = webSitesCount;
        mColorGradient = colorGradient;
        mUserCreatedChildren = userCreatedChildren;
    }

    /**
     * Compares all seven fields. The three reference fields are compared null-safely, so two items
     * with a null title can still be equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GalleryItem)) {
            return false;
        }
        GalleryItem other = (GalleryItem) o;
        if (mCollectionId != other.mCollectionId) {
            return false;
        }
        if (mIsUserCreated != other.mIsUserCreated) {
            return false;
        }
        if (mWebSitesCount != other.mWebSitesCount) {
            return false;
        }
        if (mUserCreatedChildren != other.mUserCreatedChildren) {
            return false;
        }
        if (mCategory == null ? other.mCategory != null : !mCategory.equals(other.mCategory)) {
            return false;
        }
        if (mCategoryTitle == null ? other.mCategoryTitle != null
                : !mCategoryTitle.equals(other.mCategoryTitle)) {
            return false;
        }
        if (mColorGradient == null ? other.mColorGradient != null
                : !mColorGradient.equals(other.mColorGradient)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // mCategory is left out of the hash. Equal items still hash equally, but items that differ
        // only in category collide. Example: id 1, user created: (59 + 1) * 59 + 79 = 3619 before
        // the remaining fields.
        int result = 59 + mCollectionId;
        result = result * 59 + (mIsUserCreated ? 79 : 97);
        result = result * 59 + mWebSitesCount;
        result = result * 59 + mUserCreatedChildren;
        result = result * 59 + (mCategoryTitle == null ? 43 : mCategoryTitle.hashCode());
        result = result * 59 + (mColorGradient == null ? 43 : mColorGradient.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "GalleryItem(mCategory=" + mCategory + ", mCategoryTitle=" + mCategoryTitle
                + ", mCollectionId=" + mCollectionId + ", mIsUserCreated=" + mIsUserCreated
                + ", mWebSitesCount=" + mWebSitesCount + ", mColorGradient="
                + String.valueOf(mColorGradient) + ", mUserCreatedChildren="
                + mUserCreatedChildren + ")";
    }
}

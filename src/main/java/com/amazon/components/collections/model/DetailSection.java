/*
 * Groups the pages of one collection under its id, title and user-created flag. equals and
 * hashCode both cover all four fields, so sections compare by value, including their pages in
 * order.
 */
package com.amazon.components.collections.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableList;

import java.util.Objects;

import lombok.ToString;

/** Domain model of a list of collectable page view data. */
@ToString
public final class DetailSection {
    public final int mCollectionId;
    @Nullable
    public final String mTitle;
    /**
     * Pages in display order; sections built from storage leave out pages marked ready to delete,
     * so this list may be empty.
     */
    @NonNull
    public final ImmutableList<CollectablePage> mCollectablePages;
    public final boolean mIsUserCreated;

    public DetailSection(final int collectionId, @Nullable final String title,
            @NonNull final ImmutableList<CollectablePage> collectablePages,
            final boolean isUserCreated) {
        mCollectionId = collectionId;
        mTitle = title;
        mCollectablePages = collectablePages;
        mIsUserCreated = isUserCreated;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DetailSection)) {
            return false;
        }
        final DetailSection other = (DetailSection) o;
        return mCollectionId == other.mCollectionId
                && mIsUserCreated == other.mIsUserCreated
                && Objects.equals(mTitle, other.mTitle)
                && Objects.equals(mCollectablePages, other.mCollectablePages);
    }

    @Override
    public int hashCode() {
        final int prime = 59;
        int result = 1;
        result = result * prime + mCollectionId;
        // The boolean adds 79 for true and 97 for false, and null fields add 43, following the
        // Lombok hashing pattern.
        result = result * prime + (mIsUserCreated ? 79 : 97);
        result = result * prime + (mTitle == null ? 43 : mTitle.hashCode());
        result = result * prime + (mCollectablePages == null ? 43 : mCollectablePages.hashCode());
        return result;
    }
}

/*
 * Assembles the detail view of one parent collection: its id, category and title plus one
 * DetailSection per child collection. The factory turns storage entities into domain objects and
 * drops pages marked ready to delete. equals and hashCode cover all four fields, and the
 * comparison reaches each section and page, so a change to any page changes equality.
 */
package com.amazon.components.collections.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.components.collections.model.storage.CollectionEntity;
import com.amazon.components.collections.model.storage.CollectionPageEntity;
import com.amazon.components.collections.model.storage.CollectionWithCollectionPages;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Objects;

import lombok.ToString;

/** Domain model of the detail view data of a parent collection. */
@ToString
public final class DetailViewData {
    public final int mParentCollectionId;
    @Nullable
    public final String mParentCollectionCategory;
    @Nullable
    public final String mParentCollectionTitle;
    /**
     * One section per collection passed to the factory, in the same order.
     */
    @NonNull
    public final ImmutableList<DetailSection> mDetailSections;

    public DetailViewData(final int parentCollectionId, @Nullable final String parentCollectionCategory,
            @Nullable final String parentCollectionTitle,
            @NonNull final ImmutableList<DetailSection> detailSections) {
        mParentCollectionId = parentCollectionId;
        mParentCollectionCategory = parentCollectionCategory;
        mParentCollectionTitle = parentCollectionTitle;
        mDetailSections = detailSections;
    }

    /** Generates a view data based on a parent collection and its collections with pages. */
    @NonNull
    public static DetailViewData fromParenetCollectionEntityAndCollectionsWithCollectionPages(
            @NonNull final CollectionEntity parenetCollection,
            @NonNull
            final ArrayList<CollectionWithCollectionPages> collectionsWithCollectionPages) {
        // Sections keep the input order, and a collection whose pages are all filtered out still
        // yields a section with an empty page list.
        final ImmutableList.Builder<DetailSection> detailSectionsBuilder = ImmutableList.builder();
        for (final CollectionWithCollectionPages collectionWithPages :
                collectionsWithCollectionPages) {
            // Each collection gets a fresh builder, so pages never leak between sections.
            final ImmutableList.Builder<CollectablePage> collectablePagesBuilder =
                    ImmutableList.builder();
            for (final CollectionPageEntity collectionPage : collectionWithPages.collectionPages) {
                // the entities that are marked as "ready to delete" will be filtered out
                if (!collectionPage.isReadyToDelete) {
                    // Every page built here is non-private, because the conversion hard-codes that
                    // flag.
                    collectablePagesBuilder.add(CollectablePage.fromCollectionPage(collectionPage));
                }
            }
            final CollectionEntity collection = collectionWithPages.collection;
            // The section takes its id, title and flag from the child collection, while the view's
            // own header values come from the parent entity below.
            detailSectionsBuilder.add(new DetailSection(collection.id, collection.title,
                    collectablePagesBuilder.build(), collection.isUserCreated));
        }

        return new DetailViewData(
                parenetCollection.id, parenetCollection.category,
                parenetCollection.title, detailSectionsBuilder.build());
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DetailViewData)) {
            return false;
        }
        final DetailViewData other = (DetailViewData) o;
        // Section comparison goes through DetailSection.equals and CollectablePage.equals, so two
        // views differ when any page differs in any field.
        return mParentCollectionId == other.mParentCollectionId
                && Objects.equals(mParentCollectionTitle, other.mParentCollectionTitle)
                && Objects.equals(mParentCollectionCategory, other.mParentCollectionCategory)
                && Objects.equals(mDetailSections, other.mDetailSections);
    }

    @Override
    public int hashCode() {
        final int prime = 59;
        int result = 1;
        // Fields are combined in a fixed order; reordering these lines changes hash values but not
        // equality.
        result = result * prime + mParentCollectionId;
        result = result * prime
                + (mParentCollectionCategory == null ? 43 : mParentCollectionCategory.hashCode());
        result = result * prime
                + (mParentCollectionTitle == null ? 43 : mParentCollectionTitle.hashCode());
        // The null branch adds 43, the same constant the other Lombok-style hashCodes use for
        // null.
        result = result * prime + (mDetailSections == null ? 43 : mDetailSections.hashCode());
        return result;
    }
}

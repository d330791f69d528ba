/*
 * Backs a RecyclerView gallery with one card per GalleryItem, followed by one trailing card for
 * creating a new collection. getItemCount and getItemViewType map positions to view type 0 (item
 * card) or 1 (new-collection card). onCreateViewHolder inflates the matching layout with a shared
 * image manager, and onBindViewHolder fills it in. An item card shows a hue gradient or a category
 * image, a website count, a delete/rename popup menu, and a highlight when its collection id
 * matches the current parent. Clicks go to the listener, which is cast to
 * CollectionsGalleryPresenter.
 */
package com.amazon.components.collections.gallery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.collections.gallery.colorgradient.ColorGradient;
import com.amazon.components.collections.model.GalleryItem;
import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.components.collections.utils.PicassoImageManager;
import com.amazon.slate.tutorial.Tutorial;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Optional;

import org.chromium.base.metrics.RecordHistogram;

public final class GalleryItemViewAdapter
        extends RecyclerView.Adapter<GalleryItemViewAdapter$ViewHolder> {
    private static final String TAG = "cr_GalleryItemViewAdapter";
    /**
     * Only the hue varies per item, so every gradient card shares this saturation and brightness.
     */
    private static final float GRADIENT_SATURATION = 0.6f;
    private static final float GRADIENT_BRIGHTNESS = 0.87f;

    /**
     * Placeholder handed to onItemClick by the trailing new-collection card, so the listener
     * receives a GalleryItem for that card as well.
     */
    public static final GalleryItem NEW_COLLECTION_GALLERY_ITEM =
            new GalleryItem("", "", -1, false, 0, null, 0);

    /**
     * The caller's list is kept by reference, not copied. Changes to it are shown only after a
     * RecyclerView notify call.
     */
    public ArrayList<GalleryItem> mGalleryItems;
    public final GalleryItemViewAdapter$GalleryItemClickListener mItemOverallClickListener;
    public final GalleryImageResolver mGalleryImageResolver;
    /**
     * When empty, the highlight test in onBindViewHolder compares collection ids against 0.
     */
    public Optional<Integer> mCurrentParentCollectionIdOptional = Optional.empty();
    // UI Transitions for our tutorial
    public final Optional<GalleryItemViewAdapter$CollectionsGalleryTutorialObserver> mGalleryUiObserver;

    public GalleryItemViewAdapter(ArrayList<GalleryItem> galleryItems,
            GalleryItemViewAdapter$GalleryItemClickListener itemOverallClickListener,
            GalleryImageResolver resolver, Optional<Integer> currentParentCollectionIdOptional,
            GalleryItemViewAdapter$CollectionsGalleryTutorialObserver observer) {
        mGalleryItems = galleryItems;
        mItemOverallClickListener = itemOverallClickListener;
        mGalleryImageResolver = resolver;
        mCurrentParentCollectionIdOptional = currentParentCollectionIdOptional;
        // The observer must not be null, because Optional.of throws NullPointerException on null.
        mGalleryUiObserver = Optional.of(observer);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the trailing new-collection card, so an empty list still yields a
        // count of 1.
        return mGalleryItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 give type 0 and position 3 gives type 1. Only positions
        // past the trailing card reach -1.
        if (position < mGalleryItems.size()) {
            return 0;
        } else if (position == mGalleryItems.size()) {
            return 1;
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryItemViewAdapter$ViewHolder holder, int position) {
        // Branches on the holder's view type, which onCreateViewHolder used to pick the holder
        // class, so each cast below matches.
        int itemViewType = holder.getItemViewType();
        if (itemViewType == 0) {
            GalleryItemViewAdapter$GalleryItemViewHolder galleryItemViewHolder =
                    (GalleryItemViewAdapter$GalleryItemViewHolder) holder;
            View galleryItemCardView = galleryItemViewHolder.mGalleryItemCardView;
            ImageView galleryImage = galleryItemViewHolder.mGalleryImage;
            // Item cards occupy positions 0 to size-1, so the position indexes the list directly.
            GalleryItem galleryItem = mGalleryItems.get(position);

            // Set gallery card image to a gradient color for user-created
            // items (or the default image if no gradient is present),
            // otherwise download the image for the item's category.
            if (galleryItem.mIsUserCreated) {
                ColorGradient colorGradient = galleryItem.mColorGradient;
                // A user-created item without gradient data gets the uncategorized drawable
                // instead of a gradient.
                if (colorGradient == null) {
                    Log.w(TAG,
                            "Failed to set gallery card image from color gradient because the"
                            + " provided color gradient was null. Falling back to default gallery"
                            + " image.");
                    galleryImage.setImageResource(R.drawable.uncategorized);
                } else {
                    Context context = galleryItemViewHolder.itemView.getContext();
                    // mutate() gives this card its own drawable state. Without it, setColors would
                    // also recolor other cards loaded from the same resource.
                    GradientDrawable galleryItemBackground =
                            (GradientDrawable) context.getResources()
                                    .getDrawable(R.drawable.gallery_item_gradient_background,
                                            context.getTheme())
                                    .mutate();
                    // For example, a primary hue of 200 becomes HSV (200, 0.6, 0.87), converted to
                    // a packed ARGB int.
                    @ColorInt
                    int primaryColor =
                            Color.HSVToColor(new float[] {colorGradient.mColorGradientData.mPrimaryHue,
                                    GRADIENT_SATURATION, GRADIENT_BRIGHTNESS});
                    @ColorInt
                    int secondaryColor =
                            Color.HSVToColor(new float[] {colorGradient.mColorGradientData.mSecondaryHue,
                                    GRADIENT_SATURATION, GRADIENT_BRIGHTNESS});
                    // The gradient runs from the primary to the secondary color; its shape and
                    // direction come from the drawable resource.
                    galleryItemBackground.setColors(new int[] {primaryColor, secondaryColor});
                    galleryImage.setImageDrawable(galleryItemBackground);
                }
            } else { // Set the gallery item card image to a bitmap image downloaded from a URL
                // The category string, trimmed, is the key into the resolver's map. A null
                // category or a missing key leaves url null, and the uncategorized drawable is
                // passed alongside it.
                String url = galleryItem.mCategory;
                if (url != null) {
                    url = (String) mGalleryImageResolver.mCategoryToImageMap.get(url.trim());
                }
                galleryItemViewHolder.mPicassoImageManager.loadImage(
                        R.drawable.uncategorized, galleryImage, url);
            }

            // Set gallery card category title
            String categoryTitle = galleryItem.mCategoryTitle;
            TextView categoryTitleTextView = galleryItemViewHolder.mCategoryTitle;
            ImageView menuOption = galleryItemViewHolder.mMenuOption;
            categoryTitleTextView.setText(categoryTitle);

            // Set number of websites for gallery card
            int websitesCount = galleryItem.mWebSitesCount;
            // The count both selects the plural form and fills the format argument; for example, 1
            // picks the "one" form with 1 inserted.
            String websiteCountText = menuOption.getResources().getQuantityString(
                    R.plurals.numbersOfWebsitesAvailable, websitesCount, websitesCount);
            galleryItemViewHolder.mWebSitesCount.setText(websiteCountText);

            // Set the overall and individual click listeners.
            // Overall click opens gallery item and
            // individual click is used to show the gallery item menu.
            menuOption.setOnClickListener(v -> {
                // The listener and the bound item are captured here, so the menu always acts on
                // the item this holder was bound to.
                GalleryItemViewAdapter$GalleryItemClickListener itemOverallClickListener =
                        mItemOverallClickListener;
                PopupMenu popup = new PopupMenu(
                        menuOption.getContext(), galleryItemViewHolder.mMenuOption);
                popup.inflate(R.menu.gallery_item_menu);
                popup.setOnMenuItemClickListener(item -> {
                    // Works only when the listener is a CollectionsGalleryPresenter; any other
                    // type makes this cast fail at menu-click time.
                    CollectionsGalleryPresenter collectionsGalleryPresenter =
                            (CollectionsGalleryPresenter) itemOverallClickListener;
                    String title = galleryItem.mCategoryTitle;
                    DialogFactory dialogFactory = collectionsGalleryPresenter.mDialogFactory;
                    int itemId = item.getItemId();
                    if (itemId == R.id.delete_collection) {
                        // The dialog callback receives the presenter and this item, so the
                        // dialog's result is applied to the card's own collection. The histogram
                        // is counted once per menu choice.
                        dialogFactory.showDeleteCollection(/*isUserCreated=*/true, title,
                                new GalleryItemDialogCallback(
                                        collectionsGalleryPresenter, galleryItem));
                        RecordHistogram.recordCount1000Histogram(1,
                                "Collections.GalleryItem.DeleteCollectionMenuItem.Clicked");
                        return true;
                    } else if (itemId == R.id.rename_collection) {
                        dialogFactory.showRenameCollection(/*isUserCreated=*/true, title,
                                new GalleryItemDialogCallback(
                                        collectionsGalleryPresenter, galleryItem));
                        RecordHistogram.recordCount1000Histogram(1,
                                "Collections.GalleryItem.RenameCollectionMenuItem.Clicked");
                        return true;
                    }
                    // Menu ids other than delete and rename are also reported as handled.
                    return true;
                });
                popup.show();
            });
            // Tapping anywhere else on the card opens the item through the presenter.
            galleryItemCardView.setOnClickListener(
                    v -> ((CollectionsGalleryPresenter) mItemOverallClickListener)
                                 .onItemClick(galleryItem));

            // Set highlighting for the card if it's the current parent collection
            int itemCollectionId = galleryItem.mCollectionId;
            // Both branches set the foreground and the tag because holders are recycled. A card
            // reused from a highlighted item would otherwise keep the highlight. The Boolean tag
            // records which state was applied.
            if (itemCollectionId == mCurrentParentCollectionIdOptional.orElse(0)) {
                Log.i(TAG, "Highlighting parent collection " + itemCollectionId);
                galleryItemCardView.setForeground(
                        galleryItemViewHolder.mGalleryItemHighlightForeground);
                galleryItemCardView.setTag(true);
            } else {
                galleryItemCardView.setForeground(
                        galleryItemViewHolder.mGalleryItemDefaultForeground);
                galleryItemCardView.setTag(false);
            }

            // Set up the tutorial UI for the gallery item menu option.
            int closingHeader = R.string.tablet_collections_tutorial_closing_header;
            // Runs on every bind of an item card. It passes this card's menu button as the anchor
            // view, the closing header string for both text arguments, and the tutorial layout.
            Tutorial.COLLECTIONS_DELETE_COLLECTIONS.setUiInfo(menuOption.getRootView(),
                    galleryItemViewHolder.mMenuOption, closingHeader, closingHeader,
                    R.layout.collections_tutorial_close_collections, 0);

        } else if (itemViewType == 1) {
            GalleryItemViewAdapter$NewCollectionViewHolder newCollectionViewHolder =
                    (GalleryItemViewAdapter$NewCollectionViewHolder) holder;

            // Set the gallery card image
            String newCollectionImageSource =
                    "https://images.example/collections/new_collection.png";
            // The new-collection card always loads the same fixed remote image, with the
            // uncategorized drawable passed alongside it.
            newCollectionViewHolder.mPicassoImageManager.loadImage(
                    R.drawable.uncategorized, newCollectionViewHolder.mGalleryImage,
                    newCollectionImageSource);

            // Set the new collection card's click listener
            newCollectionViewHolder.mGalleryItemCardView.setOnClickListener(
                    v -> ((CollectionsGalleryPresenter) mItemOverallClickListener)
                                 .onItemClick(NEW_COLLECTION_GALLERY_ITEM));
        }
    }

    @NonNull
    @Override
    public GalleryItemViewAdapter$ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        // The first call builds the shared image manager from this parent's Context, and every
        // later adapter reuses it.
        Context context = parent.getContext();
        PicassoImageManager picassoImageManager;
        // Lazily create the shared image manager instance.
        if (PicassoImageManager.sInstance.isPresent()) {
            picassoImageManager = (PicassoImageManager) PicassoImageManager.sInstance.get();
        } else {
            synchronized (PicassoImageManager.class) {
                // Checked again inside the lock, so two threads that both saw it empty do not
                // create two managers.
                if (!PicassoImageManager.sInstance.isPresent()) {
                    PicassoImageManager.sInstance = Optional.of(new PicassoImageManager(context));
                }
                picassoImageManager = (PicassoImageManager) PicassoImageManager.sInstance.get();
            }
        }
        // Any view type other than 0, including -1, gets the new-collection layout and holder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.gallery_item, parent, false);
            return new GalleryItemViewAdapter$GalleryItemViewHolder(
                    view, picassoImageManager, mGalleryImageResolver);
        }
        View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.new_collection_item, parent, false);
        return new GalleryItemViewAdapter$NewCollectionViewHolder(
                view, picassoImageManager, mGalleryImageResolver);
    }
}

/*
 * Loads the gallery's collection summaries and renders them, using two instances of the same
 * class. The repo constructor sets task 0. That task reads every gallery item in a read-only
 * transaction, turns an optional tab id into its parent collection id, and posts an instance built
 * with the items constructor, task 1, to the callback executor. Task 1 drops empty
 * auto-categorized items, records size histograms and updates the delete-all menu item. It then
 * either refreshes the existing adapter or creates one, building the shared image resolver on
 * first use. A null item list skips all rendering and records only failure latency.
 */
package com.amazon.components.collections.model.storage;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;

import androidx.room.util.DBUtil;

import com.amazon.components.collections.gallery.CollectionsGallery;
import com.amazon.components.collections.gallery.CollectionsGalleryPresenter;
import com.amazon.components.collections.gallery.GalleryItemDialogCallback;
import com.amazon.components.collections.gallery.GalleryImageResolver;
import com.amazon.components.collections.gallery.GalleryItemViewAdapter;
import com.amazon.components.collections.manager.CollectionsManager$FetchGalleryItemsCallback;
import com.amazon.components.collections.model.GalleryItem;
import com.google.common.collect.ImmutableList;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.chromium.base.metrics.RecordHistogram;

public final class FetchGalleryItemsRunnable implements Runnable {
    // 0 fetches the items from the database, 1 delivers them to the gallery.
    public final int taskType;
    /**
     * Carries the request start time and the gallery callback, and is passed unchanged from the
     * first instance to the second.
     */
    public final CollectionsManager$FetchGalleryItemsCallback lambda;
    /**
     * A CollectionsRepo for task 0. For task 1, an ImmutableList of gallery items that may be
     * null.
     */
    public final Object repoOrItems;
    /**
     * For task 0 this is an optional tab id. For task 1 it is the optional parent collection id
     * derived from that tab id.
     */
    public final Optional parentOptional;

    public FetchGalleryItemsRunnable(
            CollectionsManager$FetchGalleryItemsCallback lambda,
            ImmutableList galleryItems,
            Optional parentOptional) {
        this.taskType = 1;
        this.lambda = lambda;
        repoOrItems = galleryItems;
        this.parentOptional = parentOptional;
    }

    public FetchGalleryItemsRunnable(
            CollectionsRepo repo,
            Optional parentOptional,
            CollectionsManager$FetchGalleryItemsCallback lambda) {
        this.taskType = 0;
        repoOrItems = repo;
        this.parentOptional = parentOptional;
        this.lambda = lambda;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0:
                {
                    CollectionsRepo repo = (CollectionsRepo) repoOrItems;
                    CollectionsRepoExecutor repoExecutor = repo.mCollectionsRepoExecutor;
                    List galleryItems;
                    try {
                        // A failed query becomes null items, which the delivery step treats as a
                        // failed fetch.
                        galleryItems = (List) DBUtil.performBlocking(repoExecutor.mCollectionCompoundDao.__db,
                                true, true, new CollectionCompoundDao_Impl$GalleryItemsFunction());
                    } catch (Exception e) {
                        Log.e("cr_CollectionsRepoExecutor", "Unable to get parent collection info with websites count",
                                e);
                        galleryItems = null;
                    }
                    ImmutableList modelGalleryItems = galleryItems != null ? ImmutableList.copyOf(galleryItems) : null;
                    // A tab id with no parent maps to empty through ofNullable, the same result as
                    // having no tab id.
                    Optional parentCollectionIdOptional = parentOptional.isPresent()
                            ? Optional.ofNullable(repoExecutor.getParentCollectionIdFromTabId(
                                    ((Integer) parentOptional.get()).intValue()))
                            : Optional.empty();
                    // The follow-up reuses lambda, so its latency covers both the database work
                    // and the delivery.
                    repo.mCallbackExecutor.execute(
                            new FetchGalleryItemsRunnable(lambda, modelGalleryItems, parentCollectionIdOptional));
                    return;
                }
            default:
                {
                    ImmutableList galleryItems = (ImmutableList) repoOrItems;
                    long requestTimeStampNS = lambda.requestStartNanos;
                    GalleryItemDialogCallback presenterCallback = lambda.galleryCallback;
                    if (galleryItems == null) {
                        // On a failed fetch nothing in the gallery changes, and no presenter
                        // method is called.
                        Log.w("cr_CollectionsManager",
                                "Cannot update UI due to invalid gallery items fetched from Collections Repo");
                        RecordHistogram.recordTimesHistogram((System.nanoTime() - requestTimeStampNS) / 1000000L,
                                "Collections.CollectionsManager.FetchGalleryItems.Failure.Latency");
                    } else {
                        CollectionsGalleryPresenter presenter = presenterCallback.mPresenter;
                        // mArgument becomes part of the response-time histogram name. A source X
                        // gives Collections.GalleryView.FetchGalleryItems.X.ResponseTime.
                        String sourceName = (String) presenterCallback.mArgument;
                        // Marks the start of the UI update, which is timed apart from the request
                        // latency.
                        long startTimeNS = System.nanoTime();
                        CollectionsGallery gallery = presenter.mCollectionsGallery;
                        if (galleryItems == null) {
                            RecordHistogram.recordCount100Histogram(1,
                                    "Collections.GalleryView.FetchGalleryItems.EmptyResponse");
                        } else {
                            ArrayList visibleItems = new ArrayList<>(galleryItems.size());
                            int size = galleryItems.size();
                            int userCreatedCount = 0;
                            // Null entries are skipped. An item is kept if it is user created, has
                            // user-created children or has websites. An auto item with 0 children
                            // and 3 websites is kept and counted as auto-categorized, and one with
                            // 0 and 0 is dropped.
                            for (int index = 0; index < size; index++) {
                                GalleryItem item = (GalleryItem) galleryItems.get(index);
                                if (item == null) {
                                    continue;
                                }
                                boolean isUserCreated = item.mIsUserCreated;
                                // Auto-categorized collections without websites or user-created children are hidden.
                                if (!isUserCreated && item.mUserCreatedChildren <= 0 && item.mWebSitesCount <= 0) {
                                    continue;
                                }
                                visibleItems.add(item);
                                if (isUserCreated) {
                                    userCreatedCount++;
                                }
                            }
                            // The size histograms are skipped when nothing is visible.
                            if (!visibleItems.isEmpty()) {
                                // Every visible item that is not user created counts as
                                // auto-categorized. For 5 visible items with 2 user created, that
                                // gives 3.
                                int autoCategorizedCount = visibleItems.size() - userCreatedCount;
                                RecordHistogram.recordCount1000Histogram(visibleItems.size(),
                                        "Collections.GalleryView.TotalGalleryItemsSize");
                                RecordHistogram.recordCount1000Histogram(userCreatedCount,
                                        "Collections.GalleryView.UserCreatedGalleryItemsSize");
                                RecordHistogram.recordCount1000Histogram(autoCategorizedCount,
                                        "Collections.GalleryView.AutoCategorizedGalleryItemsSize");
                            }
                            boolean empty = visibleItems.isEmpty();
                            // hide() runs only when the gallery goes from non-empty to empty, so
                            // repeated empty fetches do not call it again.
                            if (empty && !presenter.mIsGalleryEmpty) {
                                presenter.hide();
                            }
                            // The flag is stored after the comparison so the next fetch can detect
                            // the change.
                            presenter.mIsGalleryEmpty = empty;
                            MenuItem deleteAllMenuItem = gallery.mDeleteAllCollectionsMenuItem;
                            // The delete-all item is disabled on an empty gallery. Its title uses
                            // the _text_grey color resource when empty and _text_black otherwise.
                            deleteAllMenuItem.setEnabled(!empty);
                            int titleRes = R.string.delete_all_collections;
                            int colorRes = !empty ? R.color.delete_all_collections_menu_item_text_black
                                    : R.color.delete_all_collections_menu_item_text_grey;
                            String title = gallery.mContext.getString(titleRes);
                            SpannableString styledTitle = new SpannableString(title);
                            // The color span covers the whole title, from 0 to its length, with
                            // flags 0.
                            styledTitle.setSpan(new ForegroundColorSpan(gallery.mContext.getColor(colorRes)), 0,
                                    styledTitle.length(), 0);
                            deleteAllMenuItem.setTitle(styledTitle);
                            GalleryItemViewAdapter existingAdapter = gallery.mGalleryItemViewAdapter;
                            // An existing adapter gets the new list and parent optional and is
                            // told the data changed. No response-time histogram is recorded on
                            // this path.
                            if (existingAdapter != null) {
                                existingAdapter.mGalleryItems = visibleItems;
                                existingAdapter.mCurrentParentCollectionIdOptional = parentOptional;
                                existingAdapter.notifyDataSetChanged();
                            } else {
                                // The resolver is built once, with a fixed map from category
                                // titles to images, and kept in a static holder so later adapters
                                // reuse it.
                                if (!GalleryImageResolver.sInstance.isPresent()) {
                                    GalleryImageResolver resolver = new GalleryImageResolver();
                                    resolver.map("Adult",
                                            "https://images.example/collections/adult.png");
                                    resolver.map("Amazon.com",
                                            "https://images.example/collections/store.png");
                                    resolver.map("Arts & Entertainment",
                                            "https://images.example/collections/arts_and_entertainment.png");
                                    resolver.map("Business & Consumer Services",
                                            "https://images.example/collections/business_and_consumer_services.png");
                                    resolver.map("Community & Society",
                                            "https://images.example/collections/community_and_society.png");
                                    resolver.map("Computers & Technology",
                                            "https://images.example/collections/computers_and_technology.png");
                                    resolver.map("Email",
                                            "https://images.example/collections/email.png");
                                    resolver.map("Finance",
                                            "https://images.example/collections/finance.png");
                                    resolver.map("Food & Drink",
                                            "https://images.example/collections/food_and_drink.png");
                                    resolver.map("Games",
                                            "https://images.example/collections/games.png");
                                    resolver.map("Health",
                                            "https://images.example/collections/health.png");
                                    resolver.map("Heavy Industry & Engineering",
                                            "https://images.example/collections/heavy_industry_and_engineering.png");
                                    resolver.map("Hobbies & Leisure",
                                            "https://images.example/collections/hobbies_and_leisure.png");
                                    resolver.map("Home & Garden",
                                            "https://images.example/collections/home_and_garden.png");
                                    resolver.map("Jobs & Career",
                                            "https://images.example/collections/jobs_and_career.png");
                                    resolver.map("Law & Government",
                                            "https://images.example/collections/law_and_government.png");
                                    resolver.map("Lifestyle",
                                            "https://images.example/collections/lifestyle.png");
                                    resolver.map("Lottery & Gambling",
                                            "https://images.example/collections/lottery_and_gambling.png");
                                    resolver.map("News & Media",
                                            "https://images.example/collections/news_and_media.png");
                                    resolver.map("Pets & Animals",
                                            "https://images.example/collections/pets_and_animals.png");
                                    resolver.map("Reference Materials",
                                            "https://images.example/collections/reference_materials.png");
                                    resolver.map("Science & Education",
                                            "https://images.example/collections/science_and_education.png");
                                    resolver.map("Shopping",
                                            "https://images.example/collections/shopping.png");
                                    resolver.map("Silk Pages",
                                            "https://images.example/collections/browser_pages.png");
                                    resolver.map("Social Media",
                                            "https://images.example/collections/social_media.png");
                                    resolver.map("Sports",
                                            "https://images.example/collections/sports.png");
                                    resolver.map("Travel",
                                            "https://images.example/collections/travel.png");
                                    resolver.map("Streaming & Online TV",
                                            "https://images.example/collections/streaming_and_online_tv.png");
                                    resolver.map("Uncategorized",
                                            "https://images.example/collections/uncategorized.png");
                                    resolver.map("Vehicles",
                                            "https://images.example/collections/vehicles.png");
                                    resolver.map("Weather",
                                            "https://images.example/collections/weather.png");
                                    resolver.map("Youtube.com",
                                            "https://images.example/collections/youtube.png");
                                    // Stored before use, so the lookup below always finds a
                                    // resolver.
                                    GalleryImageResolver.sInstance = Optional.of(resolver);
                                }
                                GalleryImageResolver resolver = (GalleryImageResolver) GalleryImageResolver.sInstance.get();
                                // The new adapter is stored on the gallery, so the next fetch
                                // takes the reuse path above.
                                GalleryItemViewAdapter adapter = gallery.mGalleryItemViewAdapter = new GalleryItemViewAdapter(
                                        visibleItems, presenter, resolver, parentOptional, presenter);
                                gallery.mGrid.setAdapter(adapter);
                                // The per-source response time is recorded only when a new adapter
                                // is created.
                                RecordHistogram.recordLongTimesHistogram((System.nanoTime() - startTimeNS) / 1000000L,
                                        "Collections.GalleryView.FetchGalleryItems." + sourceName + ".ResponseTime");
                            }
                        }
                        // Recorded for any non-null item list, whether or not any item ended up
                        // visible.
                        RecordHistogram.recordTimesHistogram((System.nanoTime() - requestTimeStampNS) / 1000000L,
                                "Collections.CollectionsManager.FetchGalleryItems.Success.Latency");
                    }
                    return;
                }
        }
    }
}

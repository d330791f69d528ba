package com.amazon.cloud9.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CursorAdapter;

import com.amazon.cloud9.R;
import com.amazon.sics.IFileIdentifier;
import com.amazon.sics.ISicsCache;
import com.amazon.sics.ISicsImage;
import com.amazon.sics.SicsException;
import com.amazon.sics.SicsImageState;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * Implements a caching control policy for an AbsListView (i.e. a list or a grid) that utilizes SICS for rendering.
 */
public class SicsAbsListViewCachingPolicy implements AbsListView.OnScrollListener, AbsListView.RecyclerListener {
    /**
     * The amount of padding in the cached range. A padding of 5 means that 5 images pre/post the visible range will be
     * cached along with the visible images.
     */
    private static final int VISIBLE_RANGE_PADDING = 6;

    /**
     * The SICS image cache to use for caching policy management.
     */
    private final ISicsCache imageCache;

    /**
     * The context to create SICS image views into.
     */
    private final Context context;

    /**
     * The Cursor adapter for extracting thumbnail data.
     */
    private final CursorAdapter adapter;

    /**
     * The adapter to use for constructing dynamic SICS images from a cursor.
     */
    private final SicsImageFileAdapter imageAdapter;

    /**
     * The Set of image files currently being cached. Note that this is intended such that we can minimize the number of
     * active transactions needed to manage the cache policy. In particular, thumbnails that do not need to change their
     * caching state are not part of a transaction.
     */
    private Set<IFileIdentifier> previouslyCachedImages = new HashSet<IFileIdentifier>();

    /**
     * The absListView that we are using for caching; may be null.
     */
    @CheckForNull
    private AbsListView absListView;

    /**
     * Creates a new SICS absListView caching policy by specifying the list of all thumbnail files that the cache policy
     * should manage. Note that the activity is designed for a particular ListView instance. That is to say, if the list
     * items change (without the ListView instance changing) the policy will function incorrectly.
     * 
     * @param context
     *            a non-null context to construct views against
     * @param imageCache
     *            a non-null SICS cache to use for policy-related transactions
     * @param listView
     *            a ListView to manage, or null.
     * @param adapter
     *            a non-null adapter for used to map the cursor to IFileIdentifier objects.
     * @param imageAdapter
     *            an adapter for mapping cursor to thumbnail files
     */

    public SicsAbsListViewCachingPolicy(Context context, ISicsCache imageCache, @CheckForNull AbsListView listView,
            CursorAdapter adapter, SicsImageFileAdapter imageAdapter) {
        this.context = context;
        this.imageCache = imageCache;
        this.adapter = adapter;
        this.imageAdapter = imageAdapter;
        // Listeners are attached at once when listView is non-null.
        setAbsListView(listView);
    }

    /**
     * Registers the cache management with a new list view.
     * 
     * @param listView
     *            a listView to replace the current list view. Passing null means to remove the list.
     */
    public void setAbsListView(@CheckForNull AbsListView listView) {
        // Passing the current view again does nothing. A different view first unhooks the old one
        // so it stops driving this policy.
        if (absListView != listView) {
            if (absListView != null) {
                removeAbsListViewListeners();
            }
            absListView = listView;
            attachAbsListViewListeners();
        }
    }

    /**
     * Helper for adding listeners to the current list view.
     */
    private void attachAbsListViewListeners() {
        if (absListView != null) {
            // Each setter replaces whatever listener the view already had.
            absListView.setRecyclerListener(this);
            assert absListView != null;
            absListView.setOnScrollListener(this);
        }
    }

    /**
     * Helper for removing listeners from the current listView.
     */
    private void removeAbsListViewListeners() {
        if (absListView != null) {
            // Clears the listeners outright, even if another object installed its own since
            // attach.
            absListView.setRecyclerListener(null);
            absListView.setOnScrollListener(null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalCount) {
        // If the image cache has been shutdown, then we don't want to do any caching anymore.
        if (!imageCache.isReady() || imageCache.isShutdown() || adapter.getCount() == 0) {
            // Returns without caching while the cache is not ready, is shut down, or the adapter
            // is empty. previouslyCachedImages is left as it was.
            return;
        }

        // Ensure we don't go out of bounds on the cursor and have thumbnails that need management.
        int visibleRangeStart = Math.max(firstVisibleItem - VISIBLE_RANGE_PADDING, 0);
        // With first=10, visible=5 and total=18, the range is start 4 and end min(21, 18)=18,
        // covering rows 4 to 17.
        int visibleRangeEnd = Math.min(visibleItemCount + firstVisibleItem + VISIBLE_RANGE_PADDING, totalCount);

        // Build up a set of images that are contained in the current caching range. Null thumbnails are skipped
        // when their caching state is updated.
        HashSet<IFileIdentifier> imagesToCache = new HashSet<IFileIdentifier>();

        for (int i = visibleRangeStart; i < visibleRangeEnd; ++i) {
            // Duplicates collapse, and rows without an image add a single null entry, which
            // setAvailable and setDownloaded skip.
            imagesToCache.add(getImageFile(i));
        }

        // If the set of cache files has changed, then we need to update our transaction
        if (!imagesToCache.equals(previouslyCachedImages)) {
            try {
                // Each setAvailable and setDownloaded call opens its own transaction inside this
                // one.
                imageCache.startTransaction("AbsListView#onScroll");
                // Images already in range are requested Available again along with new ones.
                for (IFileIdentifier imageFile : imagesToCache) {
                    setAvailable(imageFile);
                }

                // Release any unused bitmap resources.
                for (IFileIdentifier imageFile : previouslyCachedImages) {
                    // Only images that left the range are lowered to Downloaded.
                    if (!imagesToCache.contains(imageFile)) {
                        setDownloaded(imageFile);
                    }
                }

                previouslyCachedImages = imagesToCache;
                imageCache.commitTransaction();
            } catch (SicsException e) {
                // SicsException is treated as unrecoverable.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Do nothing.
    }

    /**
     * Sets the specified file as visible
     * 
     * @param imageFile
     *            a thumbnail file for an image.
     */
    private void setAvailable(IFileIdentifier imageFile) {
        // A null file is a row without an image and is ignored.
        if (imageFile != null) {
            try {
                imageCache.startTransaction("acquireImage");
                ISicsImage image = imageCache.get(imageFile);
                image.requestImageState(SicsImageState.Available);
                imageCache.commitTransaction();
            } catch (SicsException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Sets the specified file as no longer visible.
     * 
     * @param imageFile
     *            a thumbnail file for the image to release.
     */
    private void setDownloaded(IFileIdentifier imageFile) {

        if (imageFile != null) {
            try {
                imageCache.startTransaction("releaseImage");
                ISicsImage image = imageCache.get(imageFile);
                image.requestImageState(SicsImageState.Downloaded);
                imageCache.commitTransaction();
            } catch (SicsException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Returns an thumbnail file for a given absListView position.
     * 
     * @param position
     *            a non-negative absListView position
     * @return a thumbnail file for a position, null if one is not available.
     */
    @CheckForNull
    private IFileIdentifier getImageFile(int position) {
        // CursorAdapter.getItem moves the shared cursor to this row and returns it. The image
        // adapter must read it before any other getItem call moves it again.
        Cursor cursor = (Cursor) adapter.getItem(position);
        return imageAdapter.getImageFile(context, cursor);
    }

    /**
     * Instructs the caching policy to display the SICS image in an external view. This is implemented by creating (or
     * reusing) a SICS view manager attached to the view. Note that this should be called whenever a child view has a
     * different cursor value.
     * 
     * @param position
     *            the position of the item that the view is associated with.
     * @param view
     *            the view to display the resulting image.
     * @param onDrawableChangedListener
     *            the OnDrawableChangedListener to register for image loading events
     */
    public void bindView(int position, View view, OnDrawableChangedListener onDrawableChangedListener) {
        // The manager is stored as a tag so it is reused each time a recycled view is bound again.
        SicsViewManager viewManager = (SicsViewManager) view.getTag(R.id.sics_view_manager);

        if (viewManager == null) {
            viewManager = new SicsViewManager();
            view.setTag(R.id.sics_view_manager, viewManager);
            // Registered as an attach listener so it follows the view's window attach state.
            view.addOnAttachStateChangeListener(viewManager);
        }

        try {
            // getImageFile may return null, and it is passed to imageCache.get as is.
            viewManager.setSicsImage(imageCache.get(getImageFile(position)), onDrawableChangedListener);
        } catch (SicsException e) {
            throw new AssertionError(e); // Programming bug.
        }
    }

    /**
     * Should be called from the owning activity's {@code Activity#onDestroy()}. This ensures that we don't leave any
     * caching resources around.
     */
    public void onDestroy() {
        // Listeners are removed first so scrolling cannot refill the set while it is being
        // released.
        removeAbsListViewListeners();
        for (IFileIdentifier imageFile : previouslyCachedImages) {
            setDownloaded(imageFile);
        }

        // Cleared so a later onScroll treats every image in range as new.
        previouslyCachedImages.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        SicsViewManager viewManager = (SicsViewManager) view.getTag(R.id.sics_view_manager);

        if (viewManager != null) {
            // Undoes everything bindView installed, so the next bind creates a fresh manager.
            viewManager.onViewRecycled();
            view.removeOnAttachStateChangeListener(viewManager);
            view.setTag(R.id.sics_view_manager, null);
        }
    }
}

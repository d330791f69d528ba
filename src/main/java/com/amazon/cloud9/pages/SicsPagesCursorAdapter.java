/*
 * Turns rows of saved pages from a content provider into list or grid item views. The embedded
 * loader callbacks build a CursorLoader over a fixed five-column projection, using the adapter's
 * selection and its current sort type. swapCursor tells an optional listener whenever the adapter
 * moves between holding a cursor and holding none. newView picks the layout from the current view
 * type, and bindView fills it from the cursor row. Thumbnails are handed to a caching policy,
 * which must be set before any row with a thumbnail is bound.
 */
package com.amazon.cloud9.pages;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.provider.CursorHolder;
import com.amazon.cloud9.provider.CursorHolderLoaderCallbacks;
import com.amazon.cloud9.ui.OnDrawableChangedListener;
import com.amazon.cloud9.ui.SicsAbsListViewCachingPolicy;
import com.amazon.cloud9.widget.ModalDeleteHost;
import com.google.common.base.Joiner;

import javax.annotation.CheckForNull;

/**
 * Cursor adapter for saved pages loaded from a content provider.
 */
public class SicsPagesCursorAdapter extends CursorAdapter implements CursorHolder {
    /**
     * These indexes must match the column order of PROJECTION; reordering one without the other
     * makes bindView read the wrong columns.
     */
    private static final int INDEX_ID = 0;
    private static final int INDEX_URL = 1;
    private static final int INDEX_TITLE = 2;
    private static final int INDEX_THUMBNAIL = 3;
    private static final int INDEX_DOMAIN = 4;

    private static final String[] PROJECTION = new String[] {
            "_id",
            "url",
            "title",
            "thumbnail",
            "domain"
    };

    /**
     * pagesSortType is read only when a loader is created, so onPagesSortTypeChanged affects
     * loaders created afterwards; a null sort type passes a null orderBy, leaving the row order to
     * the provider.
     */
    private final CursorHolderLoaderCallbacks cursorHolderLoaderCallbacks = new CursorHolderLoaderCallbacks(this) {
        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
            return new CursorLoader(
                    context, contentProviderUri, PROJECTION, contentProviderSelection, null,
                    pagesSortType != null ? pagesSortType.getOrderBy() : null);
        }
    };

    private final Context context;
    private final @CheckForNull String contentProviderSelection;
    private final Uri contentProviderUri;
    private final Drawable defaultThumbnail;
    private final ModalDeleteHost modalDeleteHost;

    private PagesViewType pagesViewType;
    private @CheckForNull PagesSortType pagesSortType;
    private @CheckForNull SicsAbsListViewCachingPolicy thumbnailCachingPolicy;
    private @CheckForNull CursorLoadedStateListener cursorLoadedStateListener;

    public SicsPagesCursorAdapter(final Context context, final Uri contentProviderUri,
                                  final @CheckForNull String contentProviderSelection, final ModalDeleteHost modalDeleteHost,
                                  final PagesViewType pagesViewType, final @CheckForNull PagesSortType pagesSortType) {
        // The adapter starts with no cursor and flags 0, so it neither requeries nor observes
        // content itself; rows appear only once a cursor is passed to swapCursor.
        super(context, null, 0);
        this.context = context;
        this.contentProviderUri = contentProviderUri;
        this.contentProviderSelection = contentProviderSelection;
        this.defaultThumbnail = context.getResources().getDrawable(R.drawable.default_page_thumbnail);
        this.modalDeleteHost = modalDeleteHost;
        this.pagesViewType = pagesViewType;
        this.pagesSortType = pagesSortType;
    }

    public CursorHolderLoaderCallbacks getLoaderCallbacks() {
        return cursorHolderLoaderCallbacks;
    }

    /**
     * newView reads this only when inflating, so views already created keep the layout they were
     * inflated with.
     */
    public void onPagesViewTypeChanged(final PagesViewType pagesViewType) {
        this.pagesViewType = pagesViewType;
    }

    public void onPagesSortTypeChanged(@CheckForNull final PagesSortType pagesSortType) {
        this.pagesSortType = pagesSortType;
    }

    /**
     * This must be set before bindView meets a row with a non-null thumbnail, where the only guard
     * is an assert.
     */
    public void setCachingPolicy(final SicsAbsListViewCachingPolicy cachingPolicy) {
        this.thumbnailCachingPolicy = cachingPolicy;
    }

    public int getThumbnailCursorIndex() {
        return INDEX_THUMBNAIL;
    }

    public int getDomainCursorIndex() {
        return INDEX_DOMAIN;
    }

    public void setCursorLoadedStateListener(@CheckForNull final CursorLoadedStateListener listener) {
        this.cursorLoadedStateListener = listener;
    }

    @Override
    public Cursor swapCursor(final Cursor cursor) {
        final Cursor result = super.swapCursor(cursor);

        // A change from null to a cursor notifies, and so does a change from a cursor to null; a
        // change from one cursor to another, or from null to null, does not.
        if (cursorLoadedStateListener != null) {
            if ((result != null) != (cursor != null)) {
                // If there is a difference between the loaded state of previous cursor and the loaded state of cursor,
                // then it is time to notify the listener.
                cursorLoadedStateListener.onCursorLoadedStateChanged();
            }
        }

        return result;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final int layoutResource = pagesViewType == PagesViewType.LIST ? R.layout.pages_list_item : R.layout.pages_grid_item;
        return LayoutInflater.from(context).inflate(layoutResource, parent, false);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // The id, URL and title are kept as tags on the view itself, because the cursor is
        // repositioned for every row that is bound.
        view.setTag(R.id.page_id, cursor.getLong(INDEX_ID));

        final String url = cursor.getString(INDEX_URL);
        view.setTag(R.id.url, url);

        final TextView urlView = (TextView)view.findViewById(R.id.url);
        // A layout may lack the URL or title view, so each lookup is null-checked and one bindView
        // serves either layout.
        if (urlView != null) {
            urlView.setText(Urls.toIri(url));
        }

        final String title = cursor.getString(INDEX_TITLE);
        view.setTag(R.id.title, title);

        final TextView titleView = (TextView)view.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }

        // Only texts that are shown are joined, and null ones are skipped: title "News" with the
        // URL view showing "example.com" gives "News. example.com", and a null title gives just
        // "example.com".
        view.setContentDescription(Joiner.on(". ").skipNulls().join(titleView != null ? title : null, urlView != null ? urlView.getText() : null));

        final String thumbnail = cursor.getString(INDEX_THUMBNAIL);
        final ImageView thumbnailView = (ImageView)view.findViewById(R.id.thumbnail);
        if (thumbnailView != null) {
            // The thumbnail column is used only to test whether a thumbnail exists; the caching
            // policy gets the row position and the view, and sets the image through the listener.
            if (thumbnail != null) {
                assert thumbnailCachingPolicy != null;
                thumbnailCachingPolicy.bindView(cursor.getPosition(), view, new OnDrawableChangedListener() {
                    @Override
                    public void setImageDrawable(Drawable drawable) {
                        thumbnailView.setImageDrawable(drawable);
                    }
                });
            } else {
                // Rows without a thumbnail get the default drawable, which replaces any image left
                // on a reused view.
                thumbnailView.setImageDrawable(defaultThumbnail);
            }
        }

        // The row is registered for removal under its URL.
        if (modalDeleteHost != null) {
            modalDeleteHost.prepareRemovableItem(url, view);
        }
    }

    /**
     * Called only when the adapter moves between a null and a non-null cursor.
     */
    public interface CursorLoadedStateListener {
        void onCursorLoadedStateChanged();
    }
}

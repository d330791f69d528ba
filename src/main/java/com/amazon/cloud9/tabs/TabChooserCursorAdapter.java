package com.amazon.cloud9.tabs;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabManager;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.animation.AbsListViewSingleRemovalReflow;
import com.amazon.cloud9.ui.OnDrawableChangedListener;
import com.amazon.cloud9.ui.SicsAbsListViewCachingPolicy;

import java.util.HashMap;

import javax.annotation.CheckForNull;

/**
 * Binds tab rows from a cursor. The row's tab id ties each item to TabManager, the temp thumbnail
 * cache and the view tags.
 */
public class TabChooserCursorAdapter extends CursorAdapter implements ListAdapter {

    /**
     * Column indexes: the cursor must supply its columns in exactly this order.
     */
    public static final int ID_COLUMN = 0;
    public static final int URL_COLUMN = 1;
    public static final int TITLE_COLUMN = 2;
    public static final int IS_HOME_COLUMN = 3;
    public static final int POSITION_COLUMN = 4;
    public static final int THUMBNAIL_URI_COLUMN = 5;

    // View tag key under which each item's view holder is stored
    static final int TAB_VIEW_HOLDER_TAG = R.id.tab_chooser_item_view_holder_tag;

    private final Context context;
    private final View.OnClickListener onCloseClickListener;

    /** Contains {tabId : binary thumbnail} for all tabs with in-memory (not stored on disk yet) thumbnails. */
    private final HashMap<String, Bitmap> thumbnailTempCache;

    @CheckForNull
    private SicsAbsListViewCachingPolicy thumbnailCachingPolicy;

    @CheckForNull
    private Drawable homeThumbnail;

    public TabChooserCursorAdapter(Context context, final View.OnClickListener onCloseClickListener,
                                   HashMap<String, Bitmap> thumbnailTempCache) {
        // No cursor and flags 0: there is no auto-requery or content observer, so rows change only
        // through changeCursor.
        super(context, null, 0);

        this.context = context;
        this.onCloseClickListener = onCloseClickListener;
        this.thumbnailTempCache = thumbnailTempCache;
    }

    public void setCachingPolicy(SicsAbsListViewCachingPolicy cachingPolicy) {
        this.thumbnailCachingPolicy = cachingPolicy;
    }

    /**
     * Returns the Tab id of the item at the given position
     */
    public long getTabIdAtPosition(int position) {
        // getItem returns the cursor already moved to the position.
        Cursor cursor = (Cursor)super.getItem(position);
        assert cursor != null;

        return cursor.getLong(ID_COLUMN);
    }

    public void setHomeTabThumbnail(Bitmap thumbnail) {
        // Must be called before any home row is bound, because bindView asserts it.
        homeThumbnail = new BitmapDrawable(context.getResources(), thumbnail);
    }

    /**
     * Inflates the item view and attaches a view holder to it, so that views can be
     * recycled by CursorAdapter.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.tab_chooser_item, parent, false);
        // The holder uses its own tag key, separate from TAB_ID_TAG and the reflow child tag, so
        // none of them overwrite each other.
        view.setTag(TAB_VIEW_HOLDER_TAG, new TabChooserItemViewHolder(context, view));
        return view;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Only accept a cursor whose row count matches the number of open tabs.
        final int numTabs = TabManager.get().getNumTabs();
        // A cursor whose row count differs from TabManager's tab count is ignored, and the current
        // cursor stays bound.
        final int cursorCount = cursor.getCount();

        if (numTabs == cursorCount) {
            super.changeCursor(cursor);
        }
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {
        TabChooserItemViewHolder holder = (TabChooserItemViewHolder) view.getTag(TAB_VIEW_HOLDER_TAG);
        assert holder != null;

        final long tabId = cursor.getLong(ID_COLUMN);
        final String thumbnailUri = cursor.getString(THUMBNAIL_URI_COLUMN);

        final boolean isHomeTab;
        final boolean isPrivate;
        final String title;
        final String subtitle;

        // Try to get the tab values from the TabManager. If the tab is not known to it,
        // fall back to the values from the cursor.
        final Tab tab = TabManager.get().getTabById(tabId);

        // Rows unknown to TabManager are never treated as private. IS_HOME_COLUMN must be exactly
        // 1 for a home row.
        if (tab == null) {
            isHomeTab = cursor.getInt(IS_HOME_COLUMN) == 1;
            isPrivate = false;
            final String url = cursor.getString(URL_COLUMN);
            // The title comes from the URL's domain, and the subtitle from the page title.
            title = getTabTitle(url, isHomeTab);
            subtitle = getTabSubtitle(cursor.getString(TITLE_COLUMN), isHomeTab);
        } else {
            isHomeTab = tab.isHome();
            isPrivate = tab.isPrivate();

            final String displayUrl = tab.getDisplayUrl();
            title = getTabTitle(displayUrl, isHomeTab);

            final String tabTitle = tab.getTitle();
            subtitle = getTabSubtitle(tabTitle, isHomeTab);
        }

        // remove the close button for the last closable tab: a single, non-private home tab.
        final View.OnClickListener listener;
        // The button is hidden only when the list has exactly one row and it is a non-private home
        // tab. A lone private home tab keeps its close button.
        if (isPrivate || !isHomeTab || cursor.getCount() != 1) {
            listener = onCloseClickListener;
        } else {
            listener = null;
        }

        holder.setTitle(title);
        holder.setSubtitle(subtitle);
        holder.setOnCloseClickListener(listener);
        holder.setTabId(tabId);

        // Set tag on view so we can update the view as we mark items for deletion.
        // Each child of the ListView has a tag associated with it that is the tab ID.
        view.setTag(AbsListViewSingleRemovalReflow.CHILD_VIEW_TAG_KEY, Long.valueOf(tabId));

        // Set screenshot
        if (isHomeTab) {
            assert homeThumbnail != null;
            holder.setImage(homeThumbnail);
        } else {
            // Check if the thumbnail is stored in-memory (i.e. still in the process of being saved
            // into disk).
            final String tabIdStr = String.valueOf(tabId);
            // In-memory thumbnails take precedence over the disk URI. The key is the decimal id,
            // so 42 is stored as "42".
            if (thumbnailTempCache.containsKey(tabIdStr)) {
                holder.setImage(new BitmapDrawable(context.getResources(), thumbnailTempCache.get(tabIdStr)));
            } else if (thumbnailUri == null || thumbnailCachingPolicy == null) {
                // The thumbnail is nonexistent, so set a blank white image.
                holder.setImage(new ColorDrawable(Color.WHITE));
            } else {
                // Otherwise, we have the uri of the thumbnail. Retrieve it asynchronously from disk.
                // In its retrieve-from-disk callback, we set the holder's image accordingly.
                thumbnailCachingPolicy.bindView(cursor.getPosition(), view, new OnDrawableChangedListener() {
                    @Override
                    public void setImageDrawable(Drawable drawable) {
                        holder.setImage(drawable);
                    }
                });
            }
        }
    }

    /**
     * Get the tab title according to the url.
     * @param url the tab url; its top private domain is used as title unless it's the home tab
     * @return Tab title
     */
    private String getTabTitle(@CheckForNull String url, final boolean isHomeTab) {
        String title;
        if (isHomeTab) {
            title = context.getString(R.string.tab_chooser_item_home);
        } else {
            // A null domain becomes an empty title.
            title = Urls.getTopPrivateDomain(url);
            if (title == null) {
                title = "";
            }
        }

        return title;
    }

    /**
     * Get the tab subtitle according to the isHomeTab switch.
     * @param subtitle the subtitle; an empty String is used for the home tab or if it is null
     * @return Tab subtitle
     */
    private String getTabSubtitle(@CheckForNull String subtitle, final boolean isHomeTab) {
        // The home tab always gets an empty subtitle, whatever the cursor or tab holds.
        if (isHomeTab) {
            subtitle = "";
        } else if (subtitle == null) {
            subtitle = "";
        }
        return subtitle;
    }
}

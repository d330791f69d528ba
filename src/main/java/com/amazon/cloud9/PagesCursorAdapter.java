package com.amazon.cloud9;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cursor Adapter for Pages. Uses item layout -supplied in the constructor-
 * containing elements with ids:
 *
 * page_id -> id of the page (Long)
 * url -> url of the page (String)
 * title -> title of the page (String)
 * thumbnail -> a thumbnail for the page (URI)
 */
public class PagesCursorAdapter extends ResourceCursorAdapter {

    /**
     * -1 means "column not in the cursor", and bindView then skips that field. The values stay -1
     * until a non-null cursor is set.
     */
    private int idIndex = -1;
    private int urlIndex = -1;
    private int titleIndex = -1;
    private int thumbnailIndex = -1;
    private final Drawable defaultThumbnail;

    public PagesCursorAdapter(final Context context, final int itemLayoutId) {
        // Starts with no cursor; a loader supplies one later through swapCursor. With flags 0 the
        // adapter registers no content observer and does no requery.
        super(context, itemLayoutId, null, 0);
        defaultThumbnail =  context.getResources().getDrawable(
                R.drawable.default_page_thumbnail);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {

        if (idIndex != -1) {
            final Long id = Long.valueOf(cursor.getLong(idIndex));
            view.setTag(R.id.page_id, id);
        }

        if (urlIndex != -1) {
            final String url = cursor.getString(urlIndex);
            // The URL is stored as a tag even when the row has no URL text view, because
            // PagesLoader.onItemClick reads it from the tag.
            view.setTag(R.id.url, url);

            final TextView urlView = (TextView)view.findViewById(R.id.url);
            if (urlView != null) {
                urlView.setText(url);
            }
        }

        if (titleIndex != -1) {
            final String title = cursor.getString(titleIndex);
            view.setTag(R.id.title, title);

            final TextView titleView = (TextView)view.findViewById(R.id.title);
            if (titleView != null) {
                titleView.setText(title);
            }
        }

        if (thumbnailIndex != -1) {
            final ImageView thumbnailView = (ImageView)view.findViewById(
                    R.id.thumbnail);

            if (thumbnailView != null) {
                // Try to recycle any existing thumbnail.
                Uri oldUri = GridViewUtils.getUriFromImageView(thumbnailView);
                Drawable oldDrawable = thumbnailView.getDrawable();
                Bitmap oldBmp = GridViewUtils.getBitmapFromImageView(thumbnailView);

                final String thumbnail = cursor.getString(thumbnailIndex);
                if (null != thumbnail) {
                    thumbnailView.setImageURI(Uri.parse(thumbnail));
                } else {
                    thumbnailView.setImageDrawable(defaultThumbnail);
                }

                // Recycle only a bitmap that came from a content URI and is no longer displayed.
                // If the same drawable is still shown, recycling it would break drawing. The
                // default thumbnail has no URI, so it is never recycled.
                if (oldUri != null
                        && oldDrawable != null
                        && oldBmp != null
                        && oldDrawable != thumbnailView.getDrawable()
                        && "content".equals(oldUri.getScheme())) {
                    oldBmp.recycle();
                }
            }
        }
    }

    /**
     * Convenience method to swap cursors inside a subclass without
     * losing the ability to fetch cached indexes.
     * @param newCursor
     * @return
     */
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        Cursor out = super.swapCursor(newCursor);
        // A new cursor may order its columns differently, so the cached indexes are refreshed.
        // With a null cursor the old indexes are kept.
        cacheColumnIndices();
        return out;
    }

    /**
     * Caches the column indexes for the cursor for performance reasons.
     *
     * {@inheritDoc}
     */
    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        cacheColumnIndices();
    }

    private void cacheColumnIndices() {
        final Cursor cursor = getCursor();
        // With no cursor the previous indexes are kept.
        if (cursor != null) {
            idIndex = cursor.getColumnIndex("_id");
            urlIndex = cursor.getColumnIndex("url");
            titleIndex = cursor.getColumnIndex("title");
            thumbnailIndex = cursor.getColumnIndex("thumbnail");
        }
    }

}

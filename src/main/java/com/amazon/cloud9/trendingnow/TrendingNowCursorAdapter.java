/*
 * Binds rows from the trending-pages cursor to TrendingNowItemView items, choosing a list or grid
 * item layout from the activity's current view type. bindView copies url, name, _id and visits
 * into the view, then either asks the activity's thumbnail caching policy for the screenshot or
 * shows a default drawable. getView adds per-position state on top of the standard binding: the
 * edit overlay for the activity's edited position, and a footer on the last row only. Cursors
 * arrive later through the activity's loader callbacks.
 */
package com.amazon.cloud9.trendingnow;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.pages.PagesViewType;
import com.amazon.cloud9.provider.CursorHolder;
import com.amazon.cloud9.ui.OnDrawableChangedListener;
import com.amazon.cloud9.ui.SicsAbsListViewCachingPolicy;
import com.google.common.base.Joiner;

import javax.annotation.Nullable;

/**
 * Adapts {@link CursorAdapter} to {@link TrendingNowItemView} layout.
 */
class TrendingNowCursorAdapter extends CursorAdapter implements CursorHolder {

    private final TrendingNowActivity trendingNowActivity;

    @Nullable
    private Drawable defaultThumbnail;

    public TrendingNowCursorAdapter(TrendingNowActivity trendingNowActivity) {
        // Starts with a null cursor and flags 0, so CursorAdapter neither requeries nor registers
        // observers itself; the loader supplies cursors.
        super(trendingNowActivity.getApplicationContext(), null, 0);
        this.trendingNowActivity = trendingNowActivity;
        defaultThumbnail = trendingNowActivity.getResources().getDrawable(R.drawable.default_page_thumbnail);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        assert view instanceof TrendingNowItemView;
        TrendingNowItemView convertView = (TrendingNowItemView) view;
        String url = cursor.getString(cursor.getColumnIndex("url"));
        String title = cursor.getString(cursor.getColumnIndex("name"));
        // Domain label is derived from the url, with the title also passed in.
        String domain = Urls.toDomainLabel(url, title);
        Integer pageId = cursor.getInt(cursor.getColumnIndex("_id"));
        Integer visits = cursor.getInt(cursor.getColumnIndex("visits"));

        convertView.setUrl(url);
        convertView.setTitle(title);
        convertView.setDomain(domain);
        convertView.setPageId(pageId);
        // Any visit count above zero marks the item visited, e.g. 0 gives false and 3 gives true.
        convertView.setVisited(visits > 0);
        // Joins only the parts this layout shows, e.g. a title and url give "Title. url";
        // skipNulls drops the parts that are absent.
        view.setContentDescription(
                Joiner.on(". ").skipNulls().join(
                        convertView.getTitleIfVisible(),
                        convertView.getUrlIfVisible(),
                        convertView.getDomainIfVisible()));

        final String thumb = cursor.getString(
                cursor.getColumnIndex("screenshotUri"));

        final ImageView thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
        if (thumbnailView != null) {
            // Rows reach this adapter only through the loader started in onThumbnailCacheReady,
            // the same method that creates the caching policy, and the assert relies on that.
            if (thumb != null) {
                SicsAbsListViewCachingPolicy thumbnailCachingPolicy = trendingNowActivity.getThumbnailCachingPolicy();
                assert (thumbnailCachingPolicy != null);
                thumbnailCachingPolicy.bindView(cursor.getPosition(), view, new OnDrawableChangedListener() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void setImageDrawable(Drawable drawable) {
                        thumbnailView.setImageDrawable(drawable);
                    }
                });
            } else {
                thumbnailView.setImageDrawable(defaultThumbnail);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The item layout is fixed when a view is created, so only the new list that updateView
        // builds gets items in the new layout.
        int layoutId = (trendingNowActivity.getPagesViewType() == PagesViewType.LIST)
                ? R.layout.trending_now_list_item
                : R.layout.trending_now_grid_item;
        TrendingNowItemView view = (TrendingNowItemView) LayoutInflater.from(context).inflate(
                layoutId,
                parent, false);
        view.setTrendingNowActivity(trendingNowActivity);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrendingNowItemView view = (TrendingNowItemView) super.getView(position, convertView, parent);
        // Recycled views keep their old overlay state, so it is set explicitly for every position.
        if (position == trendingNowActivity.getPositionOfCurrentlyEditedItem()) {
            view.showOverlay();
        } else {
            view.hideOverlay();
        }

       View footer = view.findViewById(R.id.foo);
       if (footer != null) {
           // The footer shows on the last row only, e.g. with 5 rows only position 4 shows it.
           if (position == getCount() - 1) {
               footer.setVisibility(View.VISIBLE);
            } else {
                footer.setVisibility(View.GONE);
            }
       }
       return view;
    }
}

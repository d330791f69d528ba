/*
 * Binds a trending video to a card view. The title and source text are set directly, and the
 * thumbnail is requested through the row's shared Volley queue. The image view is tagged with the
 * URL it asked for, so that a late answer for a recycled card is dropped. Unbinding clears the
 * picture.
 */
package com.amazon.slate.fire_tv.home;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.amazon.slate.fire_tv.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;

/**
 * Written from its caller (the home menu's trending videos row): shows a video as its picture (fetched
 * through the row's request queue), its title and its source.
 */
public class TrendingVideosPresenter extends Presenter {
    /**
     * Bitmaps are decoded at most this wide; the height of 0 passed below leaves the height
     * unbounded, so the image keeps its aspect ratio.
     */
    private static final int THUMBNAIL_MAX_WIDTH_PX = 480;
    private final RequestQueue mRequestQueue;
    private final boolean mIsMSNTrendingExperimentEnabled;

    public TrendingVideosPresenter(RequestQueue requestQueue, boolean isMSNTrendingExperimentEnabled) {
        mRequestQueue = requestQueue;
        mIsMSNTrendingExperimentEnabled = isMSNTrendingExperimentEnabled;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fire_tv_trending_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        TrendingItem video = (TrendingItem) item;
        ((TextView) viewHolder.view.findViewById(R.id.fire_tv_item_title)).setText(video.mTitle);
        ((TextView) viewHolder.view.findViewById(R.id.fire_tv_item_source)).setText(video.mSource);
        final ImageView thumbnail = viewHolder.view.findViewById(R.id.fire_tv_item_icon);
        // The tag records which URL this view wants now. Binding another item to the same recycled
        // view replaces the tag before the older request finishes.
        thumbnail.setTag(video.mImageUrl);
        mRequestQueue.add(new ImageRequest(video.mImageUrl, bitmap -> {
            // An answer whose URL no longer matches the tag belongs to an earlier binding and is
            // dropped. Failed requests are ignored, so the view keeps showing nothing after an
            // unbind. RGB_565 stores no alpha and uses two bytes per pixel.
            if (video.mImageUrl.equals(thumbnail.getTag())) thumbnail.setImageBitmap(bitmap);
        }, THUMBNAIL_MAX_WIDTH_PX, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, error -> {}));
    }

    /**
     * Clearing the drawable keeps a recycled card blank until its new bitmap arrives, instead of
     * showing the previous video.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((ImageView) viewHolder.view.findViewById(R.id.fire_tv_item_icon)).setImageDrawable(null);
    }
}

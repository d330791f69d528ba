/*
 * Adds image loading and cancellation to the MSN item holder. bindItemWithImage binds the text and
 * click targets, then requests a center-cropped thumbnail sized by the requester and centered on
 * the item's focal region. cleanUp resets the shared click handler, then cancels and forgets every
 * request in mImageRequests.
 */
package com.amazon.slate.browser.startpage.news.viewmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.ImageRequest;
import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.contentservices.MSNRequestHandler;

import java.util.ArrayList;

/**
 * Base view holder for news items that display images.
 */
public abstract class ImageItemViewHolder extends ItemViewHolder {
    /** {@link ImageRequest}s tracked so that they can be cancelled if view is recycled.*/
    public final ArrayList<ImageRequest> mImageRequests = new ArrayList<>();

    public ImageItemViewHolder(View itemView, StartPageUtilsDelegate startPageUtilsDelegate,
            boolean category, String... experiments) {
        super(itemView, startPageUtilsDelegate, category, experiments);
    }

    /** Helper for concrete classes that display an MSN trending item with image(s). */
    public final ImageRequest bindItemWithImage(MSNRequestHandler.MSNTrendingItem item, ImageView image,
            TextView title, TextView provider, ImageRequester requester, int position,
            View clickableView) {
        bindItem(item, title, provider, position, clickableView);

        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String imgUrl = item.mThumbnailUrl;
        int[] focalRegion = item.mThumbnailFocalRegion;

        // Centre of the focal region, reading [0] and [2] as the x bounds and [1] and [3] as the y
        // bounds. For example, {100, 50, 300, 250} gives x = 100 + 200/2 = 200 and y = 50 + 200/2
        // = 150; integer division truncates odd widths.
        int x = focalRegion[0] + ((focalRegion[2] - focalRegion[0]) / 2);
        int y = focalRegion[1] + ((focalRegion[3] - focalRegion[1]) / 2);

        // The returned request is not added to mImageRequests here; cleanUp cancels only the
        // requests that callers store there.
        return requester.requestImage(imgUrl + "?m=6&w=" + requester.mWidth + "&h="
                + requester.mHeight + "&x=" + x + "&y=" + y, image);
    }

    @Override
    public void cleanUp() {
        ItemViewHolder$MSNClickHandler clickHandler = this.mClickHandler;
        clickHandler.mMoreNewsClickHandler = null;
        clickHandler.mItems.clear();
        for (ImageRequest request : mImageRequests) {
            request.cancel(mItemView.getContext());
        }
        mImageRequests.clear();
    }
}

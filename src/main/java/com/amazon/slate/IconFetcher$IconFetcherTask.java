package com.amazon.slate;

import android.graphics.Bitmap;
import android.widget.ImageView;

import gen.base_module.R;

/**
 * One favicon fetch for a view: the view shows the default icon at once and the site's icon when the
 * bridge has one (a view rebound to another URL meanwhile is left alone).
 */
public class IconFetcher$IconFetcherTask {
    public final String mUrl;
    public final ImageView mView;

    public IconFetcher$IconFetcherTask(IconFetcher fetcher, String url, ImageView view, Bitmap defaultIcon) {
        mUrl = url;
        mView = view;
        if (defaultIcon != null) {
            view.setImageBitmap(defaultIcon);
        }
        view.setTag(R.id.favicon_task_url, url);
        if (fetcher.mLargeIconBridge == null || url == null) return;
        fetcher.mLargeIconBridge.getLargeIconForStringUrl(url, IconFetcher.ICON_SIZE_PX,
                (icon, fallbackColor, isDefault, iconType) -> {
                    if (icon != null && url.equals(view.getTag(R.id.favicon_task_url))) {
                        view.setImageBitmap(icon);
                    }
                });
    }
}

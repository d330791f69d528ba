package com.amazon.slate.browser.startpage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import gen.base_module.R;

import org.chromium.components.favicon.LargeIconBridge$LargeIconCallback;

/** Class to provide the holding state for a browser item before being rendered/displayed. */
public abstract class ListItemViewHolder
        extends RecyclerView.ViewHolder implements LargeIconBridge$LargeIconCallback {
    public final ImageView mIcon;
    public final LargeIconWrapper mLargeIconWrapper;
    public final TextView mTitle;
    public final TextView mDesc;
    /**
     * This must be set before a fallback icon is generated, because the letter icon is built from
     * this url.
     */
    public String mUrl;

    /**
     * Create new ListItemViewHolder instance
     *
     * @param view The view being managed by this holder.
     * @param largeIconWrapper The wrapper for the profile & it's domain mapped icons
     */
    public ListItemViewHolder(View view, LargeIconWrapper largeIconWrapper) {
        super(view);
        mIcon = (ImageView) view.findViewById(R.id.icon);
        mTitle = (TextView) view.findViewById(R.id.title);
        mDesc = (TextView) view.findViewById(R.id.desc);
        mLargeIconWrapper = largeIconWrapper;
    }

    @Override
    public final void onLargeIconAvailable(
            Bitmap icon, int fallbackColor, boolean isFallbackColorDefault, int iconType) {
        View view = itemView;
        if (icon == null) {
            // Without an icon, display a generated icon in the fallback color as placeholder.
            mLargeIconWrapper.mIconGenerator.setBackgroundColor(fallbackColor);
            mIcon.setImageDrawable(
                    new BitmapDrawable(
                            view.getContext().getResources(),
                            mLargeIconWrapper.mIconGenerator.generateIconForUrl(
                                    mUrl, false)));

        } else {
            // On site-specific icon response (non-null), display a rounded, scaled version of the
            // site-specific icon
            Resources resources = view.getContext().getResources();
            // Icons of any source size are scaled to the displayed size. Filtering is off, so no
            // smoothing is done while scaling.
            Bitmap roundIcon =
                    Bitmap.createScaledBitmap(
                            icon, mLargeIconWrapper.mDisplayedIconSize, mLargeIconWrapper.mDisplayedIconSize,
                            false);
            RoundedBitmapDrawable roundedIcon =
                    RoundedBitmapDrawableFactory.create(resources, roundIcon);
            // This uses the same radius as the fallback icons, so real and generated icons look
            // alike.
            roundedIcon.setCornerRadius(mLargeIconWrapper.mCornerRadius);
            mIcon.setImageDrawable(roundedIcon);
        }
    }
}

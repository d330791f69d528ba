/*
 * Sets up one tab's decoration from a builder. It keeps the builder's color and image handlers and
 * the tab layout for the animation listeners. When an image handler is present, it replaces the
 * tab's view with a frame holding two stacked image views, one for the selected state and one for
 * the unselected state. Both are sized from dimension resources. It then creates the content
 * description handler, which starts in the unselected state.
 */
package com.amazon.slate.browser.startpage;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import gen.base_module.R;

/**
 * Handles managing a tab while considering all sub-items that can be decorated.
 */
public class TabDecorationHandler {
    public final TabDecorationHandler$ColorHandler mColorHandler;
    public final TabDecorationHandler$ImageHandler mImageHandler;
    public final TabLayout mTabLayout;
    public final TabDecorationHandler$ContentDescriptionHandler mContentDescriptionHandler;
    /**
     * Never set here, so it starts false; the color and fraction listeners read it to choose the
     * direction of their transition.
     */
    public boolean mIsSelected;

    public TabDecorationHandler(TabDecorationHandler$Builder builder,
            final TabLayout layout, final TabLayout.Tab tab, TabDecorationHandlerAccessTag tag) {
        mTabLayout = layout;
        mColorHandler = builder.mHandler;
        mImageHandler = builder.mImageHandler;
        Context context = layout.getContext();
        // Without an image handler no custom view is made and the tab keeps its default view;
        // TabDecorationHandlerFractionListener dereferences the image views, so it needs an image
        // handler.
        if (mImageHandler != null) {
            FrameLayout tabFrameLayout = new FrameLayout(context);
            // The frame wraps its content horizontally and fills the tab's height.
            tabFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.FILL_PARENT));
            int imageHeight = context.getResources().getDimensionPixelSize(
                    builder.mImageHeightDim);
            // Both image views share this one params object: height from mImageHeightDim, a top
            // margin from mTopMarginDim, and no other margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, imageHeight);
            int topMargin = context.getResources().getDimensionPixelSize(builder.mTopMarginDim);
            params.setMargins(0, topMargin, 0, 0);

            // Selected and unselected images are stacked so they can be cross-faded.
            mImageHandler.mSelectedImageView = new ImageView(context);
            mImageHandler.mSelectedImageView.setLayoutParams(params);
            mImageHandler.mSelectedImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mImageHandler.mSelectedImageView.setImageResource(mImageHandler.mSelectedImageResId);
            // The fixed ids let the animation listeners find the unselected image through
            // findViewById on the tab layout.
            mImageHandler.mSelectedImageView.setId(R.id.amazon_selected);

            tabFrameLayout.addView(mImageHandler.mSelectedImageView);

            mImageHandler.mUnselectedImageView = new ImageView(context);
            mImageHandler.mUnselectedImageView.setLayoutParams(params);
            mImageHandler.mUnselectedImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mImageHandler.mUnselectedImageView.setImageResource(mImageHandler.mUnselectedImageResId);
            mImageHandler.mUnselectedImageView.setId(R.id.amazon_unselected);

            tabFrameLayout.addView(mImageHandler.mUnselectedImageView);
            // Installed before the content description handler is created, so the descriptions
            // land on this frame rather than on the tab.
            tab.setCustomView(tabFrameLayout);
        }
        mContentDescriptionHandler = new TabDecorationHandler$ContentDescriptionHandler(
                builder.mDecorationContentDescription, tab, context, null);
    }
}

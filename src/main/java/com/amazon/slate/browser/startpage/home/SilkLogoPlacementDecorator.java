package com.amazon.slate.browser.startpage.home;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.slate.browser.startpage.BannerPresenter;
import com.amazon.slate.browser.startpage.featurerotator.FeatureRotatorPresenter;

import gen.base_module.R;

/**
 * Pushes the Silk logo down with top padding so it starts lower on the page, reducing that padding
 * by the height of the visible items laid out above it.
 */
public final class SilkLogoPlacementDecorator extends RecyclerView.ItemDecoration {

    public static final int SILK_LOGO_CONTAINER = R.id.start_page_silk_logo_container;
    /**
     * Height above the logo from the last pass that saw an item before it; reused when the logo is
     * the first visible child and nothing above it can be measured.
     */
    public int mPaddingToBeAdded;

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        // Only the logo container is adjusted; every other item keeps outRect as given.
        if (view.getId() != SILK_LOGO_CONTAINER) {
            return;
        }

        // The view may not be measured yet, in which case getHeight will return 0.
        // If at the time of calling getItemOffSets, the view is not yet laid out, this can cause
        // to have the logo view to be placed at the top of the page and laid over the banner.
        if (view.getHeight() == 0 || parent.getChildCount() == 1) {
            // getChildMeasureSpec below reads these layout params, so they must exist before
            // measuring.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(
                    parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    view.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    view.getLayoutParams().height);
            view.measure(childWidthSpec, childHeightSpec);
            // Laying out at the origin gives the view a real height to work with before the
            // RecyclerView positions it.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        int totalHeight = parent.getContext().getResources().
                getDimensionPixelSize(R.dimen.start_page_silk_logo_top_padding);
        /**
         * Stating the amount of space all the {@link RecyclablePresenter} currently allocated
         * before the Silk Presenter
         */
        int totalHeightAbove = 0;
        int childCount = parent.getChildCount();
        // Only visible children before the logo count; the loop stops when it reaches the logo.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            /**
             * If the height of the banner is not yet calculated, estimate the
             * height using {@link BannerPresenter#DEFAULT_BANNER_HEIGHT_RES}
             * In case of feature rotator, estimate the height using the height of
             * the {@link R.id.image_banner}
             */
            if (child.getId() == BannerPresenter.DEFAULT_BANNER_CONTAINER_ID
                    && child.getHeight() == 0) {
                totalHeightAbove += child.getContext().getResources().getDimensionPixelSize(
                        BannerPresenter.DEFAULT_BANNER_HEIGHT_RES);
            } else if (child.getId() == FeatureRotatorPresenter.VIEW_CONTAINER_ID
                    && child.getHeight() == 0) {
                View imageRotator = child.findViewById(R.id.image_banner);
                totalHeightAbove += imageRotator.getHeight();
            } else if (child.getId() == SILK_LOGO_CONTAINER) {
                if (totalHeightAbove == 0) totalHeightAbove += mPaddingToBeAdded;
                break;
            } else {
                totalHeightAbove += child.getHeight();
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                // layoutParams can be null for unknown reason
                totalHeightAbove += (layoutParams == null ? 0 :
                        layoutParams.topMargin + layoutParams.bottomMargin);
                mPaddingToBeAdded = totalHeightAbove;
            }
        }

        // Example: 400px of top padding with 150px of items above leaves 250px; with 500px above
        // it clamps to 0. Space comes from the view's own padding, not from outRect.
        totalHeight = Math.max(0, totalHeight - totalHeightAbove);

        // This will allow for a centered-ish starting location for the Silk logo depending on where
        // the views above it end
        view.setPadding(0, totalHeight, 0, 0);
    }
}

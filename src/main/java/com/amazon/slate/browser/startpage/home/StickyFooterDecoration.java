package com.amazon.slate.browser.startpage.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pins the last item in a recycler view to the bottom.
 */
public class StickyFooterDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int totalItemCount = parent.getAdapter().getItemCount();
        boolean isFooter = parent.getChildAdapterPosition(view) == totalItemCount - 1;

        // Only the last adapter position gets an offset. Every other item keeps outRect unchanged.
        if (!isFooter) return;

        // The footer might not have been laid out yet. In that case, measure and lay it out here
        // to know how much space it takes up.
        if (view.getHeight() == 0) {
            // measure() reads lp.width and lp.height below, so the footer gets wrap-content params
            // when it has none.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
            }

            // Width is fixed to the parent and height is unspecified, so the footer measures its
            // natural height, less the parent's padding.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), lp.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), lp.height);
            view.measure(childWidthSpec, childHeightSpec);

            // Laid out at the origin only so that getHeight() below returns the measured height.
            // The recycler positions the view itself later.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        int childHeight = 0;

        final int parentHeight = parent.getHeight();

        final int footerHeight = view.getHeight();

        // Starts at -1 so the first counted child is never mistaken for a same-row repeat.
        int lastBottom = -1;
        // Sum up the heights of the attached children before the footer, skipping invisible ones
        // and children that end at the same bottom as the previous one.
        for (int i = 0, lastPosition = Math.min(parent.getChildCount(), totalItemCount); i < lastPosition - 1; i++) {
            final View childView = parent.getChildAt(i);
            if (lastBottom == childView.getBottom() || childView.getVisibility() == View.INVISIBLE) {
                continue;
            } else {
                lastBottom = childView.getBottom();
            }

            // Adds vertical margins. Children of a RecyclerView carry RecyclerView.LayoutParams,
            // which the cast relies on.
            final int childOuterHeight =
                    childView.getHeight() + (childView.getLayoutParams() != null ?
                            ((RecyclerView.LayoutParams) childView.getLayoutParams()).topMargin
                                    + ((RecyclerView.LayoutParams) childView.getLayoutParams())
                                    .bottomMargin : 0);
            childHeight += childOuterHeight;
        }

        // Offset the footer so that it fills the empty bottom of the parent; when the content
        // already fills the parent, the offset is zero.
        int viewTop = parentHeight - (childHeight + footerHeight);
        // For example, parent 1000, children 600 and footer 100 give an offset of 300. Children of
        // 950 give -50, which is clamped to 0.
        viewTop = viewTop < 0 ? 0 : viewTop;

        // Only the top offset is set; the footer is pushed down, never sideways.
        outRect.set(0, viewTop, 0, 0);
    }

}

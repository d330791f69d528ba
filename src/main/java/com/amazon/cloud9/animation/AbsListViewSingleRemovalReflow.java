package com.amazon.cloud9.animation;

import android.graphics.Point;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;

import com.amazon.cloud9.R;

import java.util.HashMap;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility to reflow the child views of an {@link AbsListView} after a single view has been
 * removed from its adapter using standard Android animation.
 *
 */
public final class AbsListViewSingleRemovalReflow {
    // Tag key under which each child view stores the identity used to match starting positions.
    public static final int CHILD_VIEW_TAG_KEY = R.id.reflow_animation_child_view_tag_key;

    private static final Logger log = LoggerFactory.getLogger(AbsListViewSingleRemovalReflow.class);

    private final AbsListView listView;
    private final int duration;
    private final Runnable endAction;
    private final ViewTreeObserver listViewTreeObserver;
    private final boolean newViewFromBottom;
    private final HashMap<Object, Point> startingPositions = new HashMap<Object, Point>();
    private int newViewStartingPositionY;
    private int initialListItemCount = 0;

    private final ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Wait until the list item count has changed before animating.
            if (initialListItemCount == listView.getCount()) {
                log.debug("onPreDraw for reflow animator will be deferred as the initialListItemCount has not changed, was: "
                        + initialListItemCount + " and is: " + listView.getCount());
                return false;
            }

            // Removed first so the reflow runs once, even though later frames also fire pre-draw.
            listViewTreeObserver.removeOnPreDrawListener(this);
            // Translations must be in place before the animators start, so each child is drawn at
            // its old spot and then animates to zero.
            positionChildViewsToStartingPositions();
            animateChildViewsToFinalPositions();
            return true;
        }
    };

    /**
     * Create a new {@link AbsListViewSingleRemovalReflow} which will reflow the child views of
     * a specified list view.
     *
     * <p class="note">Before using this utility, ensure that you have already performed the
     * removal on the adapter.
     *
     * @param listView  The list view whose child views will be animated.
     * @param durationMS  The duration of the reflow animation in milliseconds.
     * @param endAction  An optional action to execute after the reflow animation is complete.
     */
    public AbsListViewSingleRemovalReflow(@CheckForNull AbsListView listView, int durationMS,
            Runnable endAction) {
        assert listView != null;
        assert durationMS >= 0;

        this.listView = listView;
        this.duration = durationMS;
        this.endAction = endAction;
        this.listViewTreeObserver = listView.getViewTreeObserver();
        // The count here is still the pre-removal count, because the list view has not yet picked
        // up the adapter change. If the last visible index is at most count - 2, an item below the
        // visible ones will slide up into view. For example, with 10 items and the last visible at
        // 8, item 9 moves up; with the last visible at 9, the new view has to come from the top.
        this.newViewFromBottom = listView.getLastVisiblePosition() <= listView.getCount() - 2;

        if (newViewFromBottom) {
            // This is the list's bottom edge. populateStartingPositions then pushes it to the
            // furthest child edge.
            this.newViewStartingPositionY = listView.getTop() + listView.getHeight();
        } else {
            this.newViewStartingPositionY = listView.getTop();
        }

        populateStartingPositions();

        // If the observer is not alive, no listener is added, so nothing animates and endAction
        // never runs.
        if (listViewTreeObserver.isAlive()) {
            this.initialListItemCount = listView.getCount();
            // The list needs at least two items before the removal.
            assert this.initialListItemCount > 1;
            listViewTreeObserver.addOnPreDrawListener(onPreDrawListener);
        }
    }

    private void populateStartingPositions() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            final View child = listView.getChildAt(i);

            final Point startingPosition = new Point(child.getLeft(), child.getTop());
            // Positions are keyed by the tag, not by the view, because recycled views can show
            // different items after the removal. Children with equal tags, or with no tag (a null
            // key), overwrite one another, and the last one wins.
            startingPositions.put(child.getTag(CHILD_VIEW_TAG_KEY), startingPosition);

            if (newViewFromBottom) {
                newViewStartingPositionY = Math.max(newViewStartingPositionY,
                        child.getTop() + child.getHeight());
            } else {
                newViewStartingPositionY = Math.min(newViewStartingPositionY, child.getTop());
            }
        }
    }

    private void positionChildViewsToStartingPositions() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            final View child = listView.getChildAt(i);
            final Point startingPosition = startingPositions.get(child.getTag(CHILD_VIEW_TAG_KEY));

            if (startingPosition != null) {
                // The offset puts the view back where it was. For example, an old top of 300 and a
                // new top of 200 give translationY 100, which animates to 0.
                final int t1t0x = startingPosition.x - child.getLeft();
                final int t1t0y = startingPosition.y - child.getTop();

                // To translate the user-visible position of the view, the frame position does not
                // need to be changed.
                child.setTranslationX(t1t0x);
                child.setTranslationY(t1t0y);
            } else {
                // This child had no recorded starting position, so it is newly shown; start it
                // from the edge of the previously visible children.
                child.setTranslationX(0);
                if (newViewFromBottom) {
                    child.setTranslationY(newViewStartingPositionY - child.getTop());
                } else {
                    // From the top, the view is lifted by its own height so it starts above the
                    // edge rather than overlapping it.
                    child.setTranslationY(newViewStartingPositionY - child.getHeight());
                }
            }
        }
    }

    private void animateChildViewsToFinalPositions() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            final View child = listView.getChildAt(i);
            final ViewPropertyAnimator animator = child.animate()
                    .setDuration(duration)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationX(0)
                    .translationY(0);

            // Every child shares the same duration, so only the first child's animator carries
            // endAction, and it fires once. With no children, endAction never runs.
            if (i == 0 && endAction != null) {
                animator.withEndAction(endAction);
            }
        }
    }
}

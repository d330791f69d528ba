/*
 * Chains the rotate-out animation. Each time the bar finishes sliding away, it puts the next
 * trending term into the hint, snaps the bar back in place, restarts the same animator after 2750
 * ms and advances the index. A cancel, a hidden bar, no remaining terms, or a state of stopped (3)
 * or completed (4) ends the whole animation instead. With 3 terms, terms 0, 1 and 2 are shown in
 * turn, leaving the index at 3; the next end finds 3 < 3 false, so endEntireAnimation records a
 * completion.
 */
package com.amazon.slate.browser.startpage.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.widget.SearchView;

import java.util.ArrayList;

public final class HomeTabSearchBarAnimationController$1
        implements android.animation.Animator.AnimatorListener {
    public final HomeTabSearchBarAnimationController controller;

    public HomeTabSearchBarAnimationController$1(HomeTabSearchBarAnimationController controller) {
        this.controller = controller;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        this.controller.endEntireAnimation();
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        HomeTabSearchBarAnimationController homeTabSearchBarAnimationController = this.controller;
        SearchView searchView = homeTabSearchBarAnimationController.mSearchBar;
        // isShown is false when the bar or any of its ancestors is not visible, so the animation
        // stops on a hidden screen.
        boolean isShown = searchView.isShown();
        int index = homeTabSearchBarAnimationController.mSearchTermIndexToBeDisplayed;
        ArrayList searchTerms = homeTabSearchBarAnimationController.mTrendingSearchTermsList;
        boolean hasMoreTerms = false;
        if (index < searchTerms.size()) {
            hasMoreTerms = true;
        }
        if (!isShown
                || !hasMoreTerms
                || homeTabSearchBarAnimationController.mAnimationState == 3
                || homeTabSearchBarAnimationController.mAnimationState == 4) {
            homeTabSearchBarAnimationController.endEntireAnimation();
            return;
        }
        // The index was checked above, so get cannot go out of range here.
        searchView.setQueryHint(
                (String) searchTerms.get(homeTabSearchBarAnimationController.mSearchTermIndexToBeDisplayed));
        // The bar is moved back to rest before the restart, so the new hint appears in place and
        // then slides out.
        searchView.setTranslationY(0.0f);
        ObjectAnimator objectAnimator = homeTabSearchBarAnimationController.mRotateOutAnimator;
        objectAnimator.setStartDelay(2750L);
        objectAnimator.start();
        // The index is advanced only after the term is shown, so it always counts the terms that
        // have been displayed.
        homeTabSearchBarAnimationController.mSearchTermIndexToBeDisplayed++;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {}

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {}
}

/*
 * Chains tutorials: when a bubble closes, the next tutorial, if one is present, is shown at its
 * own anchor.
 */
package com.amazon.slate.widget;

import android.view.View;
import android.widget.PopupWindow;

import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

import java.util.Optional;

/** When the bubble is dismissed, asks the register to show the tutorial chained after it. */
public final class ButtonTextBubble$1 implements PopupWindow.OnDismissListener {
    public final Optional mNextTutorial;

    public ButtonTextBubble$1(Optional nextTutorial) {
        mNextTutorial = nextTutorial;
    }

    @Override
    public void onDismiss() {
        // An empty Optional means no tutorial follows this bubble.
        if (!mNextTutorial.isPresent()) return;
        Tutorial next = (Tutorial) mNextTutorial.get();
        View anchor = (View) next.mAnchorViewRef.get();
        // A null anchor means there is no view to show the next tutorial against, so it is
        // skipped.
        if (anchor != null) {
            // The anchor's context is used for the next tutorial, not the dismissed bubble's.
            TutorialRegister.getInstance().showDelayedIfPossible(anchor.getContext(), next);
        }
    }
}

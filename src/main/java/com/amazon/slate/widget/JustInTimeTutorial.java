/*
 * Each call to show() looks up the anchor view again and builds a new bubble, so it relies on the
 * top container already holding a view with the overflow id. The builder's single string id
 * supplies both the visible text and the accessibility text. A ViewRectProvider over the anchor
 * places the bubble.
 */
package com.amazon.slate.widget;

import android.view.View;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.bookmarks.TopContainerHolder;
import com.amazon.slate.tutorial.TutorialController$AccessibilityCheck;
import com.amazon.slate.utils.DCheckWrapper;

import gen.base_module.R;

import org.chromium.components.browser_ui.widget.textbubble.TextBubble;
import org.chromium.ui.widget.ViewRectProvider;

/** Shows a 'Just In Time' tutorial bubble anchored to the overflow view. */
public final class JustInTimeTutorial {
    public final TopContainerHolder mAnchorViewProvider;
    public final DCheckWrapper mDCheck;
    public final JustInTimeTutorial$DefaultTextBubbleBuilder mTextBubbleBuilder;

    public JustInTimeTutorial(
            TopContainerHolder anchorViewProvider,
            DCheckWrapper dcheck,
            JustInTimeTutorial$DefaultTextBubbleBuilder textBubbleBuilder) {
        mAnchorViewProvider = anchorViewProvider;
        mDCheck = dcheck;
        mTextBubbleBuilder = textBubbleBuilder;
    }

    public final void show() {
        // Looked up on every call rather than cached; if the container has no such view, the
        // method logs and shows nothing.
        View anchorView = mAnchorViewProvider.getTopContainer().findViewById(R.id.overflow);
        if (anchorView == null) {
            DCheck.logException("JIT Tutorial must be anchored to non-null view");
            return;
        }
        int stringResourceForJIT = mTextBubbleBuilder.mStringResourceForJIT;
        // The same id is used as text and as accessibility text; the accessibility flag and the
        // final 0 go straight to TextBubble's constructor.
        TextBubble bubble = new TextBubble(anchorView.getContext(), anchorView, stringResourceForJIT,
                stringResourceForJIT, new ViewRectProvider(anchorView),
                TutorialController$AccessibilityCheck.isAccessibilityEnabled(), 0);
        // Any touch dismisses the bubble, so this method keeps no reference to it for a later
        // dismiss.
        bubble.setDismissOnTouchInteraction(true);
        bubble.show();
    }
}

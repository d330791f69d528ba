/*
 * Wraps the activity so walkViewHierarchy can reach its hide-keyboard listener while it recurses.
 */
package com.amazon.slate.feedback;

public final class FeedbackActivityTouchHolder {
    public final FeedbackActivityDefault activity;
    public FeedbackActivityTouchHolder(FeedbackActivityDefault fad) {
        this.activity = fad;
    }
}

/*
 * Carries the string resource id that JustInTimeTutorial passes as both the bubble text and its
 * accessibility text.
 */
package com.amazon.slate.widget;

public final class JustInTimeTutorial$DefaultTextBubbleBuilder {
    public final int mStringResourceForJIT;

    public JustInTimeTutorial$DefaultTextBubbleBuilder(int stringResourceForJIT) {
        mStringResourceForJIT = stringResourceForJIT;
    }
}

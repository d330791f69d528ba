/*
 * Adapts a Function to the activity's backShouldCloseTab check. The argument is cast to Tab, so
 * any other input throws ClassCastException.
 */
package com.amazon.slate;

import java.util.function.Function;

import org.chromium.chrome.browser.tab.Tab;

public final class SlateActivityTabFunction implements Function {
    public final SlateActivity activity;

    public SlateActivityTabFunction(SlateActivity slateActivity) {
        this.activity = slateActivity;
    }

    @Override // java.util.function.Function
    public final Object apply(Object tab) {
        return this.activity.backShouldCloseTab((Tab) tab);
    }
}

/*
 * Holds one SlateActivity reference, fixed at construction and never changed.
 */
package com.amazon.slate;

public final class SlateActivityHolder {
    public final SlateActivity activity;

    public SlateActivityHolder(SlateActivity slateActivity) {
        this.activity = slateActivity;
    }
}

/*
 * Answers one of two yes/no questions about a SlateActivity, chosen by classId. Id 0 asks whether
 * a toolbar layout id is set (anything but -1), and any other id answers true.
 */
package com.amazon.slate;

import java.util.function.BooleanSupplier;

public final class SlateActivityBooleanSupplier implements BooleanSupplier {
    public final SlateActivity activity;
    public final int classId;

    public SlateActivityBooleanSupplier(SlateActivity slateActivity, int i) {
        this.classId = i;
        this.activity = slateActivity;
    }

    @Override // java.util.function.BooleanSupplier
    public final boolean getAsBoolean() {
        switch (this.classId) {
            case 0:
                return this.activity.getToolbarLayoutId() != -1;
            default:
                this.activity.getClass();
                return true;
        }
    }
}

/*
 * BooleanSupplier whose answer is picked by classId: id 0 returns true when the activity's
 * getToolbarLayoutId gives anything other than -1, and every other id returns false.
 */
package com.amazon.slate.echo;

import java.util.function.BooleanSupplier;

public final class SlateEchoActivityControlsBooleanSupplier implements BooleanSupplier {
    public final int classId;
    public final SlateEchoActivity activity;

    public SlateEchoActivityControlsBooleanSupplier(
            SlateEchoActivity _activity, int _classId) {
        this.classId = _classId;
        this.activity = _activity;
    }

    @Override
    public final boolean getAsBoolean() {
        switch (classId) {
            case 0:
                return activity.getToolbarLayoutId() != -1;
            default: {
                activity.getClass();
                return false;
            }
        }
    }
}

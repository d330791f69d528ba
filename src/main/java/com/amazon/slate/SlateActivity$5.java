/*
 * Runnable that calls the activity's tab switcher collections setup whenever it is run.
 */
package com.amazon.slate;

public final class SlateActivity$5 implements Runnable {
    public final SlateActivity activity;

    public SlateActivity$5(SlateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.tabSwitcherCollectionsSetUp();
    }
}

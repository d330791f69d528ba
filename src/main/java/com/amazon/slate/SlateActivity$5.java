package com.amazon.slate;

/**
 * Runnable that runs tabSwitcherCollectionsSetUp on the activity at whatever point it is posted to
 * run.
 */
public final class SlateActivity$5 implements Runnable {
    public final SlateActivity this$0;

    public SlateActivity$5(SlateActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public final void run() {
        this.this$0.tabSwitcherCollectionsSetUp();
    }
}

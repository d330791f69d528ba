package com.amazon.slate.browser;

/**
 * Posted once the shared URL has reached the remote device (id 2): the Instant Share screen has
 * done its work and closes.
 */
public class InstantShareActivity$FinishTask implements java.lang.Runnable {
    private final InstantShareActivity activity;
    private final int classId;

    public InstantShareActivity$FinishTask(InstantShareActivity activity, int classId) {
        this.activity = activity;
        this.classId = classId;
    }

    @Override
    public void run() {
        switch (classId) {
            case 2:
                activity.finish();
                break;
            default:
                break;
        }
    }
}

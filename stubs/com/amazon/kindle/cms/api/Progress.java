// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// how far the user is through an item.
package com.amazon.kindle.cms.api;

public final class Progress {
    private final int mPercentage;

    private Progress(int percentage) {
        mPercentage = percentage;
    }

    public static Progress fromPercentage(int percentage) {
        return new Progress(percentage);
    }
}

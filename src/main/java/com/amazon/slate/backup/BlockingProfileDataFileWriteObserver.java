package com.amazon.slate.backup;

import android.content.Context;

import org.chromium.base.PathUtils;

import java.io.File;

/**
 * Waits until the engine has written one of the profile's data files (such as "Bookmarks") to
 * disk: the file is written when it is newer or longer than it was when this observer was made.
 */
public class BlockingProfileDataFileWriteObserver {
    private static final long POLL_INTERVAL_MS = 50;

    private final File mFile;
    private final long mLastModified;
    private final long mLength;

    public BlockingProfileDataFileWriteObserver(Context context, String fileName) {
        mFile = new File(new File(PathUtils.getDataDirectory(context), "Default"), fileName);
        mLastModified = mFile.lastModified();
        mLength = mFile.length();
    }

    /** @return whether the file was written within the given number of seconds. */
    public boolean waitForWrite(int timeoutSeconds) {
        long polls = timeoutSeconds * 1000L / POLL_INTERVAL_MS;
        while (mFile.lastModified() == mLastModified && mFile.length() == mLength) {
            if (polls-- <= 0) {
                return false;
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}

/*
 * On create, start and resume, measures the free bytes on the data partition. When fewer than
 * requiredBytes remain, it finishes the activity and opens InternalStorageUnavailableActivity.
 * Each of those callbacks returns true only in that case. Because the check repeats on every one
 * of these lifecycle steps, an activity that was running is stopped the next time it starts or
 * resumes without enough space.
 */
package com.amazon.cloud9.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.StatFs;

import com.amazon.cloud9.InternalStorageUnavailableActivity;
import com.amazon.cloud9.interceptors.AbstractSymmetricActivityInterceptor;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Finishes the activity and shows a notice when internal storage is too low.
 *
 */
public class InternalStorageChecker extends AbstractSymmetricActivityInterceptor {
    private static final Logger log = LoggerFactory.getLogger(InternalStorageChecker.class);

    private static final File DATA_PARTITION = new File("/data");

    private final Activity activity;
    /**
     * Threshold compared with the available byte count; it widens to long for the comparison.
     */
    private final int requiredBytes;

    public InternalStorageChecker(Activity activity, int requiredBytes) {
        this.activity = activity;
        this.requiredBytes = requiredBytes;
    }

    @Override
    public boolean onCreateInternal() {
        return !finishUnlessEnoughBytesAreAvailable();
    }

    @Override
    public boolean onStartInternal() {
        return !finishUnlessEnoughBytesAreAvailable();
    }

    @Override
    public boolean onResumeInternal() {
        return !finishUnlessEnoughBytesAreAvailable();
    }

    /**
     * Returns true when space suffices. Example: with requiredBytes 50000000 and 20000000
     * available, it logs both numbers, finishes the activity and returns false, which the
     * callbacks invert to true.
     */
    private boolean finishUnlessEnoughBytesAreAvailable() {
        // The platform's file system statistics of the data partition.
        final long freeBytes = new StatFs(DATA_PARTITION.getPath()).getAvailableBytes();
        
        if (freeBytes < requiredBytes) {
            log.error("Stopping activity " + activity + " because of insufficient free internal storage: required=" + requiredBytes + ", available=" + freeBytes);
            activity.finish();
            // The notice activity is started from the same activity just after finish, with an
            // explicit intent naming the notice class.
            activity.startActivity(new Intent(activity, InternalStorageUnavailableActivity.class));            
            return false;
        } else {
            return true;
        }
    }
}

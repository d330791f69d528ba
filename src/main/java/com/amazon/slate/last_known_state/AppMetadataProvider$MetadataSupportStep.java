package com.amazon.slate.last_known_state;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.function.Function;

/**
 * The steps that find out whether crash-report metadata can be kept: 0 the activity's activity
 * manager, 1 the manager as such, 2 whether the system keeps a process state summary (Android 11).
 */
public final class AppMetadataProvider$MetadataSupportStep implements Function<Object, Object> {
    public final int mStep;

    public AppMetadataProvider$MetadataSupportStep(int step) {
        mStep = step;
    }

    @Override
    public Object apply(Object value) {
        switch (mStep) {
            case 0:
                return ((Context) value).getSystemService(Context.ACTIVITY_SERVICE);
            case 1:
                return value instanceof ActivityManager ? value : null;
            default:
                return Boolean.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
        }
    }
}

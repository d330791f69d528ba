package com.amazon.slate.last_known_state;

import android.app.ActivityManager;
import android.util.Log;

import org.chromium.chrome.browser.app.ChromeActivity;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Custom app metadata for crash reports: a small key/value state, filled by the state updaters,
 * handed to the system as the process state summary (it comes back with the process's exit info
 * after a crash). Without an activity manager (it was not available at start-up) the state is only
 * kept here.
 */
public class AppMetadataProvider {
    /** The system keeps at most this many bytes of process state summary. */
    public static final int MAX_SUMMARY_BYTES = 128;

    public ChromeActivity mActivity;
    public ActivityManager mActivityManager;
    public final LinkedHashMap<String, String> mState = new LinkedHashMap<>();
    public final ArrayList<Runnable> mStateUpdaters = new ArrayList<>();

    public void onPreInflationStartup(ChromeActivity activity, ActivityManager activityManager) {
        mActivity = activity;
        mActivityManager = activityManager;
    }

    /** Brings the state up to date and hands it to the system. */
    public void persistState() {
        for (Runnable updater : mStateUpdaters) {
            updater.run();
        }
        if (mActivityManager == null) return;
        byte[] summary = new JSONObject(mState).toString().getBytes(StandardCharsets.UTF_8);
        if (summary.length > MAX_SUMMARY_BYTES) {
            byte[] cut = new byte[MAX_SUMMARY_BYTES];
            System.arraycopy(summary, 0, cut, 0, MAX_SUMMARY_BYTES);
            summary = cut;
        }
        try {
            mActivityManager.setProcessStateSummary(summary);
        } catch (RuntimeException e) {
            Log.w("cr_AppMetadataProvider", "Process state summary not accepted", e);
        }
    }
}

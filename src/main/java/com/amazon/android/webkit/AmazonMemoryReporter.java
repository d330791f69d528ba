/*
 * Reads process memory figures through Debug.MemoryInfo and reports a chosen subset both as one
 * formatted log line and, if a listener is set, as a map of named values. Each public dump method
 * builds a set of MemoryFlag values and passes it with the caller's tag to logDataAndFireCallback.
 * Nothing is read or logged unless reporting is switched on, either by the system property read
 * once at class load or by setMemoryReporterEnabled. One MemoryInfo instance is shared by all
 * reports on this object and refilled each time.
 */
package com.amazon.android.webkit;

import android.os.Debug;
import android.util.Log;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class AmazonMemoryReporter {
    public static final String IS_ENABLED_PROPERTY = "amazon_webview_mem_log_enabled";
    private static final String LOGCAT_LOGTAG = "AmazonWebView";
    private static final String DCP_LOGTAG = "metrics.AWV";
    private static final String DATA_HEADER = "AWV_mem:";
    /**
     * Set once in the static block; it stays false when the property lookup throws.
     */
    private static final boolean SYSTEM_PROPERTY_REPORTING_ENABLED;
    /**
     * Reused by every report; Debug.getMemoryInfo overwrites its fields on each call.
     */
    private final Debug.MemoryInfo mi = new Debug.MemoryInfo();
    private AmazonMemoryUsageListener memoryUsageListener = null;
    /**
     * Runtime switch; a report runs if either this or the system property flag is true.
     */
    private boolean enableMemoryReporter = false;
    private enum MemoryFlag {
        DALVIK_PSS, DALVIK_USS, NATIVE_PSS, NATIVE_USS, TOTAL_PSS, TOTAL_USS,
    };

    static {
        // The default holds if the lookup throws, so the final field is still assigned exactly
        // once.
        boolean isEnabled = false;
        try {
            isEnabled = Boolean.parseBoolean(SystemProperties.get(IS_ENABLED_PROPERTY, "false"));
        } catch(Exception e) {
            Log.w(LOGCAT_LOGTAG, "Failed to parse " + IS_ENABLED_PROPERTY + " property: " + e.toString());
        }
        SYSTEM_PROPERTY_REPORTING_ENABLED = isEnabled;
    }

    public AmazonMemoryReporter() {
    }

    public void setMemoryReporterEnabled(boolean enableReporter) {
        enableMemoryReporter = enableReporter;
    }

    public void setMemoryUsageListener(AmazonMemoryUsageListener listener) {
        this.memoryUsageListener = listener;
    }

    public void dumpTotalPss(String tag) {
        logDataAndFireCallback(tag, EnumSet.of(MemoryFlag.TOTAL_PSS));
    }

    public void dumpDalvikPss(String tag) {
        logDataAndFireCallback(tag, EnumSet.of(MemoryFlag.DALVIK_PSS));
    }

    public void dumpNativePss(String tag) {
        logDataAndFireCallback(tag, EnumSet.of(MemoryFlag.NATIVE_PSS));
    }

    public void dumpPss(String tag) {
        EnumSet<MemoryFlag> memoryFlags = EnumSet.of(MemoryFlag.DALVIK_PSS, MemoryFlag.NATIVE_PSS,
                MemoryFlag.TOTAL_PSS);
        logDataAndFireCallback(tag, memoryFlags);
    }

    public void dumpTotalUss(String tag) {
        logDataAndFireCallback(tag, EnumSet.of(MemoryFlag.TOTAL_USS));
    }

    public void dumpDalvikUss(String tag) {
        logDataAndFireCallback(tag, EnumSet.of(MemoryFlag.DALVIK_USS));
    }

    public void dumpNativeUss(String tag) {
        logDataAndFireCallback(tag, EnumSet.of(MemoryFlag.NATIVE_USS));
    }

    public void dumpUss(String tag) {
        EnumSet<MemoryFlag> memoryFlags = EnumSet.of(MemoryFlag.DALVIK_USS, MemoryFlag.NATIVE_USS,
                MemoryFlag.TOTAL_USS);
        logDataAndFireCallback(tag, memoryFlags);
    }

    /**
     * Reports Dalvik and native PSS and USS only; the total PSS and total USS figures are not
     * included.
     */
    public void dumpAll(String tag) {
        EnumSet<MemoryFlag> memoryFlags = EnumSet.of(MemoryFlag.DALVIK_PSS, MemoryFlag.NATIVE_PSS,
                MemoryFlag.DALVIK_USS, MemoryFlag.NATIVE_USS);
        logDataAndFireCallback(tag, memoryFlags);
    }

    /**
     * Each flag in the set adds one entry to the map, and the map then feeds both the log line and
     * the listener, so both always carry the same values.
     */
    private void logDataAndFireCallback(String tag, EnumSet<MemoryFlag> memoryFlags) {
        if (! (SYSTEM_PROPERTY_REPORTING_ENABLED || enableMemoryReporter)) {
            return;
        }
        Debug.getMemoryInfo(mi);
        Map<String, Integer> data = new HashMap<String, Integer>();

        if (memoryFlags.contains(MemoryFlag.DALVIK_PSS)) {
            data.put("dalvikPSS", mi.dalvikPss);
        }
        if (memoryFlags.contains(MemoryFlag.NATIVE_PSS)) {
            data.put("nativePSS", mi.nativePss);
        }
        if (memoryFlags.contains(MemoryFlag.TOTAL_PSS)) {
            data.put("totalPSS", mi.getTotalPss());
        }
        // The USS figures come from the private-dirty counts in MemoryInfo.
        if (memoryFlags.contains(MemoryFlag.DALVIK_USS)) {
            data.put("dalvikUSS", mi.dalvikPrivateDirty);
        }
        if (memoryFlags.contains(MemoryFlag.NATIVE_USS)) {
            data.put("nativeUSS", mi.nativePrivateDirty);
        }
        if (memoryFlags.contains(MemoryFlag.TOTAL_USS)) {
            data.put("totalUSS", mi.getTotalPrivateDirty());
        }

        StringBuilder sb = new StringBuilder(DATA_HEADER);
        sb.append(tag + ":");

        // HashMap order is unspecified, so the order of keys in the log line can vary between
        // reports.
        for (Map.Entry<String,Integer> entry : data.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append(";DV;1,");
        }
        // Drops the comma after the last entry, so tag "load" with only TOTAL_PSS at 5000 gives
        // "AWV_mem:load:totalPSS=5000;DV;1:NR". Every dump method passes at least one flag, so a
        // comma is always there to remove.
        sb = sb.replace(sb.lastIndexOf(","), sb.length(), "");

        sb.append(":NR");

        Log.i(DCP_LOGTAG, sb.toString());
        sb.toString();

        // The listener gets the same map that was logged.
        if (memoryUsageListener != null) {
            memoryUsageListener.onMemoryUsage(tag, data);
        }
    }
}

package com.amazon.cloud9.webkit;

import android.os.Debug;
import android.util.Log;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads process memory through Debug.getMemoryInfo and hands chosen figures to a listener. Does
 * nothing unless the system property or setMemoryReporterEnabled turns it on.
 */
public class AmazonMemoryReporter {
    private static final String DCP_LOGTAG = "metrics.AWV";
    private static final String LOGCAT_LOGTAG = "AmazonWebView";
    private static final String DATA_HEADER = "AWV_mem:";
    public static final String IS_ENABLED_PROPERTY = "amazon_webview_mem_log_enabled";
    /**
     * Read once when the class loads; later changes to the property are not seen.
     */
    private static final boolean SYSTEM_PROPERTY_REPORTING_ENABLED;
    /**
     * Reused and refilled on every report instead of being allocated each time.
     */
    private final Debug.MemoryInfo mi = new Debug.MemoryInfo();
    private AmazonMemoryUsageListener memoryUsageListener = null;
    private boolean enableMemoryReporter = false;

    public void setMemoryReporterEnabled(boolean enabled) {
        enableMemoryReporter = enabled;
    }

    public void setMemoryUsageListener(AmazonMemoryUsageListener listener) {
        memoryUsageListener = listener;
    }

    private enum MemoryFlag {
        DALVIK_PSS,
        DALVIK_USS,
        NATIVE_PSS,
        NATIVE_USS,
        TOTAL_PSS,
        TOTAL_USS
    }

    static {
        // Boolean.parseBoolean gives false for anything but "true" in any case; an exception from
        // the lookup also leaves it false.
        boolean parseSystemProperty = false;
        try {
            parseSystemProperty = Boolean.parseBoolean(
                    SystemProperties.get(IS_ENABLED_PROPERTY, "false"));
        } catch (Exception e) {
            Log.w(LOGCAT_LOGTAG, "Failed to parse " + IS_ENABLED_PROPERTY + " property: "
                    + e.toString());
        }
        SYSTEM_PROPERTY_REPORTING_ENABLED = parseSystemProperty;
    }

    /**
     * Reports total PSS memory as "totalPSS" to the memory usage listener. Only reports if
     * reporting is enabled by system property or setMemoryReporterEnabled.
     */
    public void dumpTotalPss(String tag) {
        logDataAndFireCallback(tag, EnumSet.of(MemoryFlag.TOTAL_PSS));
    }

    /**
     * Reports Dalvik PSS memory as "dalvikPSS" to the memory usage listener. Only reports if
     * reporting is enabled by system property or setMemoryReporterEnabled.
     */
    public void dumpDalvikPss(String tag) {
        logDataAndFireCallback(tag, EnumSet.of(MemoryFlag.DALVIK_PSS));
    }

    /**
     * Reports Native PSS memory as "nativePSS" to the memory usage listener. Only reports if
     * reporting is enabled by system property or setMemoryReporterEnabled.
     */
    public void dumpNativePss(String tag) {
        logDataAndFireCallback(tag, EnumSet.of(MemoryFlag.NATIVE_PSS));
    }

    /**
     * Reports "totalPSS", "dalvikPSS" and "nativePSS" to the memory usage listener.
     * Only reports if reporting is enabled by system property or setMemoryReporterEnabled.
     */
    public void dumpPss(String tag) {
        EnumSet<MemoryFlag> data = EnumSet.of(MemoryFlag.DALVIK_PSS, MemoryFlag.NATIVE_PSS, MemoryFlag.TOTAL_PSS);
        logDataAndFireCallback(tag, data);
    }

    /**
     * Reports total USS memory as "totalUSS" to the memory usage listener. Only reports if
     * reporting is enabled by system property or setMemoryReporterEnabled.
     */
    public void dumpTotalUss(String tag) {
        logDataAndFireCallback(tag, EnumSet.of(MemoryFlag.TOTAL_USS));
    }

    /**
     * Reports Dalvik USS memory as "dalvikUSS" to the memory usage listener. Only reports if
     * reporting is enabled by system property or setMemoryReporterEnabled.
     */
    public void dumpDalvikUss(String tag) {
        logDataAndFireCallback(tag, EnumSet.of(MemoryFlag.DALVIK_USS));
    }

    /**
     * Reports Native USS memory as "nativeUSS" to the memory usage listener. Only reports if
     * reporting is enabled by system property or setMemoryReporterEnabled.
     */
    public void dumpNativeUss(String tag) {
        logDataAndFireCallback(tag, EnumSet.of(MemoryFlag.NATIVE_USS));
    }

    /**
     * Reports "totalUSS", "dalvikUSS" and "nativeUSS" to the memory usage listener.
     * Only reports if reporting is enabled by system property or setMemoryReporterEnabled.
     */
    public void dumpUss(String tag) {
        EnumSet<MemoryFlag> data = EnumSet.of(MemoryFlag.DALVIK_USS, MemoryFlag.NATIVE_USS, MemoryFlag.TOTAL_USS);
        logDataAndFireCallback(tag, data);
    }

    /**
     * Reports "dalvikPSS", "nativePSS", "dalvikUSS" and "nativeUSS" to the memory usage listener.
     * Only reports if reporting is enabled by system property or setMemoryReporterEnabled.
     */
    public void dumpAll(String tag) {
        EnumSet<MemoryFlag> data = EnumSet.of(MemoryFlag.DALVIK_PSS, MemoryFlag.NATIVE_PSS, MemoryFlag.DALVIK_USS, MemoryFlag.NATIVE_USS);
        logDataAndFireCallback(tag, data);
    }

    private void logDataAndFireCallback(String tag, EnumSet<MemoryFlag> memoryFlags) {
        // Either switch enables reporting, so setMemoryReporterEnabled(false) cannot override an
        // enabled property.
        if (SYSTEM_PROPERTY_REPORTING_ENABLED || enableMemoryReporter) {
            // Retrieve memory values.
            Debug.getMemoryInfo(mi);
            Map<String, Integer> data = new HashMap<String, Integer>();

            if (memoryFlags.contains(MemoryFlag.DALVIK_PSS)) {
                // Values are in kilobytes, as Debug.MemoryInfo reports them.
                data.put("dalvikPSS", mi.dalvikPss);
            }
            if (memoryFlags.contains(MemoryFlag.NATIVE_PSS)) {
                data.put("nativePSS", mi.nativePss);
            }
            if (memoryFlags.contains(MemoryFlag.TOTAL_PSS)) {
                data.put("totalPSS", mi.getTotalPss());
            }
            if (memoryFlags.contains(MemoryFlag.DALVIK_USS)) {
                // Private dirty pages serve as the USS figure.
                data.put("dalvikUSS", mi.dalvikPrivateDirty);
            }
            if (memoryFlags.contains(MemoryFlag.NATIVE_USS)) {
                data.put("nativeUSS", mi.nativePrivateDirty);
            }
            if (memoryFlags.contains(MemoryFlag.TOTAL_USS)) {
                data.put("totalUSS", mi.getTotalPrivateDirty());
            }

            StringBuilder builder = new StringBuilder(DATA_HEADER);
            builder.append(tag + ":");
            // HashMap order is not fixed, so keys may appear in any order in the text.
            for (Map.Entry<String, Integer> entry : data.entrySet()) {
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(entry.getValue());
                // Tag "load" with totalPSS 5000 gives "AWV_mem:load:totalPSS=5000;DV;1:NR" once
                // the trailing comma goes.
                builder.append(";DV;1,");
            }
            // Drops the comma after the last entry; every caller passes a nonempty flag set, so
            // one exists.
            builder = builder.replace(builder.lastIndexOf(","), builder.length(), "");
            builder.append(":NR");

            // The message text is built but not written out.
            builder.toString();
            builder.toString();
             if (memoryUsageListener != null) {
              // Called on the reporting thread with a map newly built for this call.
              memoryUsageListener.onMemoryUsage(tag, data);
            }
        }
    }
}

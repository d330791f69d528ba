package com.amazon.cloud9.cpuboost;

import android.os.Build;

import com.amazon.cloud9.android.knobs.Knobs;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codeaurora.Performance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QualcommCpuBooster implements CpuBooster {

    private static final Logger log = LoggerFactory.getLogger(QualcommCpuBooster.class);
    private static final String BUILD_HARDWARE_QUALCOMM = "qcom";

    /**
     * Performance Lock Request for CPU Core #0; the minimum frequency goes in the low bits.
     */
    private static final int PERFLOCK_CPU0 = 0x00000200;

    /**
     * Performance Lock Request for CPU Core #1.
     */
    private static final int PERFLOCK_CPU1 = 0x00000300;

    /**
     * Performance Lock Request for CPU Core #2.
     */
    private static final int PERFLOCK_CPU2 = 0x00000400;

    /**
     * Performance Lock Request for CPU Core #3.
     */
    private static final int PERFLOCK_CPU3 = 0x00000500;

    /**
     * Performance Lock Request for the number of enabled cores, given in the low bits.
     */
    private static final int PERFLOCK_ENABLE_CORES = 0x00000700;

    /**
     * Minimum frequency for a boosted core (turbo).
     */
    private static final int PERFLOCK_FREQ_TURBO = 0x000000FE;

    /**
     * Minimum frequency for a boosted core (non-turbo).
     */
    private static final int PERFLOCK_FREQ_NONTURBO = 0x0000000A;

    /**
     * Disable the ability for a core to be powered off.
     */
    private static final int PERFLOCK_DISABLE_POWER_COLLAPSE = 0x00000100;

    // Number of CPU cores enabled.
    private static final int NUM_CORES_ENABLED = Knobs.get("cloud9_qcboost_num_cores", 4);

    // Number of CPU cores to "boost" when trying to load the page quickly.
    private static final int NUM_CORES_BOOSTED = Knobs.get("cloud9_qcboost_num_boosted", 4);

    private static final boolean SHOULD_DISABLE_POWER_COLLAPSE
        = Knobs.get("cloud9_qcboost_dis_pwr_clps", false);

    /**
     * valueOf throws IllegalArgumentException on any knob string other than TURBO or NONTURBO,
     * failing class initialization.
     */
    private static final MinimumFrequency BOOST_FREQUENCY = MinimumFrequency.valueOf(
        Knobs.get("cloud9_qcboost_boost_freq", MinimumFrequency.TURBO.toString()));

    private enum MinimumFrequency {
        TURBO,
        NONTURBO
    }

    // The Qualcomm API.
    private final Performance performance = new Performance();

    // Perf lock requests, built once by initialize().
    private static int[] acquireList;

    private static void initialize() {
        List<Integer> aList = new ArrayList<Integer>();

        if (SHOULD_DISABLE_POWER_COLLAPSE) {
            aList.add(PERFLOCK_DISABLE_POWER_COLLAPSE);
        }

        // Add the core(s) that are enabled.
        aList.add(PERFLOCK_ENABLE_CORES | NUM_CORES_ENABLED);

        // The frequency is ORed into the low byte of each core request. With TURBO, CPU0 gives
        // 0x200 | 0xFE = 0x2FE.
        int freq = ((BOOST_FREQUENCY == MinimumFrequency.TURBO) ? PERFLOCK_FREQ_TURBO : PERFLOCK_FREQ_NONTURBO);

        // Add the core(s) that should be boosted.
        if (NUM_CORES_BOOSTED > 0) {
            // Cores are boosted in order from CPU0. A count above 4 boosts the same four cores,
            // and 0 or less boosts none.
            aList.add(PERFLOCK_CPU0 | freq);
        }

        if (NUM_CORES_BOOSTED > 1) {
            aList.add(PERFLOCK_CPU1 | freq);
        }

        if (NUM_CORES_BOOSTED > 2) {
            aList.add(PERFLOCK_CPU2 | freq);
        }

        if (NUM_CORES_BOOSTED > 3) {
            aList.add(PERFLOCK_CPU3 | freq);
        }

        // With default knobs the array is {0x704, 0x2FE, 0x3FE, 0x4FE, 0x5FE}. The enable-cores
        // entry is 0x700 | 4.
        acquireList = Ints.toArray(aList);
    }

    /**
     * @return this class if the device supports boosting using this CPU booster, otherwise null.
     */
    @CheckForNull
    public static Class<QualcommCpuBooster> getClassIfSupported() {
        // Build.HARDWARE must equal "qcom", ignoring case. Other devices get no booster.
        if (!Build.HARDWARE.equalsIgnoreCase(BUILD_HARDWARE_QUALCOMM)) {
            log.warn("CPU Boost was not enabled, a supported CPU is required.");
            return null;
        }

        // The enabled-core count must be in [2,4] before the request list is built.
        if (NUM_CORES_ENABLED < 2 || NUM_CORES_ENABLED > 4) {
            log.warn("CPU Boost was not enabled, number of enabled cores (" + NUM_CORES_ENABLED + ") must be [2,4].");
            return null;
        }

        // Built on the first supported call only. startBoost relies on this having run.
        if (acquireList == null) {
            initialize();
        }

        return QualcommCpuBooster.class;
    }

    @Override
    public void startBoost(int timeLimitMillis) {
        // The result code is only logged. A failed acquire does not throw, so CpuBoostManager
        // still records a boost.
        int result = performance.perfLockAcquire(timeLimitMillis, acquireList);
        if (log.isDebugEnabled()) {
            log.debug("start result: " + result);
        }
    }

    @Override
    public void stopBoost() {
        int result = performance.perfLockRelease();
        if (log.isDebugEnabled()) {
            log.debug("stop result: " + result);
        }
    }
}

package com.amazon.cloud9.cpuboost;

/**
 * Generic interface to hide vendor specific CPU Boosting interfaces.
 */
public interface CpuBooster {

    /**
     * Call this API to boost the CPU frequency for a period of time or until
     * {@link #stopBoost()} gets called first.
     * @param timeLimitMillis The timeout after which this request expires.
     */
    public void startBoost(int timeLimitMillis);

    /**
     * Call this API to end the boost.
     */
    public void stopBoost();

}

package com.amazon.coral.metrics.reporter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class implements a sampling reporter that dynamically computes the
 * sampling rate.
 *
 * This reporter computes the sampling rate based on the overall observed call
 * rate. Calls are divided into groups. Calls are divided into groups by
 * restricting the properties that are used to compute the grouping (for example
 * a customer may decide only to divide a call to groups based on the
 * "operation" property value). The factory then periodically computes the
 * data's volume, and sets sampling rates on the groups accordingly.
 *
 * What sampling rate do we need? This implementation uses a simple step
 * algorithm that borrows a bit from congressional appropriations.
 *
 * When the system is under capacity (i.e. the total samples used by all groups)
 * does not exceed the allowed total sample rate, no data is sampled.
 *
 * When the system is over capacity, first the sampling rate is computed using a
 * formula like this:
 *
 * $\text{flat\_rate} = {\text{allowed\_samples} \over \text{actual\_samples} }$
 * where
 *
 * $\text{actual\_samples}$ is the sum of all groups' average size
 *
 * $\text{allowed\_samples}$ is the total number of samples that can be reported
 *
 * Next, a "senate share" is calculated:
 *
 * $ \text{senate\_size} = {\text{allowed\_samples} \over \text{notGroups} }$
 * where
 *
 * $\text{allowed\_samples}$ is the total number of samples that can be reported
 *
 * $\text{notGroups}$ is the number of groups
 *
 * Finally, for each group, we compute the amount of data it would be allocated
 * using this algorithm:
 *
 * <pre>
 *
 * If flat_rate * this-group's-size >= senate_size
 *     then this-group's-allocation = flat_rate * this-group's-size
 * else
 *     if ( this-group's average size >= senate size)
 *         then this-group's allocation = senate size
 *     else
 *         this-group's allocation = this-group's-size
 * </pre>
 *
 *
 *
 * After calculating the allocation for each group, we normalize the
 * allocations so that the allocations sum to the overall allowed samples (this
 * is only necessary if the allocation is small and some of the allocations are
 * dictated by the flat rate, and some are dictated by the min rate).
 * Otherwise, the samples allocation to each sampling group is used to derive a
 * new sampling rate that can be applied in the following window.
 *
 * This is aimed at only reporting the full set of reported items if we are
 * under capacity. If we are over capacity, either a group's allocation is at
 * least the senate size (1/n of the reporting capacity, where n is the number
 * of groups), or a group is kept from dominating the capacity.
 *
 * This class is thread-safe.
 */
public final class DynamicSamplingReporterFactory implements ReporterFactory {

    /**
     * The seed that will be passed to the PRNG
     */
    private static final long RANDOM_SEED = 7L;

    private final Set<String> propertiesForGrouping;
    private final ConcurrentMap<SamplingGroupKey, SamplingGroupDetails> samplingGroups;
    private final ReporterFactory reporterFactory;
    private final Random random;
    private final int decayFactor;
    private final double samplingPeriodInSeconds;

    /**
     * Volatile because the sampler thread reads the per-period budget while
     * setAllowedSamplesPerMinute may change it from another thread.
     */
    private volatile double allowedSamplesMinute;
    private volatile double allowedSamplesPerSamplePeriod;

    /**
     * Create a new {@linkplain DynamicSamplingReporterFactory} dynamic sampling
     * reporter.
     *
     * This constructor will initialize the factory with
     *
     * 1. the "Operation" property used to determine a property value grouping
     *
     * 2. the sampling period set to 15 seconds
     *
     * 3. the decayFactor set to 20
     *
     * @param allowedSamplesMinute
     *            the number of samples per minute to pass to the downstream
     *            reporter.
     * @param downStreamReporterFactory
     *            the factory that will create downstream reporters.
     */
    public DynamicSamplingReporterFactory(
            final long allowedSamplesMinute,
            final ReporterFactory downStreamReporterFactory) {
        this(
            Collections.singleton("Operation"),
            allowedSamplesMinute,
            20,
            15L,
            downStreamReporterFactory);
    }

    /**
     * Creates a factory with the sampling period set to 15 seconds and the
     * decayFactor set to 20.
     *
     * @param joinableProperties
     *            the property names that should be included in the group key.
     * @param allowedSamplesMinute
     *            the number of samples per minute to pass to the downstream
     *            reporter.
     * @param downStreamReporterFactory
     *            the factory that will create downstream reporters.
     */
    public DynamicSamplingReporterFactory(
            final Collection<String> joinableProperties,
            final long allowedSamplesMinute,
            final ReporterFactory downStreamReporterFactory) {
        this(
            joinableProperties,
            allowedSamplesMinute,
            20,
            15L,
            downStreamReporterFactory);
    }

    /**
     * This constructor enables the factory to be configured with all parameters
     * dynamically.
     *
     * Note - if you are computing a group based on properties that have high
     * cardinality, you probably want to set the decayFactor to a larger
     * number; larger decayFactors will average together more samples for a
     * larger percentage of time.
     *
     * @param propertiesForGrouping
     *            the property names that should be included in the group key.
     * @param allowedSamplesMinute
     *            the number of samples per minute to pass to the downstream
     *            reporter.
     * @param decayFactor
     *            the number of historical samples to use to compute the
     *            dynamic sampling rate.
     * @param samplingPeriodInSeconds
     *            this factory will periodically update and set sampling groups'
     *            sampling rates. This value controls that period. Setting the
     *            period to a smaller number will make the dynamic sampling
     *            reporter respond more quickly to bursts in calls (after an
     *            initial reporting period where all data is included).
     * @param downStreamReporterFactory
     *            a non-null downstream reporterFactory
     */
    public DynamicSamplingReporterFactory(
            final Collection<String> propertiesForGrouping,
            final long allowedSamplesMinute,
            final int decayFactor,
            final long samplingPeriodInSeconds,
            final ReporterFactory downStreamReporterFactory) {
        this.propertiesForGrouping = Collections.unmodifiableSet(new HashSet<>(propertiesForGrouping));
        this.decayFactor = decayFactor;
        this.reporterFactory = downStreamReporterFactory;
        this.samplingGroups = new ConcurrentHashMap<>();
        // A fixed seed makes the sequence of keep/drop draws repeat from run to run for the same
        // order of calls.
        this.random = new Random(RANDOM_SEED);
        this.samplingPeriodInSeconds = samplingPeriodInSeconds;
        this.allowedSamplesMinute = allowedSamplesMinute;
        // Must run after samplingPeriodInSeconds is assigned, because the per-period budget is
        // derived from it.
        this.setAllowedSamplesPerMinute(this.allowedSamplesMinute);

        // fire up a new thread launched from a thread factory that will run the
        // worker, set the thread to be a daemon
        final ScheduledThreadPoolExecutor exector =
            new ScheduledThreadPoolExecutor(1, new ThreadFactory() {

                @Override
                public Thread newThread(Runnable r) {
                    final Thread thread = new Thread(r, "DynamicSamplingReporterFactory Sampler thread");
                    // Daemon, so the sampler thread does not keep the JVM from exiting.
                    thread.setDaemon(true);
                    return thread;
                }
            });
        // The first adjustment runs one full period after construction. Until then every group
        // keeps rate 1 and all reports pass.
        exector.scheduleAtFixedRate(
            new SamplingTask(),
            samplingPeriodInSeconds,
            samplingPeriodInSeconds,
            TimeUnit.SECONDS);

    }

    /**
     *
     * @return the set of properties that should be considered on the basis of
     *         grouping calls. to be grouped together, a set of calls must
     *         contain these properties and the values of the calls for all of
     *         these properties must be equal.
     */
    public Set<String> getPropertiesForGrouping() {
        return this.propertiesForGrouping;
    }

    /**
     * Returns this factory's currently configured sampling rate.
     *
     * @param groupingPropertyValues
     *            the properties to compute the grouping key from. This should
     *            include a value for every property returned by the
     *            {@linkplain #getPropertiesForGrouping} method.
     *
     * @return the current dynamic sampling rate
     */
    public double getSamplingRate(final Map<String, String> groupingPropertyValues) {

        // groups that are not known yet are not sampled
        final SamplingGroupDetails groupDetails = this.samplingGroups.get(new SamplingGroupKey(groupingPropertyValues));
        // Unknown groups are not created here and get rate 1. For a known group, recordReport
        // still increments its call counter.
        return groupDetails == null ? 1.0D : groupDetails.recordReport();
    }

    public ReporterFactory getDownSteamReporterFactory() {
        return this.reporterFactory;
    }

    /**
     * Add a record of sampling.
     *
     * @param groupingPropertyValues
     *            the group properties computed from the latest report.
     * @return this sampling group's current sampling rate.
     */
    double getSamplingRateAndRecordCall(final Map<String, String> groupingPropertyValues) {

        // lazily create the group details if the group doesn't exist yet
        final SamplingGroupKey key = new SamplingGroupKey(groupingPropertyValues);
        SamplingGroupDetails groupDetails = this.samplingGroups.get(key);
        // Check-then-putIfAbsent avoids locking. If two threads race, the loser's new details are
        // discarded and both use the instance stored in the map.
        if (groupDetails == null) {

            // first make the new node, then attempt to insert. Worst case,
            // all that happens is that we make an extra node instead of
            // locking.
            final SamplingGroupDetails newDetails = new SamplingGroupDetails(this.decayFactor);

            // if insert happens, return newDetails, otherwise, return
            // what was already there
            groupDetails = this.samplingGroups.putIfAbsent(key, newDetails);
            if (groupDetails == null) {
                groupDetails = newDetails;
            }
        }
        return groupDetails.recordReport();
    }

    @Override
    public Reporter newReporter() {
        return new DynamicSamplingReporter(this, this.random);
    }

    /**
     * @return the sampling period, in seconds.
     */
    public double getSamplingPeriodInSeconds() {
        return this.samplingPeriodInSeconds;
    }

    public double getAllowedSamplesMinute() {
        return this.allowedSamplesMinute;
    }

    public void setAllowedSamplesPerMinute(final double maxSamplesMinute) {
        this.allowedSamplesMinute = maxSamplesMinute;
        // Converts the per-minute budget to one sampling period: 600 per minute with a 15 s period
        // gives 600 / (60 / 15) = 150.
        this.allowedSamplesPerSamplePeriod = this.allowedSamplesMinute / (60D / this.samplingPeriodInSeconds);
    }

    /**
     * Returns the current sampling rates. i.e. this is a method for monitoring
     * the factory by knowing how the factory is rate limiting calls.
     *
     * @return a non-null {@code Map} of sampling group keys and associated
     *         current sampling rates.
     */
    public Map<SamplingGroupKey, Double> getSamplingRates() {
        final Map<SamplingGroupKey, Double> retval = new HashMap<>();
        for (Map.Entry<SamplingGroupKey, SamplingGroupDetails> entry : this.samplingGroups.entrySet()) {
            retval.put(entry.getKey(), entry.getValue().getCurrentSamplingRate());
        }
        return retval;
    }

    /**
     * Returns the average calls by sampling group as indicated by this factory.
     *
     * @return a non-null {@code Map} of sampling group keys and associated
     *         estimated calls per minute.
     */
    public Map<SamplingGroupKey, Double> getCurrentRatePerMinuteEstimates() {
        // Averages are per sampling period. With a 15 s period the factor is 4, so an average of
        // 25 becomes 100 per minute.
        final double scalingFactor = (60D / this.samplingPeriodInSeconds);
        final Map<SamplingGroupKey, Double> retval = new HashMap<>();
        for (Map.Entry<SamplingGroupKey, SamplingGroupDetails> entry : this.samplingGroups.entrySet()) {
            retval.put(
                entry.getKey(),
                entry.getValue().getAverageCallsPerSample() * scalingFactor);
        }
        return retval;
    }

    /**
     * A class that keeps track of the most recent group data per sampling
     * period.
     */
    private static final class SamplingGroupDetails {

        private final AtomicInteger callsInCurrentSample;
        private final DecayingAverage averageCallsPerSample;
        private volatile double currentSamplingRate;

        public SamplingGroupDetails(final int decayFactor) {
            this.callsInCurrentSample = new AtomicInteger();
            this.averageCallsPerSample = new DecayingAverage(decayFactor);
            // A new group starts unthrottled and stays so until the sampler task has averaged it.
            this.currentSamplingRate = 1D;
        }

        /**
         * To be called by the implementation when this sampling group moves
         * forward one sampling epoch.
         *
         * @return the decaying average of calls per sample for this sampling
         *         group.
         */
        public double sample() {
            // getAndSet swaps atomically, so a call recorded concurrently lands in this period or
            // the next and is not lost.
            final double currentSample = this.callsInCurrentSample.getAndSet(0);
            return this.averageCallsPerSample.addSample(currentSample);
        }

        /**
         * Returns the decaying average of calls per sample for this group.
         *
         * @return {@code averageCallsPerSample}.
         */
        public double getAverageCallsPerSample() {
            return this.averageCallsPerSample.getAverage();
        }

        /**
         * Returns the rate at which calls are currently sampled.
         *
         * @return {@code currentSamplingRate}.
         */
        public double getCurrentSamplingRate() {
            return this.currentSamplingRate;
        }

        /**
         * Records that a report was completed in this sampling group.
         *
         * @return this sampling group's current sampling rate.
         */
        public double recordReport() {
            this.callsInCurrentSample.incrementAndGet();
            return this.currentSamplingRate;
        }

        /**
         *
         * @param currentSamplingRate
         *            the current sampling rate to apply. Note - will never be
         *            set to a value &gt; {@code 1}, no result of this setter
         *            will ever give a sampling rate in excess of 100%.
         */
        public void setCurrentSamplingRate(final double currentSamplingRate) {
            if (currentSamplingRate > 1D) {
                this.currentSamplingRate = 1D;
            } else {
                this.currentSamplingRate = currentSamplingRate;
            }
        }
    }

    /**
     * Task that runs once per sampling period to adjust the sampling rates of
     * the groups so that no more than the allowed samples per sampling period
     * are forwarded downstream.
     */
    private final class SamplingTask implements Runnable {
        public SamplingTask() {
            super();
        }

        @Override
        public void run() {

            // determine total calls since last sample
            double totalCalls = 0;
            // Read once so a concurrent budget change cannot apply to only part of this pass.
            final double allowedSamplesForThisPeriod = allowedSamplesPerSamplePeriod;
            // Snapshot of the groups. Groups created after this point keep rate 1 until the next
            // run.
            final SamplingGroupDetails[] groups =
                samplingGroups.values().toArray(new SamplingGroupDetails[samplingGroups.size()]);

            // sample the data (which computes the decaying average)
            // we then need to sum the last sample for every group to determine
            // if we are over our rate limit.
            for (int i = 0; i < groups.length; i++) {
                // totalCalls sums each group's decayed average, not its raw count, so a short
                // burst is damped before it triggers shedding.
                totalCalls += groups[i].sample();
            }

            if (totalCalls <= allowedSamplesForThisPeriod) {

                // not exceeding capacity - let all items though
                for (int i = 0; i < groups.length; i++) {
                    // Under capacity every group is reset to 1, lifting limits set in earlier
                    // periods.
                    groups[i].setCurrentSamplingRate(1D);
                }
            } else {

                // we are exceeding capacity, so we need to do load shedding.
                // compute rate limits in the groups.

                // A few notes of some of the notation used here:
                //
                // allowedSamplesForThisPeriod is the number of samples we are
                // allowed to report for this sample period. This is equal to
                // {@code allowed_samples} in the class javadoc
                //
                // totalCalls is the sum of all sampling groups' averages for
                // the latest sample period. This is equal to {@code
                // actual_samples} in the class javadoc.
                final double flatRate = allowedSamplesForThisPeriod / totalCalls;
                final double senateSize = allowedSamplesForThisPeriod / groups.length;
                final double[] sampleSizes = new double[groups.length];
                // this is the count of the total units we are allocating to
                // groups for the coming period
                double totalSampleSize = 0;

                // initially allocate space to groups - this is scaled in the
                // end to fit the allowed samples.
                for (int i = 0; i < groups.length; i++) {

                    // if the flat rate share of the group is at least the
                    // senate share, then we allocate the flat rate share.
                    final double avgCallsPerSecond = groups[i].getAverageCallsPerSample();
                    // avgCallsPerSecond holds the average per sampling period. Example with a
                    // budget of 150 and averages 400 and 20: flatRate is 150/420 ≈ 0.357 and
                    // senateSize is 75. The first group's house share 142.9 is at least 75, so it
                    // is kept. The second group's house share is 7.1 and its average 20 is below
                    // 75, so it gets 20.
                    final double houseSize = flatRate * avgCallsPerSecond;
                    if (houseSize < senateSize) {

                        // if the group is smaller than a senate share, it gets
                        // its whole size
                        if (avgCallsPerSecond < senateSize) {
                            sampleSizes[i] = avgCallsPerSecond;
                        } else {

                            // otherwise the group gets a senate share
                            sampleSizes[i] = senateSize;
                        }
                    } else {
                        sampleSizes[i] = houseSize;
                    }

                    // Every allocation is at least its house share, and the house shares sum to
                    // the budget. So totalSampleSize is at least the budget, and scaleFactor is at
                    // most 1 up to rounding.
                    totalSampleSize += sampleSizes[i];
                }

                // now that we have computed a preliminary sample size for each
                // group, scale that to fit the allowed samples.
                final double scaleFactor = (allowedSamplesForThisPeriod / totalSampleSize);

                // have completed computing the sample size for each group,
                // assign this to the actual thing.
                for (int i = 0; i < groups.length; i++) {

                    // the sampling rate is the allowed calls divided by the
                    // actual calls
                    final double avgCallsPerSecond = groups[i].getAverageCallsPerSample();
                    // Continuing the example: a total of 162.9 gives scaleFactor ≈ 0.921. The
                    // rates become 131.6/400 ≈ 0.329 and 18.4/20 ≈ 0.921, and the two allowances
                    // sum to 150.
                    final double allowedRecordedCallsPerSecond = sampleSizes[i] * scaleFactor;

                    groups[i].setCurrentSamplingRate(allowedRecordedCallsPerSecond / avgCallsPerSecond);
                }
            }
        }
    }

    /**
     * This group key will encapsulate the property values used to define the
     * sampling group. It exists primarily as a hash-able representation of the
     * set of properties grouped on.
     */
    public static final class SamplingGroupKey {

        private final Map<String, String> propertyValues;

        /**
         * Create a new group key.
         *
         * @param propertyValues
         *            the property values used to create the group. The key
         *            keeps an unmodifiable view of this map. This map should
         *            include all the properties in a {@linkplain Reporter}
         *            instance that are used to define membership in this
         *            group.
         */
        public SamplingGroupKey(final Map<String, String> propertyValues) {
            // Wraps the given map rather than copying it, so the caller must not change the map
            // afterwards; otherwise the key's hash shifts while it sits in the map.
            this.propertyValues = Collections.unmodifiableMap(propertyValues);
        }

        // keys are equal when their property values are equal

        @Override
        public boolean equals(final Object obj) {
            if (!(obj instanceof SamplingGroupKey)) {
                return false;
            }

            // Equality is map equality, so keys with the same names and values match whatever map
            // implementation each was built from.
            return ((Map<?, ?>) ((SamplingGroupKey) obj).getPropertyValues()).equals(this.propertyValues);
        }

        @Override
        public int hashCode() {
            // Consistent with equals, because equal maps have equal hash codes.
            return this.propertyValues.hashCode();
        }

        /**
         *
         * @return the property values for this key. The returned map is
         *         unmodifiable.
         */
        public Map<String, String> getPropertyValues() {
            return this.propertyValues;
        }
    }
}

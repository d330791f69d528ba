/*
 * Drives the weighted exponential rate estimator with steady traffic and with time that runs
 * backwards. It also checks that the browser's idle network checker stays busy after a burst until
 * its decaying average falls.
 */
package com.amazon.rateestimator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.cloud9.idle.BrowserIdleNetworkChecker;

import org.junit.Test;

public class RateEstimateJobTest {

    /**
     * Each HALF_LIFE_MS of quiet halves the estimated rate.
     */
    private static final double HALF_LIFE_MS = 1000;

    /** 1000 bytes every 100 ms, reported as spans the way the idle checker does: 10 bytes/ms. */
    @Test
    public void steadyTrafficGivesItsRateAndSilenceHalvesItEachHalfLife() {
        NonDecreasingTimeHelper clock = new NonDecreasingTimeHelper();
        WeightedExponentialRateEstimator estimator = new WeightedExponentialRateEstimator(HALF_LIFE_MS, clock.adjustTime(0));
        // Makes 200 reports, each a span from the previous event to now carrying 1000 bytes per
        // 100 ms, so the steady rate is 1000 / 100 = 10 bytes per ms.
        for (int now = 100; now <= 20000; now += 100) {
            estimator.reportEvent(estimator.getLastReportedEventTime(), clock.adjustTime(now), 1000);
        }
        assertEquals(10.0, estimator.getEstimatedRate(), 0.01);
        // One half-life past the last event with no new traffic gives 10 × 0.5 = 5.
        assertEquals(5.0, estimator.getEstimatedRate(20000 + HALF_LIFE_MS), 0.01);
        // The lifetime total does not decay: 200 reports × 1000 = 200000.
        assertEquals(200 * 1000, estimator.getLifetimeTotalWeight(), 0);
    }

    /** Time that runs backwards: the helper holds it still, the estimator refuses to go back. */
    @Test
    public void timeGoingBackwardsIsHeldOrRefused() {
        NonDecreasingTimeHelper clock = new NonDecreasingTimeHelper();
        assertEquals(50, clock.adjustTime(50), 0);
        assertEquals(50, clock.adjustTime(20), 0);
        // After the step back from 50 to 20, the 30 ms lost is added on, so 30 reads as 60.
        assertEquals(60, clock.adjustTime(30), 0);

        WeightedExponentialRateEstimator estimator = new WeightedExponentialRateEstimator(HALF_LIFE_MS, 100);
        try {
            estimator.getEstimatedRate(99);
            fail("a rate before the last event");
        } catch (IllegalStateException expected) {
        }
        try {
            estimator.reportEvent(200, 150, 1);
            fail("a span that ends before it starts");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** 100 KB in one second, then quiet seconds: the idle checker's average decays, not drops. */
    @Test
    public void burstyTrafficKeepsTheIdleCheckerBusyWhileItsAverageDecays() {
        // An array, so the anonymous checker reads values that the test changes between calls.
        final long[] nowAndBytes = {0, 0};
        final BrowserIdleNetworkChecker checker = new BrowserIdleNetworkChecker() {
            @Override
            protected long getTime() {
                return nowAndBytes[0];
            }

            @Override
            protected long getByteUsage() {
                return nowAndBytes[1];
            }
        };
        nowAndBytes[0] = 1000;
        nowAndBytes[1] = 100000;
        assertFalse(checker.isIdle());
        nowAndBytes[0] = 2000;
        assertFalse(checker.isIdle());
        nowAndBytes[0] = 3000;
        assertTrue(checker.isIdle());
    }
}

/*
 * Estimates the rate of weighted events with exponential decay. Each weight joins a running sum
 * that halves every half-life, and the rate is that sum times the decay constant. The sum is kept
 * as of timeValid, which maybeAge only moves forward, so events dated earlier are discounted by
 * their age. getEstimatedRate(time) ages the sum without adding weight.
 */
package com.amazon.rateestimator;

public class WeightedExponentialRateEstimator
{
    private double lifetimeTotalWeight;
    private final double lambda;
    private double timeValid;
    private double totalDecayedWeight;
    
    public WeightedExponentialRateEstimator(final double halfLife, final double currentTime) {
        this(halfLife, currentTime, 0.0);
    }
    
    public WeightedExponentialRateEstimator(final double halfLife, final double timeValid, final double initialRate) {
        if (halfLife <= 0.0) {
            throw new IllegalArgumentException("Invalid half life: " + halfLife);
        }
        // Half-life 10 gives about 0.0693 per unit.
        this.lambda = Math.log(2.0) / halfLife;
        this.timeValid = timeValid;
        // Seeds the sum so the first rate read equals initialRate.
        this.totalDecayedWeight = initialRate / this.lambda;
    }
    
    // Copies raw state; the boolean only distinguishes this signature from the public one.
    private WeightedExponentialRateEstimator(final double lambda, final double timeValid, final double totalDecayedWeight, final boolean dummy) {
        this.lambda = lambda;
        this.timeValid = timeValid;
        this.totalDecayedWeight = totalDecayedWeight;
    }
    
    private void maybeAge(final double eventTime) {
        if (eventTime > this.timeValid) {
            // Decays the sum over the gap; an earlier eventTime changes nothing.
            this.totalDecayedWeight *= Math.exp(-this.lambda * (eventTime - this.timeValid));
            this.timeValid = eventTime;
        }
    }
    
    public WeightedExponentialRateEstimator duplicate() {
        final WeightedExponentialRateEstimator copy = new WeightedExponentialRateEstimator(this.lambda, this.timeValid, this.totalDecayedWeight, true);
        // The private constructor leaves this at zero, so it is copied separately.
        copy.lifetimeTotalWeight = this.lifetimeTotalWeight;
        return copy;
    }
    
    public double getEstimatedRate() {
        return this.totalDecayedWeight * this.lambda;
    }
    
    public double getEstimatedRate(final double currentTime) {
        if (currentTime < this.timeValid) {
            throw new IllegalStateException("You asked for the estimated rate at t=" + currentTime + " which is earlier than your last reportEvent() which was at" + this.timeValid);
        }
        // Adding zero weight ages the sum to currentTime and leaves the lifetime total unchanged.
        this.reportEvent(currentTime, 0.0);
        return this.getEstimatedRate();
    }
    
    public double getLastReportedEventTime() {
        return this.timeValid;
    }
    
    public double getLifetimeTotalWeight() {
        return this.lifetimeTotalWeight;
    }
    
    public void reportEvent(final double eventTime, final double weight) {
        this.maybeAge(eventTime);
        this.totalDecayedWeight += Math.exp(-this.lambda * (this.timeValid - eventTime)) * weight;
        this.lifetimeTotalWeight += weight;
    }
    
    public void reportEvent(final double eventStartTime, final double eventEndTime, final double weight) {
        final double eventDuration = eventEndTime - eventStartTime;
        if (eventDuration < 0.0) {
            throw new IllegalArgumentException();
        }
        this.maybeAge(eventEndTime);
        double stretchFactor = 1.0;
        if (eventDuration > 0.0) {
            // Averages the decay over the event span with the weight spread evenly; it nears 1 as
            // duration shrinks, and one half-life gives 0.5/ln2 ≈ 0.72.
            stretchFactor = (1.0 - Math.exp(-this.lambda * eventDuration)) / (eventDuration * this.lambda);
        }
        this.lifetimeTotalWeight += weight;
        this.totalDecayedWeight += stretchFactor * weight * Math.exp(-this.lambda * (this.timeValid - eventEndTime));
    }
    
    public void reportNextEvent(final double duration, final double weight) {
        if (duration < 0.0) {
            throw new IllegalArgumentException();
        }
        // The event ends at the new timeValid, so its weight needs no further decay factor.
        this.maybeAge(duration + this.timeValid);
        double stretchFactor = 1.0;
        if (duration > 0.0) {
            stretchFactor = (1.0 - Math.exp(-this.lambda * duration)) / (this.lambda * duration);
        }
        this.lifetimeTotalWeight += weight;
        this.totalDecayedWeight += stretchFactor * weight;
    }
    
    @Override
    public String toString() {
        return Double.toString(this.getEstimatedRate());
    }
}

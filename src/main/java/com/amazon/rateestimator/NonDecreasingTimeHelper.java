/*
 * Turns a stream of input times into a clock that never goes backward: forward steps pass through,
 * while backward or equal steps leave the adjusted time unchanged.
 */
package com.amazon.rateestimator;

public class NonDecreasingTimeHelper
{
    private double lastAdjustedTime;
    private double lastInputTime;
    
    public double adjustTime(final double inputTime) {
        final double previousAdjustedTime = this.lastAdjustedTime;
        double adjustedTime;
        // Starting from zero, inputs 5, 3, 4 give 5, 5, 6, because the drop to 3 adds nothing but
        // becomes the new base.
        if (inputTime > this.lastInputTime) {
            adjustedTime = previousAdjustedTime + (inputTime - this.lastInputTime);
        }
        else {
            adjustedTime = previousAdjustedTime;
        }
        this.lastInputTime = inputTime;
        this.lastAdjustedTime = adjustedTime;
        return adjustedTime;
    }
}

package com.amazon.slate.metrics;

public class ElapsedTimeTracker$$ExternalSyntheticLambda0 {
    public ElapsedTimeTracker$$ExternalSyntheticLambda0() {}
    public ElapsedTimeTracker$$ExternalSyntheticLambda0(int a0) {}
}

package com.amazon.slate.metrics;

public class ElapsedTimeTracker$$ExternalSyntheticLambda0 {
}

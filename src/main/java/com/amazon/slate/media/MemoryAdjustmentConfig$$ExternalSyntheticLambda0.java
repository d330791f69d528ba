package com.amazon.slate.media;

public class MemoryAdjustmentConfig$$ExternalSyntheticLambda0 {
}

package com.amazon.components.collections.utils;

public class CollectionsOperationExecutorAdapter$$ExternalSyntheticLambda0 {
}

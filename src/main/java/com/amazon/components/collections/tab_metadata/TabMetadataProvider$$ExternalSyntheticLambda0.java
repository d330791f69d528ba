package com.amazon.components.collections.tab_metadata;

public class TabMetadataProvider$$ExternalSyntheticLambda0 {
}

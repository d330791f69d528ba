// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.components.collections.tab_metadata;

public class TabMetadataProvider$$ExternalSyntheticLambda0 {
    public TabMetadataProvider$$ExternalSyntheticLambda0() {}
    public TabMetadataProvider$$ExternalSyntheticLambda0(com.amazon.components.collections.tab_metadata.TabMetadataProvider a0, long a1, com.amazon.slate.collections.CollectionsTabObserver$$ExternalSyntheticLambda3 a2, int a3) {}
}

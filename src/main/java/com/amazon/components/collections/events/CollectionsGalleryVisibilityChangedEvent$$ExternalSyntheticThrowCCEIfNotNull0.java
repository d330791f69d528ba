// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.components.collections.events;

public class CollectionsGalleryVisibilityChangedEvent$$ExternalSyntheticThrowCCEIfNotNull0 {
    public static void m(com.amazon.components.collections.events.Event$EventListener a0) {}
}

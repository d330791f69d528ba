package com.amazon.components.collections.events;

public class CollectionsGalleryVisibilityChangedEvent$$ExternalSyntheticThrowCCEIfNotNull0 {
    public static void m(com.amazon.components.collections.events.Event$EventListener a0) {}
}

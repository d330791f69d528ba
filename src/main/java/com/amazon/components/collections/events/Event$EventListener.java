package com.amazon.components.collections.events;

/**
 * Generic Event Listener interface/marker
 */
public interface Event$EventListener {}

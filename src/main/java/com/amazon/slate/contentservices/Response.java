package com.amazon.slate.contentservices;

/**
 * Marker interface for objects parsed by a {@link Response$Parser}.
 */
public interface Response {}

package org.chromium.components.feed.core.proto.ui.piet;

/**
 * Marker type passed to the builder constructors of this package.
 */
public abstract class ElementsProto$1 {}

package org.chromium.components.feed.core.proto.ui.piet;

/** Marker type that only tells the builder constructors apart; callers pass null. */
public abstract class StylesProtoConstructorMarker {}

package org.chromium.components.feed.core.proto.ui.stream;

/** Marker type passed to the generated builder constructor. */
public abstract class StreamSwipeExtensionProto$1 {}

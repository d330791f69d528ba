package org.chromium.components.feed.core.proto.wire;

/**
 * Marker type taken by the {@link ActionPayloadProto$ActionPayload$Builder} constructor.
 */
public abstract class ActionPayloadProto$1 {}

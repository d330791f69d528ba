/*
 * Builder for the extension-only action payload message; it starts from the shared immutable
 * default instance, so it begins with no extensions and no unknown fields.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Lite builder class for the {@link ActionPayloadProto$ActionPayload} class.
 */
public final class ActionPayloadProto$ActionPayload$Builder
        extends GeneratedMessageLite$ExtendableBuilder<ActionPayloadProto$ActionPayload,
        ActionPayloadProto$ActionPayload$Builder>
        implements MessageLiteOrBuilder {

    /**
     * The marker argument is never read; the message itself passes null when asked for a new
     * builder.
     */
    public ActionPayloadProto$ActionPayload$Builder(ActionPayloadProto$1 marker) {
        super(ActionPayloadProto$ActionPayload.DEFAULT_INSTANCE);
    }
}

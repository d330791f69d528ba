/*
 * Builder for Frame messages that can also hold extensions, started from Frame's shared frozen
 * default instance.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class PietProto$Frame$Builder extends GeneratedMessageLite$ExtendableBuilder<PietProto$Frame, PietProto$Frame$Builder> implements MessageLiteOrBuilder {
    /**
     * The argument is never read; Frame creates builders by passing null.
     */
    public PietProto$Frame$Builder(PietProto$1 ignored) {
        super(PietProto$Frame.DEFAULT_INSTANCE);
    }
}

/*
 * Extendable builder for Content messages, started from Content's default instance; callers pass
 * null for the ignored constructor argument.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StreamStructureProto$Content$Builder extends GeneratedMessageLite$ExtendableBuilder<StreamStructureProto$Content, StreamStructureProto$Content$Builder> implements MessageLiteOrBuilder {
    public StreamStructureProto$Content$Builder(StreamStructureProto$1 unused) {
        super(StreamStructureProto$Content.DEFAULT_INSTANCE);
    }
}

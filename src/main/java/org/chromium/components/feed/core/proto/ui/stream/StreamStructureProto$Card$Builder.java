/*
 * Extendable builder for Card messages, started from Card's default instance; its constructor
 * argument is ignored and callers here pass null.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StreamStructureProto$Card$Builder extends GeneratedMessageLite$ExtendableBuilder<StreamStructureProto$Card, StreamStructureProto$Card$Builder> implements MessageLiteOrBuilder {
    public StreamStructureProto$Card$Builder(StreamStructureProto$1 unused) {
        super(StreamStructureProto$Card.DEFAULT_INSTANCE);
    }
}

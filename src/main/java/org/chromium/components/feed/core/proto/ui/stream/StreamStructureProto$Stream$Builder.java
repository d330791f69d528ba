/*
 * Plain builder for Stream messages that starts from Stream's default instance; the constructor's
 * argument goes unused.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StreamStructureProto$Stream$Builder extends GeneratedMessageLite$Builder<StreamStructureProto$Stream, StreamStructureProto$Stream$Builder> implements MessageLiteOrBuilder {
    public StreamStructureProto$Stream$Builder(StreamStructureProto$1 unused) {
        super(StreamStructureProto$Stream.DEFAULT_INSTANCE);
    }
}

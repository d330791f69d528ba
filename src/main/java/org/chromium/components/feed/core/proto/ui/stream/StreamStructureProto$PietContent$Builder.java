/*
 * Plain builder for PietContent messages that starts from its default instance; callers pass null
 * for the unused constructor argument.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StreamStructureProto$PietContent$Builder extends GeneratedMessageLite$Builder<StreamStructureProto$PietContent, StreamStructureProto$PietContent$Builder> implements MessageLiteOrBuilder {
    public StreamStructureProto$PietContent$Builder(StreamStructureProto$1 unused) {
        super(StreamStructureProto$PietContent.DEFAULT_INSTANCE);
    }
}

/*
 * Plain builder for RepresentationData messages that starts from the default instance; the
 * constructor ignores its argument, which callers here pass as null.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StreamStructureProto$RepresentationData$Builder extends GeneratedMessageLite$Builder<StreamStructureProto$RepresentationData, StreamStructureProto$RepresentationData$Builder> implements MessageLiteOrBuilder {
    public StreamStructureProto$RepresentationData$Builder(StreamStructureProto$1 unused) {
        super(StreamStructureProto$RepresentationData.DEFAULT_INSTANCE);
    }
}

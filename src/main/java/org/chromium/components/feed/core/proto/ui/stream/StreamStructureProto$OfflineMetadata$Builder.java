/*
 * Plain builder, without extension support, for OfflineMetadata messages; it starts from the
 * default instance and ignores its constructor argument.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StreamStructureProto$OfflineMetadata$Builder extends GeneratedMessageLite$Builder<StreamStructureProto$OfflineMetadata, StreamStructureProto$OfflineMetadata$Builder> implements MessageLiteOrBuilder {
    public StreamStructureProto$OfflineMetadata$Builder(StreamStructureProto$1 unused) {
        super(StreamStructureProto$OfflineMetadata.DEFAULT_INSTANCE);
    }
}

/*
 * Plain builder for Cluster messages, without extension support, started from Cluster's default
 * instance; the constructor argument is unused.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StreamStructureProto$Cluster$Builder extends GeneratedMessageLite$Builder<StreamStructureProto$Cluster, StreamStructureProto$Cluster$Builder> implements MessageLiteOrBuilder {
    public StreamStructureProto$Cluster$Builder(StreamStructureProto$1 unused) {
        super(StreamStructureProto$Cluster.DEFAULT_INSTANCE);
    }
}

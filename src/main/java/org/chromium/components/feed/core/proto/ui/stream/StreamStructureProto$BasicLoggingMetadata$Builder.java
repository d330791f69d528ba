/*
 * Builder for BasicLoggingMetadata messages that starts from the shared default instance and, as
 * an extendable builder, can also carry extensions. The constructor ignores its argument, and
 * callers here pass null.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StreamStructureProto$BasicLoggingMetadata$Builder extends GeneratedMessageLite$ExtendableBuilder<StreamStructureProto$BasicLoggingMetadata, StreamStructureProto$BasicLoggingMetadata$Builder> implements MessageLiteOrBuilder {
    public StreamStructureProto$BasicLoggingMetadata$Builder(StreamStructureProto$1 unused) {
        super(StreamStructureProto$BasicLoggingMetadata.DEFAULT_INSTANCE);
    }
}

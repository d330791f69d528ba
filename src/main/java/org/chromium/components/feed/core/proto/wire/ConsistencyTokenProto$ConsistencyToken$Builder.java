/*
 * Builder for ConsistencyToken messages that starts from the frozen default instance; the
 * constructor's argument is ignored, and dynamicMethod's builder branch passes null.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ConsistencyTokenProto$ConsistencyToken$Builder extends GeneratedMessageLite$Builder<ConsistencyTokenProto$ConsistencyToken, ConsistencyTokenProto$ConsistencyToken$Builder> implements MessageLiteOrBuilder {
    public ConsistencyTokenProto$ConsistencyToken$Builder(ConsistencyTokenProto$1 unused) {
        super(ConsistencyTokenProto$ConsistencyToken.DEFAULT_INSTANCE);
    }
}

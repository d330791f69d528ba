/*
 * Builds response metadata messages, starting from the shared frozen default instance;
 * FeedResponse's parse path uses one to merge a repeated metadata field into the earlier value.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FeedResponseProto$FeedResponseMetadata$Builder
        extends GeneratedMessageLite$Builder<FeedResponseProto$FeedResponseMetadata, FeedResponseProto$FeedResponseMetadata$Builder>
        implements MessageLiteOrBuilder {
    public FeedResponseProto$FeedResponseMetadata$Builder(FeedResponseProto$1 unused) {
        super(FeedResponseProto$FeedResponseMetadata.DEFAULT_INSTANCE);
    }
}

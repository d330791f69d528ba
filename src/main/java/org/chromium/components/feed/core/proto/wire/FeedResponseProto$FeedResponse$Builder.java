/*
 * Builds FeedResponse messages; each new builder starts from the shared frozen default instance,
 * and the library base class copies that instance before any edit.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FeedResponseProto$FeedResponse$Builder
        extends GeneratedMessageLite$Builder<FeedResponseProto$FeedResponse, FeedResponseProto$FeedResponse$Builder>
        implements MessageLiteOrBuilder {
    public FeedResponseProto$FeedResponse$Builder(FeedResponseProto$1 unused) {
        super(FeedResponseProto$FeedResponse.DEFAULT_INSTANCE);
    }
}

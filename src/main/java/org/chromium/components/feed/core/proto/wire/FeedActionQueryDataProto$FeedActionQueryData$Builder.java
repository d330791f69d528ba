/*
 * Builder for FeedActionQueryData, handing the library builder this type's frozen DEFAULT_INSTANCE
 * as the starting prototype; the marker argument is ignored, and NEW_BUILDER passes null for it.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FeedActionQueryDataProto$FeedActionQueryData$Builder
        extends GeneratedMessageLite$Builder<FeedActionQueryDataProto$FeedActionQueryData, FeedActionQueryDataProto$FeedActionQueryData$Builder>
        implements MessageLiteOrBuilder {
    public FeedActionQueryDataProto$FeedActionQueryData$Builder(FeedActionQueryDataProto$1 unused) {
        super(FeedActionQueryDataProto$FeedActionQueryData.DEFAULT_INSTANCE);
    }
}

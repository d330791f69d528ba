/*
 * Builder for FeedActionProto$OpenUrlData, with all behavior inherited from
 * GeneratedMessageLite$Builder.
 */
package org.chromium.components.feed.core.proto.ui.action;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FeedActionProto$OpenUrlData$Builder extends GeneratedMessageLite$Builder<FeedActionProto$OpenUrlData, FeedActionProto$OpenUrlData$Builder> implements MessageLiteOrBuilder {
    /**
     * Starts from the message's default instance; the argument is not read.
     */
    public FeedActionProto$OpenUrlData$Builder(FeedActionProto$1 ignored) {
        super(FeedActionProto$OpenUrlData.DEFAULT_INSTANCE);
    }
}

/*
 * Builder for FeedActionProto$NotInterestedInData; all building behavior comes from
 * GeneratedMessageLite$Builder.
 */
package org.chromium.components.feed.core.proto.ui.action;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FeedActionProto$NotInterestedInData$Builder extends GeneratedMessageLite$Builder<FeedActionProto$NotInterestedInData, FeedActionProto$NotInterestedInData$Builder> implements MessageLiteOrBuilder {
    /**
     * Starts from the message's frozen default instance; the constructor argument is not read.
     */
    public FeedActionProto$NotInterestedInData$Builder(FeedActionProto$1 ignored) {
        super(FeedActionProto$NotInterestedInData.DEFAULT_INSTANCE);
    }
}

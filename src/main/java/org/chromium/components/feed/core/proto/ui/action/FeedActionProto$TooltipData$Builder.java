/*
 * Builder for TooltipData that starts from the shared immutable default instance; its constructor
 * ignores its single argument, which callers here pass as null.
 */
package org.chromium.components.feed.core.proto.ui.action;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FeedActionProto$TooltipData$Builder extends GeneratedMessageLite$Builder<
        FeedActionProto$TooltipData, FeedActionProto$TooltipData$Builder> implements
        MessageLiteOrBuilder {
    public FeedActionProto$TooltipData$Builder(FeedActionProto$1 unused) {
        super(FeedActionProto$TooltipData.DEFAULT_INSTANCE);
    }

}

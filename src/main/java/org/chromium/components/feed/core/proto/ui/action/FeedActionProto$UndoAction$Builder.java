/*
 * Builder for UndoAction that starts from the shared immutable default instance; its constructor
 * ignores its argument, which callers here pass as null.
 */
package org.chromium.components.feed.core.proto.ui.action;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FeedActionProto$UndoAction$Builder extends GeneratedMessageLite$Builder<
        FeedActionProto$UndoAction, FeedActionProto$UndoAction$Builder> implements
        MessageLiteOrBuilder {
    public FeedActionProto$UndoAction$Builder(FeedActionProto$1 unused) {
        super(FeedActionProto$UndoAction.DEFAULT_INSTANCE);
    }

}

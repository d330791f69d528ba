/*
 * Builds the session-list message, starting from its shared empty default instance; the
 * constructor argument is ignored, so callers pass null.
 */
package org.chromium.components.feed.core.proto.libraries.api.internal;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StreamDataProto$StreamSessions$Builder extends GeneratedMessageLite$Builder<StreamDataProto$StreamSessions, StreamDataProto$StreamSessions$Builder> implements MessageLiteOrBuilder {
    public StreamDataProto$StreamSessions$Builder(StreamDataProto$1 ignored) {
        super(StreamDataProto$StreamSessions.DEFAULT_INSTANCE);
    }
}

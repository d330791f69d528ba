/*
 * Builder for the content id message, seeded with its immutable default instance; the token
 * argument is never read, so the message can pass null.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ContentIdProto$ContentId$Builder extends GeneratedMessageLite$Builder<ContentIdProto$ContentId, ContentIdProto$ContentId$Builder> implements MessageLiteOrBuilder {
    public ContentIdProto$ContentId$Builder(ContentIdBuilderToken token) {
        super(ContentIdProto$ContentId.DEFAULT_INSTANCE);
    }
}

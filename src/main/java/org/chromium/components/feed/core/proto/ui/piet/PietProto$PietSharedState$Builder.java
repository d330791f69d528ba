/*
 * Builder for the shared-state message, started from its frozen default instance; the constructor
 * argument is never read.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class PietProto$PietSharedState$Builder extends GeneratedMessageLite$Builder<PietProto$PietSharedState, PietProto$PietSharedState$Builder> implements MessageLiteOrBuilder {
    public PietProto$PietSharedState$Builder(PietProto$1 ignored) {
        super(PietProto$PietSharedState.DEFAULT_INSTANCE);
    }
}

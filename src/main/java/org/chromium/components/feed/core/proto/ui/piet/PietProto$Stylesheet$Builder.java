/*
 * Builder for Stylesheet messages, started from the frozen default instance; the constructor
 * argument is not read.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class PietProto$Stylesheet$Builder extends GeneratedMessageLite$Builder<PietProto$Stylesheet, PietProto$Stylesheet$Builder> implements MessageLiteOrBuilder {
    public PietProto$Stylesheet$Builder(PietProto$1 ignored) {
        super(PietProto$Stylesheet.DEFAULT_INSTANCE);
    }
}

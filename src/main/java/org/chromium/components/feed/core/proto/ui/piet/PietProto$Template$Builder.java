/*
 * Builder for Template messages that can also hold extensions, started from the frozen default
 * instance; the constructor argument is not read.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class PietProto$Template$Builder extends GeneratedMessageLite$ExtendableBuilder<PietProto$Template, PietProto$Template$Builder> implements MessageLiteOrBuilder {
    public PietProto$Template$Builder(PietProto$1 ignored) {
        super(PietProto$Template.DEFAULT_INSTANCE);
    }
}

/*
 * Builder for Stylesheets messages, started from the frozen default instance; the constructor
 * argument is not read.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class PietProto$Stylesheets$Builder extends GeneratedMessageLite$Builder<PietProto$Stylesheets, PietProto$Stylesheets$Builder> implements MessageLiteOrBuilder {
    public PietProto$Stylesheets$Builder(PietProto$1 ignored) {
        super(PietProto$Stylesheets.DEFAULT_INSTANCE);
    }
}

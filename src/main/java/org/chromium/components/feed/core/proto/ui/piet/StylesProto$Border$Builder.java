/*
 * Builder for the single-border message: its one constructor hands StylesProto$Border's shared
 * default instance to the extendable base builder, which does all field setting and building, and
 * ignores the marker argument.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StylesProto$Border$Builder
        extends GeneratedMessageLite$ExtendableBuilder<
                StylesProto$Border, StylesProto$Border$Builder>
        implements MessageLiteOrBuilder {
    public StylesProto$Border$Builder(StylesProtoConstructorMarker marker) {
        super(StylesProto$Border.DEFAULT_INSTANCE);
    }
}

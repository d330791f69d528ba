/*
 * Builder for the multi-edge borders message; its constructor passes StylesProto$Borders' shared
 * empty instance to the extendable base builder, which does all setting and building, and ignores
 * the marker argument.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StylesProto$Borders$Builder
        extends GeneratedMessageLite$ExtendableBuilder<
                StylesProto$Borders, StylesProto$Borders$Builder>
        implements MessageLiteOrBuilder {
    public StylesProto$Borders$Builder(StylesProtoConstructorMarker marker) {
        super(StylesProto$Borders.DEFAULT_INSTANCE);
    }
}

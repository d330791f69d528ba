/*
 * Builder for GridCell messages; it starts from the shared GridCell default instance and relies on
 * the lite extendable builder base for everything else.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ElementsProto$GridCell$Builder extends GeneratedMessageLite$ExtendableBuilder<ElementsProto$GridCell, ElementsProto$GridCell$Builder> implements MessageLiteOrBuilder {
    public ElementsProto$GridCell$Builder(ElementsProto$1 unused) {
        super(ElementsProto$GridCell.DEFAULT_INSTANCE);
    }
}

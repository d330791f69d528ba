/*
 * Builder for image element messages; its constructor seeds the base builder with the frozen
 * default instance and does not read its argument.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ElementsProto$ImageElement$Builder extends GeneratedMessageLite$ExtendableBuilder<ElementsProto$ImageElement, ElementsProto$ImageElement$Builder> implements MessageLiteOrBuilder {
    public ElementsProto$ImageElement$Builder(ElementsProto$1 unused) {
        super(ElementsProto$ImageElement.DEFAULT_INSTANCE);
    }
}

/*
 * Builds ModuleElementData messages with extension support, starting from the shared empty
 * ModuleElementData. The constructor's marker argument is not used.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ElementsProto$ModuleElementData$Builder extends GeneratedMessageLite$ExtendableBuilder<ElementsProto$ModuleElementData, ElementsProto$ModuleElementData$Builder> implements MessageLiteOrBuilder {
    public ElementsProto$ModuleElementData$Builder(ElementsProto$1 marker) {
        super(ElementsProto$ModuleElementData.DEFAULT_INSTANCE);
    }
}

/*
 * Builder for the visibility state message.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ElementsProto$VisibilityState$Builder extends GeneratedMessageLite$Builder<ElementsProto$VisibilityState, ElementsProto$VisibilityState$Builder> implements MessageLiteOrBuilder {
    /**
     * The marker argument is not used, and every builder starts from DEFAULT_INSTANCE.
     */
    public ElementsProto$VisibilityState$Builder(ElementsProto$1 marker) {
        super(ElementsProto$VisibilityState.DEFAULT_INSTANCE);
    }
}

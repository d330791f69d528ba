/*
 * Builder for the accessibility message; the constructor ignores its argument and starts from the
 * immutable default instance, which the base builder copies before the first edit.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class AccessibilityProto$Accessibility$Builder extends GeneratedMessageLite$Builder<AccessibilityProto$Accessibility, AccessibilityProto$Accessibility$Builder> implements MessageLiteOrBuilder {
    
    public AccessibilityProto$Accessibility$Builder(AccessibilityProto$1 unused) {
        super(AccessibilityProto$Accessibility.DEFAULT_INSTANCE);
    }
}

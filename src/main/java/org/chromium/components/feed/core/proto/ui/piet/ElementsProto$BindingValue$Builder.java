/*
 * Builder for BindingValue messages that also takes extensions, through ExtendableBuilder. It
 * starts from BindingValue's shared default instance, and its ElementsProto$1 parameter is unused.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Builder for {@link ElementsProto$BindingValue}.
 */
public final class ElementsProto$BindingValue$Builder extends
    GeneratedMessageLite$ExtendableBuilder<
      ElementsProto$BindingValue, ElementsProto$BindingValue$Builder>
    implements
    MessageLiteOrBuilder {

  // The marker argument is not used.
  public ElementsProto$BindingValue$Builder(ElementsProto$1 marker) {
    super(ElementsProto$BindingValue.DEFAULT_INSTANCE);
  }
}

/*
 * Builder for CustomElement messages with extension support from ExtendableBuilder. It starts from
 * CustomElement's shared default instance, and its ElementsProto$1 argument is ignored.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Builder for {@link ElementsProto$CustomElement}.
 */
public final class ElementsProto$CustomElement$Builder extends
    GeneratedMessageLite$ExtendableBuilder<
      ElementsProto$CustomElement, ElementsProto$CustomElement$Builder>
    implements
    MessageLiteOrBuilder {

  // The marker argument is not used.
  public ElementsProto$CustomElement$Builder(ElementsProto$1 marker) {
    super(ElementsProto$CustomElement.DEFAULT_INSTANCE);
  }
}

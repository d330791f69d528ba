/*
 * Builds StylesProto$Style on the extendable builder base, so the messages it builds can carry
 * protobuf extensions; it starts from the shared default instance and ignores its constructor
 * argument.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StylesProto$Style$Builder extends GeneratedMessageLite$ExtendableBuilder<StylesProto$Style, StylesProto$Style$Builder> implements MessageLiteOrBuilder {
   public StylesProto$Style$Builder(StylesProto$1 unused) {
      super(StylesProto$Style.DEFAULT_INSTANCE);
   }
}

/*
 * Builds StylesProto$ImageLoadingSettings starting from its shared default instance; that
 * message's dynamicMethod creates it and passes null for the unused constructor parameter.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StylesProto$ImageLoadingSettings$Builder extends GeneratedMessageLite$Builder<StylesProto$ImageLoadingSettings, StylesProto$ImageLoadingSettings$Builder> implements MessageLiteOrBuilder {
   public StylesProto$ImageLoadingSettings$Builder(StylesProto$1 unused) {
      super(StylesProto$ImageLoadingSettings.DEFAULT_INSTANCE);
   }
}

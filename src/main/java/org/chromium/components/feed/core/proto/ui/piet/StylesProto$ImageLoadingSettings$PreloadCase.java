/*
 * Names which preload alternative a StylesProto$ImageLoadingSettings holds: 2 and 3 equal the
 * field numbers of the fill and the image, and 0 means none.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

/**
 * There is no forNumber here, so StylesProto$ImageLoadingSettings maps preloadCase_ to a constant
 * by hand.
 */
public enum StylesProto$ImageLoadingSettings$PreloadCase implements Internal$EnumLite {
   PRE_LOAD_FILL(2),
   PRE_LOAD_IMAGE(3),
   PRELOAD_NOT_SET(0);

   public final int value;

   StylesProto$ImageLoadingSettings$PreloadCase(int value) {
      this.value = value;
   }

   @Override
   public int getNumber() {
      return this.value;
   }
}

/*
 * Names which height alternative a style holds, with 0 for none; getNumber returns the stored
 * number, and no lookup from number to constant exists.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

public enum StylesProto$Style$HeightSpecCase implements Internal$EnumLite {
   HEIGHT(9),
   RELATIVE_HEIGHT(24),
   HEIGHTSPEC_NOT_SET(0);

   public final int value;

   StylesProto$Style$HeightSpecCase(int value) {
      this.value = value;
   }

   @Override
   public int getNumber() {
      return this.value;
   }
}

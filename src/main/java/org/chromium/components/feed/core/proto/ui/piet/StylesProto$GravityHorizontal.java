/*
 * Lists the horizontal gravity choices, each paired with its wire number from 0 to 3 for use in
 * protobuf enum fields.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

public enum StylesProto$GravityHorizontal implements Internal$EnumLite {
   GRAVITY_HORIZONTAL_UNSPECIFIED(0),
   GRAVITY_START(1),
   GRAVITY_END(2),
   GRAVITY_CENTER(3);

   public final int value;

   StylesProto$GravityHorizontal(int value) {
      this.value = value;
   }

   /**
    * Maps a wire number back to its constant; any number outside 0 to 3, such as 4 or -1, returns
    * null so the caller can treat it as unknown.
    */
   public static StylesProto$GravityHorizontal forNumber(int number) {
      StylesProto$GravityHorizontal result;
      if (number == 0) {
         result = GRAVITY_HORIZONTAL_UNSPECIFIED;
      } else if (number == 1) {
         result = GRAVITY_START;
      } else if (number == 2) {
         result = GRAVITY_END;
      } else if (number != 3) {
         result = null;
      } else {
         result = GRAVITY_CENTER;
      }

      return result;
   }

   @Override
   public final int getNumber() {
      return this.value;
   }
}

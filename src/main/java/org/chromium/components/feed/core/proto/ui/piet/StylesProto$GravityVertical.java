/*
 * Lists the vertical gravity choices, each paired with its wire number from 0 to 3 for use in
 * protobuf enum fields.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

public enum StylesProto$GravityVertical implements Internal$EnumLite {
   GRAVITY_VERTICAL_UNSPECIFIED(0),
   GRAVITY_TOP(1),
   GRAVITY_MIDDLE(2),
   GRAVITY_BOTTOM(3);

   public final int value;

   StylesProto$GravityVertical(int value) {
      this.value = value;
   }

   /**
    * Maps a wire number back to its constant; any number outside 0 to 3, such as 7 or -2, returns
    * null so the caller can treat it as unknown.
    */
   public static StylesProto$GravityVertical forNumber(int number) {
      StylesProto$GravityVertical result;
      if (number == 0) {
         result = GRAVITY_VERTICAL_UNSPECIFIED;
      } else if (number == 1) {
         result = GRAVITY_TOP;
      } else if (number == 2) {
         result = GRAVITY_MIDDLE;
      } else if (number != 3) {
         result = null;
      } else {
         result = GRAVITY_BOTTOM;
      }

      return result;
   }

   @Override
   public final int getNumber() {
      return this.value;
   }
}

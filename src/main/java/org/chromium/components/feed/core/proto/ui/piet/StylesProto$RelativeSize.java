/*
 * Lists the relative sizing choices, each paired with its wire number from 0 to 2 for use in
 * protobuf enum fields.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

public enum StylesProto$RelativeSize implements Internal$EnumLite {
   RELATIVE_SIZE_UNDEFINED(0),
   FIT_CONTENT(1),
   FILL_PARENT(2);

   public final int value;

   StylesProto$RelativeSize(int value) {
      this.value = value;
   }

   /**
    * Maps a wire number back to its constant; any number outside 0 to 2, such as 3, returns null
    * so the caller can treat it as unknown.
    */
   public static StylesProto$RelativeSize forNumber(int number) {
      StylesProto$RelativeSize result;
      if (number == 0) {
         result = RELATIVE_SIZE_UNDEFINED;
      } else if (number == 1) {
         result = FIT_CONTENT;
      } else if (number != 2) {
         result = null;
      } else {
         result = FILL_PARENT;
      }

      return result;
   }

   @Override
   public final int getNumber() {
      return this.value;
   }
}

/*
 * Enum of the values allowed in GridCellWidth's content_width field, each tied to its wire number.
 * forNumber maps a number back to its constant and returns null for any number it does not know,
 * which GridCellWidth's parser uses to set unknown values aside.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

/** Protobuf enum {@code ElementsProto.GridCellWidth.ContentWidth} */
public enum ElementsProto$GridCellWidth$ContentWidth implements Internal$EnumLite {
  /** <code>INVALID_CONTENT_WIDTH = 0;</code> */
  INVALID_CONTENT_WIDTH(0),
  /** <code>CONTENT_WIDTH = 1;</code> */
  CONTENT_WIDTH(1),
  ;

  public final int value;

  ElementsProto$GridCellWidth$ContentWidth(int value) {
    this.value = value;
  }

  public static ElementsProto$GridCellWidth$ContentWidth forNumber(int value) {
    switch (value) {
      case 0:
        return INVALID_CONTENT_WIDTH;
      case 1:
        return CONTENT_WIDTH;
      default:
        return null;
    }
  }

  @Override
  public final int getNumber() {
    return value;
  }
}

/*
 * Names which alternative of GridCellWidth's width one-of is set, keyed by field number, with 0
 * meaning none; GridCellWidth.getWidthSpecCase maps its stored case number to these constants.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

public enum ElementsProto$GridCellWidth$WidthSpecCase implements Internal$EnumLite {
  DP(1),
  WEIGHT(2),
  /**
   * <code>.ElementsProto.GridCellWidth.ContentWidth content_width = 3;</code>
   */
  CONTENT_WIDTH(3),
  WIDTHSPEC_NOT_SET(0);

  public final int value;

  ElementsProto$GridCellWidth$WidthSpecCase(int value) {
    this.value = value;
  }

  @Override
  public int getNumber() {
    return this.value;
  }
};

/*
 * Names which content of a custom element is set: getNumber gives field number 3 or 2, or 0 when
 * none is set. Declared order is not numeric order.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

  /**
   * Tells which content of a custom element is set.
   */
  public enum ElementsProto$CustomElement$ContentCase
      implements Internal$EnumLite {
    CUSTOM_ELEMENT_DATA(3),
    CUSTOM_BINDING(2),
    CONTENT_NOT_SET(0);
    public final int value;
    ElementsProto$CustomElement$ContentCase(int value) {
      this.value = value;
    }

    @Override
    public int getNumber() {
      return this.value;
    }
  }

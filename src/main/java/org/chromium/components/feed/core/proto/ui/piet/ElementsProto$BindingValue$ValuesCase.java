/*
 * Names which oneof member of a binding value is set, and each constant reports its field number
 * through getNumber. Declaration order differs from numeric order, so compare by getNumber rather
 * than ordinal. VALUES_NOT_SET is 0.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

  /**
   * Tells which value of a binding value is set.
   */
  public enum ElementsProto$BindingValue$ValuesCase
      implements Internal$EnumLite {
    ACTIONS(10),
    VISIBILITY(13),
    BINDING_ID_FROM_TRANSCLUDING_TEMPLATE(16),
    BOUND_STYLE(11),
    CELL_WIDTH(9),
    CHUNKED_TEXT(4),
    CUSTOM_ELEMENT_DATA(2),
    ELEMENT(15),
    IMAGE(5),
    PARAMETERIZED_TEXT(3),
    TEMPLATE_INVOCATION(8),
    VED(7),
    LOG_DATA(17),
    VALUES_NOT_SET(0);
    public final int value;
    ElementsProto$BindingValue$ValuesCase(int value) {
      this.value = value;
    }

    @Override
    public int getNumber() {
      return this.value;
    }
  }

/*
 * Maps action type wire numbers to enum constants and back, for use by protobuf-lite enum
 * handling.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.Internal$EnumLite;

public enum ActionTypeProto$ActionType implements Internal$EnumLite {
  /**
   * &lt;code&gt;UNKNOWN_ACTION_TYPE = 0;&lt;/code&gt;
   */
  UNKNOWN_ACTION_TYPE(0),
  /**
   * &lt;code&gt;DISMISS = 1;&lt;/code&gt;
   */
  DISMISS(1),
  ;

  /**
   * Returns null for any number other than 0 or 1, for example 2, so callers must handle an
   * unrecognised value.
   */
  public static ActionTypeProto$ActionType forNumber(int value) {
    switch (value) {
      case 0: return UNKNOWN_ACTION_TYPE;
      case 1: return DISMISS;
      default: return null;
    }
  }

  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * The wire number of each constant, returned by getNumber.
   */
  public final int value;

  ActionTypeProto$ActionType(int value) {
    this.value = value;
  }
}

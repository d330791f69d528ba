/*
 * Maps each Content oneof alternative to its field number, 1 through 4, with 0 meaning none is
 * set. Content.getContentTypeCase turns stored numbers into these constants.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.Internal$EnumLite;

  /**
   * Tells which content type of a content message is set.
   */
  public enum ElementsProto$Content$ContentTypeCase
      implements Internal$EnumLite {
    ELEMENT(1),
    BOUND_ELEMENT(2),
    TEMPLATE_INVOCATION(3),
    TEMPLATE_BINDING(4),
    CONTENTTYPE_NOT_SET(0);
    public final int value;
    ElementsProto$Content$ContentTypeCase(int value) {
      this.value = value;
    }

    @Override
    public int getNumber() {
      return this.value;
    }
  }

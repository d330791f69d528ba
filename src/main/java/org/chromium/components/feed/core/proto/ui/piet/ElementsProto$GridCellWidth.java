/*
 * Protocol buffer lite message describing a grid cell's width. The width is a one-of: a dp size
 * (field 1), a weight (field 2) or a content-width enum (field 3). An optional collapsible flag is
 * stored in field 4. The active alternative is recorded in widthSpecCase_, and its value is kept
 * boxed as an Integer in widthSpec_. Serialization and size computation test the same cases, while
 * dynamicMethod handles visitor merging, stream parsing, instance and builder creation, and the
 * lazily created shared parser.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/** Describes the width of a GridCell. */
public final class ElementsProto$GridCellWidth
    extends GeneratedMessageLite<
        ElementsProto$GridCellWidth, ElementsProto$GridCellWidth$Builder>
    implements MessageLiteOrBuilder {
  public static volatile Parser<ElementsProto$GridCellWidth> PARSER;
  public static final ElementsProto$GridCellWidth DEFAULT_INSTANCE = new ElementsProto$GridCellWidth();
  public int bitField0_;
  /**
   * Meaningful only when bit 0x8 of bitField0_ is set; that bit alone decides whether field 4 is
   * written.
   */
  public boolean isCollapsible_;
  /**
   * Holds an Integer whenever a case is set: a dp value, a weight, or the wire number of a
   * ContentWidth.
   */
  public Object widthSpec_;
  /**
   * 0 when unset, otherwise the field number 1, 2 or 3 of the alternative held in widthSpec_.
   */
  public int widthSpecCase_ = 0;

  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static Parser<ElementsProto$GridCellWidth> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  /** <code>.ElementsProto.GridCellWidth.ContentWidth content_width = 3;</code> */
  public ElementsProto$GridCellWidth$ContentWidth getContentWidth() {
    // Falls back to INVALID_CONTENT_WIDTH both when another alternative is active and when the
    // stored number has no constant.
    ElementsProto$GridCellWidth$ContentWidth result = ElementsProto$GridCellWidth$ContentWidth.INVALID_CONTENT_WIDTH;
    if (widthSpecCase_ == 3) {
      ElementsProto$GridCellWidth$ContentWidth parsed = ElementsProto$GridCellWidth$ContentWidth.forNumber(
          ((Integer) widthSpec_));
      if (parsed != null) {
        result = parsed;
      }
    }
    return result;
  }

  public ElementsProto$GridCellWidth$WidthSpecCase getWidthSpecCase() {
    // Returns null for any case number outside 0 to 3.
    switch (widthSpecCase_) {
      case 0:
        return ElementsProto$GridCellWidth$WidthSpecCase.WIDTHSPEC_NOT_SET;
      case 1:
        return ElementsProto$GridCellWidth$WidthSpecCase.DP;
      case 2:
        return ElementsProto$GridCellWidth$WidthSpecCase.WEIGHT;
      case 3:
        return ElementsProto$GridCellWidth$WidthSpecCase.CONTENT_WIDTH;
      default:
        return null;
    }
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means not yet computed; otherwise the size cached by an earlier call is returned.
    if (size != -1) return size;

    size = 0;
    if (widthSpecCase_ == 1) {
      size += CodedOutputStream.computeInt32Size(1, (Integer) widthSpec_);
    }
    if (widthSpecCase_ == 2) {
      size += CodedOutputStream.computeInt32Size(2, (Integer) widthSpec_);
    }
    if (widthSpecCase_ == 3) {
      // Enum and int32 values share the same varint encoding, so this size agrees with the
      // writeInt32 call in writeTo.
      size += CodedOutputStream.computeEnumSize(3, (Integer) widthSpec_);
    }
    if ((bitField0_ & 0x00000008) == 0x00000008) {
      size += CodedOutputStream.computeBoolSize(4, isCollapsible_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    if (widthSpecCase_ == 1) {
      output.writeInt32(1, (Integer) widthSpec_);
    }
    if (widthSpecCase_ == 2) {
      output.writeInt32(2, (Integer) widthSpec_);
    }
    if (widthSpecCase_ == 3) {
      output.writeInt32(3, (Integer) widthSpec_);
    }
    if ((bitField0_ & 0x00000008) == 0x00000008) {
      output.writeBool(4, isCollapsible_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0,
      Object arg1) {
    switch (method.ordinal()) {
      case 0:
        {
          // Always reports initialized, because the message holds only scalar fields and has
          // nothing nested to check.
          return DEFAULT_INSTANCE;
        }
      case 1:
        {
          GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
          ElementsProto$GridCellWidth other = (ElementsProto$GridCellWidth) arg1;
          // Both presence flags are passed, so the merge visitor takes the other's value only when
          // the other has it set.
          isCollapsible_ = visitor.visitBoolean((bitField0_ & 0x00000008) == 0x00000008, isCollapsible_,
              (other.bitField0_ & 0x00000008) == 0x00000008, other.isCollapsible_);
          // Only the alternative that is set in other is visited; if other is unset, this
          // message's one-of is left alone.
          switch (other.getWidthSpecCase()) {
            case DP:
              {
                widthSpec_ = visitor.visitOneofInt(this.widthSpecCase_ == 1, widthSpec_, other.widthSpec_);
                break;
              }
            case WEIGHT:
              {
                widthSpec_ = visitor.visitOneofInt(this.widthSpecCase_ == 2, widthSpec_, other.widthSpec_);
                break;
              }
            case CONTENT_WIDTH:
              {
                widthSpec_ = visitor.visitOneofInt(this.widthSpecCase_ == 3, widthSpec_, other.widthSpec_);
                break;
              }
            case WIDTHSPEC_NOT_SET:
              {
                visitor.visitOneofNotSet(this.widthSpecCase_ != 0);
                break;
              }
          }
          // Example: merging an other with weight 3 into this message with dp 16 leaves
          // widthSpecCase_ at 2 and widthSpec_ at 3.
          if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
            if (other.widthSpecCase_ != 0) {
              this.widthSpecCase_ = other.widthSpecCase_;
            }
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
      case 2:
        {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // Tags are the field number times 8 with varint wire type 0, so 8, 16, 24 and 32 are
              // fields 1 to 4.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 8:
                  // Setting the case and the value together replaces any alternative read earlier,
                  // so the last one on the wire wins.
                  widthSpecCase_ = 1;
                  widthSpec_ = input.readRawVarint32();
                  break;
                case 16:
                  widthSpecCase_ = 2;
                  widthSpec_ = input.readRawVarint32();
                  break;
                case 24:
                  {
                    int rawValue = input.readRawVarint32();
                    // A number without a ContentWidth constant, such as 7, leaves widthSpecCase_
                    // and widthSpec_ unchanged.
                    if (ElementsProto$GridCellWidth$ContentWidth.forNumber(rawValue) == null) {
                      // Unknown enum values are kept as unknown fields.
                      super.mergeVarintField(3, rawValue);
                    } else {
                      widthSpecCase_ = 3;
                      widthSpec_ = rawValue;
                    }
                    break;
                  }
                case 32:
                  // Sets the presence bit that writeTo and getSerializedSize check.
                  bitField0_ |= 0x00000008;
                  isCollapsible_ = input.readBool();
                  break;
                default:
                  // Unknown tags are stored and parsing continues; a false return ends the loop.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e);
          } catch (IOException e) {
            // Errors leave as a RuntimeException wrapping an InvalidProtocolBufferException.
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
          }
          break;
        }
      case 3:
        return null;
      case 4:
        return new ElementsProto$GridCellWidth();
      case 5:
        return new ElementsProto$GridCellWidth$Builder(null);
      case 6:
        break;
      case 7:
        {
          // Double-checked creation of the single shared parser, built on DEFAULT_INSTANCE.
          if (PARSER == null) {
            synchronized (ElementsProto$GridCellWidth.class) {
              if (PARSER == null) {
                PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      default:
        throw new UnsupportedOperationException();
    }
    return DEFAULT_INSTANCE;
  }
}

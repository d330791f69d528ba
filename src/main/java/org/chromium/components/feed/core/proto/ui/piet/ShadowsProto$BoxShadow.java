/*
 * Holds a protobuf-lite message of six optional scalar fields: four int32 offsets and radii, an
 * inset flag and a fixed32 color. Each field's presence is one bit of bitField0_, and the merge,
 * parse, size and write paths all test the same bits, so a field counts only when its bit is set.
 * dynamicMethod dispatches on an operation ordinal to return the shared default, merge through a
 * visitor, parse from a stream in place, create instances or builders, or lazily build the parser.
 * getSerializedSize caches its result, and writeTo emits fields in field-number order followed by
 * any retained unknown fields.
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

public final class ShadowsProto$BoxShadow extends
    GeneratedMessageLite<
        ShadowsProto$BoxShadow, ShadowsProto$BoxShadow$Builder> implements
    MessageLiteOrBuilder {
  /**
   * Built lazily in the parser case under a class lock; volatile so that a double-checked read
   * sees a fully built parser.
   */
  public static volatile Parser<ShadowsProto$BoxShadow> PARSER;
  /**
   * Shared default, made immutable in the static block below; it seeds builders and the parser,
   * and it is what dynamicMethod returns after parsing.
   */
  public static final ShadowsProto$BoxShadow DEFAULT_INSTANCE = new ShadowsProto$BoxShadow();
  /**
   * Presence bits: 1 offsetX_, 2 offsetY_, 4 blurRadius_, 8 spreadRadius_, 0x10 isInset_, 0x20
   * color_.
   */
  public int bitField0_;
  public int blurRadius_;
  /**
   * Carried as raw 32 bits in fixed32 wire form, so any int, negative ones included, costs exactly
   * four payload bytes.
   */
  public int color_;
  public boolean isInset_;
  public int offsetX_;
  public int offsetY_;
  public int spreadRadius_;

  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0, Object arg1) {
    boolean done = false;
    // Dispatches on the ordinal of the requested operation.
    switch (method.ordinal()) {
      case 0:
        return DEFAULT_INSTANCE;
      // Each field goes through the visitor together with both sides' presence bits, and the
      // visitor picks the resulting value. Only for the merge-from visitor are the other message's
      // bits OR-ed in, so fields set there become present here.
      case 1: {
        GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
        ShadowsProto$BoxShadow other = (ShadowsProto$BoxShadow) arg1;
        offsetX_ = visitor.visitInt((bitField0_ & 1) == 1, offsetX_,
            (other.bitField0_ & 1) == 1, other.offsetX_);
        offsetY_ = visitor.visitInt((bitField0_ & 2) == 2, offsetY_,
            (other.bitField0_ & 2) == 2, other.offsetY_);
        blurRadius_ = visitor.visitInt((bitField0_ & 4) == 4, blurRadius_,
            (other.bitField0_ & 4) == 4, other.blurRadius_);
        spreadRadius_ = visitor.visitInt((bitField0_ & 8) == 8, spreadRadius_,
            (other.bitField0_ & 8) == 8, other.spreadRadius_);
        isInset_ = visitor.visitBoolean((bitField0_ & 0x10) == 0x10, isInset_,
            (other.bitField0_ & 0x10) == 0x10, other.isInset_);
        color_ = visitor.visitInt((bitField0_ & 0x20) == 0x20, color_,
            (other.bitField0_ & 0x20) == 0x20, other.color_);
        if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case 2: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        // Reads fields until the end of input or an unhandled tag.
        while (!done) {
          try {
            // A zero tag means end of input and ends the loop. A tag is the field number shifted
            // left three places, OR the wire type. So 8, 16, 24, 32 and 40 are fields 1 to 5 as
            // varints, and 53 is field 6 as fixed32 (6<<3 | 5). A repeated field overwrites the
            // earlier value.
            int tag = input.readTag();
            if (tag != 0) {
              if (tag == 8) {
                bitField0_ |= 1;
                offsetX_ = input.readRawVarint32();
                continue;
              }
              if (tag == 16) {
                bitField0_ |= 2;
                offsetY_ = input.readRawVarint32();
                continue;
              }
              if (tag == 24) {
                bitField0_ |= 4;
                blurRadius_ = input.readRawVarint32();
                continue;
              }
              if (tag == 32) {
                bitField0_ |= 8;
                spreadRadius_ = input.readRawVarint32();
                continue;
              }
              if (tag == 40) {
                bitField0_ |= 0x10;
                isInset_ = input.readBool();
                continue;
              }
              if (tag == 53) {
                bitField0_ |= 0x20;
                color_ = input.readRawLittleEndian32();
                continue;
              }
              // Other tags are kept in unknownFields; a false result stops parsing.
              if (parseUnknownField(tag, input)) {
                continue;
              }
            }
            done = true;
          } catch (InvalidProtocolBufferException e) {
            // Parse errors are rethrown unchecked. Plain I/O errors are first wrapped as
            // InvalidProtocolBufferException with the same message.
            throw new RuntimeException(e);
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
          }
        }
        // This instance has been filled in place; the switch falls through to return
        // DEFAULT_INSTANCE.
        break;
      }
      case 3:
        return null;
      case 4:
        return new ShadowsProto$BoxShadow();
      case 5:
        return new ShadowsProto$BoxShadow$Builder(null);
      case 6:
        break;
      case 7:
        // Double-checked locking: only the first caller that reaches the lock with PARSER still
        // null builds it, and later calls get the cached one.
        if (PARSER == null) {
          synchronized (ShadowsProto$BoxShadow.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      default:
        throw new UnsupportedOperationException();
    }
    return DEFAULT_INSTANCE;
  }

  @Override
  public int getSerializedSize() {
    // -1 marks a size not yet computed. Once the size is set, it is returned without reading the
    // fields again, so it reflects the fields as they were at the first call.
    int memoizedSerializedSize = this.memoizedSerializedSize;
    if (memoizedSerializedSize != -1) {
      return memoizedSerializedSize;
    }
    int size = 0;
    if ((bitField0_ & 1) == 1) {
      // Each int32 costs one tag byte plus its varint. offsetX_ = 300 gives 1 + 2 = 3 bytes, while
      // a negative value is sign-extended to a ten-byte varint, 11 bytes in all.
      size = CodedOutputStream.computeInt32Size(1, offsetX_);
    }
    if ((bitField0_ & 2) == 2) {
      size += CodedOutputStream.computeInt32Size(2, offsetY_);
    }
    if ((bitField0_ & 4) == 4) {
      size += CodedOutputStream.computeInt32Size(3, blurRadius_);
    }
    if ((bitField0_ & 8) == 8) {
      size += CodedOutputStream.computeInt32Size(4, spreadRadius_);
    }
    if ((bitField0_ & 0x10) == 0x10) {
      size += CodedOutputStream.computeBoolSize(5, isInset_);
    }
    if ((bitField0_ & 0x20) == 0x20) {
      // Always 1 tag byte plus 4 bytes, so 5 whatever color_ holds.
      size += CodedOutputStream.computeFixed32Size(6, color_);
    }
    return this.memoizedSerializedSize = unknownFields.getSerializedSize() + size;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Uses the same presence tests as getSerializedSize, so the bytes written match the cached
    // size.
    if ((bitField0_ & 1) == 1) {
      output.writeInt32(1, offsetX_);
    }
    if ((bitField0_ & 2) == 2) {
      output.writeInt32(2, offsetY_);
    }
    if ((bitField0_ & 4) == 4) {
      output.writeInt32(3, blurRadius_);
    }
    if ((bitField0_ & 8) == 8) {
      output.writeInt32(4, spreadRadius_);
    }
    if ((bitField0_ & 0x10) == 0x10) {
      output.writeBool(5, isInset_);
    }
    if ((bitField0_ & 0x20) == 0x20) {
      output.writeFixed32(6, color_);
    }
    unknownFields.writeTo(output);
  }
}

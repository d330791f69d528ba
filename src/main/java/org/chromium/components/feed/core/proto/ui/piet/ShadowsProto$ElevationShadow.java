/*
 * Holds a protobuf-lite message with one optional int32 elevation, whose presence is bit 1 of
 * bitField0_. dynamicMethod dispatches on an operation ordinal to return the shared default, merge
 * another instance through a visitor, parse from a stream in place, create instances or builders,
 * or lazily build the parser. getSerializedSize and writeTo test the same presence bit, so an
 * unset elevation is neither counted nor written. Unknown fields kept during parsing are appended
 * on output.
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

public final class ShadowsProto$ElevationShadow extends
    GeneratedMessageLite<
        ShadowsProto$ElevationShadow, ShadowsProto$ElevationShadow$Builder> implements
    MessageLiteOrBuilder {
  public static volatile Parser<ShadowsProto$ElevationShadow> PARSER;
  public static final ShadowsProto$ElevationShadow DEFAULT_INSTANCE = new ShadowsProto$ElevationShadow();
  public int bitField0_;
  /**
   * Meaningful only when bit 1 of bitField0_ is set; otherwise it is skipped on output.
   */
  public int elevation_;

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
      case 1: {
        GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
        ShadowsProto$ElevationShadow other = (ShadowsProto$ElevationShadow) arg1;
        // The visitor gets both presence bits and picks the value. Only with the merge-from
        // visitor is other's bit OR-ed in afterwards, so an elevation set on other becomes present
        // here.
        elevation_ = visitor.visitInt((bitField0_ & 1) == 1, elevation_,
            (other.bitField0_ & 1) == 1, other.elevation_);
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
            int tag = input.readTag();
            if (tag != 0) {
              // Tag 8 is field 1 with the varint wire type (1<<3 | 0); a repeated occurrence
              // overwrites the earlier value.
              if (tag == 8) {
                bitField0_ |= 1;
                elevation_ = input.readRawVarint32();
                continue;
              }
              // Other tags are kept as unknown fields. A false return, or a zero end-of-input tag,
              // ends the loop.
              if (parseUnknownField(tag, input)) {
                continue;
              }
            }
            done = true;
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e);
          } catch (IOException e) {
            // Plain I/O errors are wrapped as InvalidProtocolBufferException with the same
            // message, then thrown unchecked like parse errors.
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
        return new ShadowsProto$ElevationShadow();
      case 5:
        return new ShadowsProto$ElevationShadow$Builder(null);
      case 6:
        break;
      case 7:
        // Double-checked locking on the volatile PARSER, so the parser is built once under the
        // class lock.
        if (PARSER == null) {
          synchronized (ShadowsProto$ElevationShadow.class) {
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
    // -1 means not yet computed. After the first call the cached value is returned even if
    // elevation_ changes later.
    int memoizedSerializedSize = this.memoizedSerializedSize;
    if (memoizedSerializedSize != -1) {
      return memoizedSerializedSize;
    }
    // Example: elevation_ = 4 costs 1 tag byte + 1 varint byte = 2. An unset field adds 0, so an
    // empty message with no unknown fields has size 0.
    int size = (bitField0_ & 1) == 1 ? CodedOutputStream.computeInt32Size(1, elevation_) : 0;
    return this.memoizedSerializedSize = unknownFields.getSerializedSize() + size;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    if ((bitField0_ & 1) == 1) {
      output.writeInt32(1, elevation_);
    }
    unknownFields.writeTo(output);
  }
}

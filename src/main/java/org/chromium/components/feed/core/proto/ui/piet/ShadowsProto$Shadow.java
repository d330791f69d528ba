/*
 * Holds a protobuf-lite message with two optional nested messages: a box shadow (field 1, bit 1)
 * and an elevation shadow (field 2, bit 2). Parsing reads each nested message with its own type's
 * parser. When that field was already present, the new message is merged into the old one through
 * a builder. The size and write paths test the same presence bits and substitute the nested type's
 * default instance for a null reference. dynamicMethod dispatches operations by ordinal, and
 * parser() exposes the parser through the shared default instance.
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

public final class ShadowsProto$Shadow extends
    GeneratedMessageLite<
        ShadowsProto$Shadow, ShadowsProto$Shadow$Builder> implements
    MessageLiteOrBuilder {
  public static volatile Parser<ShadowsProto$Shadow> PARSER;
  public static final ShadowsProto$Shadow DEFAULT_INSTANCE = new ShadowsProto$Shadow();
  public int bitField0_;
  /**
   * Null until parsed or merged; the size and write paths fall back to the BoxShadow default
   * instance.
   */
  public ShadowsProto$BoxShadow boxShadow_;
  public ShadowsProto$ElevationShadow elevationShadow_;

  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static Parser<ShadowsProto$Shadow> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0, Object arg1) {
    // Dispatches on the ordinal of the requested operation.
    switch (method.ordinal()) {
      case 0:
        return DEFAULT_INSTANCE;
      case 1: {
        GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
        ShadowsProto$Shadow other = (ShadowsProto$Shadow) arg1;
        // Nested messages go to visitMessage without presence bits. Only the merge-from visitor
        // then ORs in other's bits.
        boxShadow_ = visitor.visitMessage(boxShadow_, other.boxShadow_);
        elevationShadow_ = visitor.visitMessage(elevationShadow_, other.elevationShadow_);
        if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case 2: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        int done = 0;
        // Reads fields until the end of input or an unhandled tag; a repeated
        // message field is merged into the one already read.
        while (done == 0) {
          try {
            int tag = input.readTag();
            if (tag != 0) {
              // Tags 10 and 18 are fields 1 and 2 with the length-delimited wire type (1<<3 | 2
              // and 2<<3 | 2).
              if (tag == 10) {
                ShadowsProto$BoxShadow$Builder builder;
                // A second occurrence merges rather than replaces. If a first box shadow sets
                // offsetX and a second sets color, the result carries both, because the earlier
                // value is copied into a builder and the new one is merged on top.
                if ((bitField0_ & 1) == 1) {
                  builder = (ShadowsProto$BoxShadow$Builder) boxShadow_.toBuilder();
                } else {
                  builder = null;
                }
                boxShadow_ = input.readMessage(
                    ShadowsProto$BoxShadow.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (builder != null) {
                  builder.mergeFrom(boxShadow_);
                  boxShadow_ = builder.buildPartial();
                }
                // The bit is set only after the read succeeds; a failing read throws before either
                // field or bit changes.
                bitField0_ |= 1;
                continue;
              }
              if (tag == 18) {
                ShadowsProto$ElevationShadow$Builder builder;
                if ((bitField0_ & 2) == 2) {
                  builder = (ShadowsProto$ElevationShadow$Builder) elevationShadow_.toBuilder();
                } else {
                  builder = null;
                }
                elevationShadow_ = input.readMessage(
                    ShadowsProto$ElevationShadow.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (builder != null) {
                  builder.mergeFrom(elevationShadow_);
                  elevationShadow_ = builder.buildPartial();
                }
                bitField0_ |= 2;
                continue;
              }
              // Other tags are kept as unknown fields; a false return or a zero tag ends the loop.
              if (parseUnknownField(tag, input)) {
                continue;
              }
            }
            done = 1;
          } catch (InvalidProtocolBufferException e) {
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
        return new ShadowsProto$Shadow();
      case 5:
        return new ShadowsProto$Shadow$Builder(null);
      case 6:
        break;
      case 7:
        // Double-checked locking on the volatile PARSER, so the parser is built once under the
        // class lock.
        if (PARSER == null) {
          synchronized (ShadowsProto$Shadow.class) {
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

  /**
   * Never returns null: a null field yields the ElevationShadow default instance.
   */
  public ShadowsProto$ElevationShadow getElevationShadow() {
    ShadowsProto$ElevationShadow elevationShadow_ = this.elevationShadow_;
    return elevationShadow_ == null ? ShadowsProto$ElevationShadow.DEFAULT_INSTANCE : elevationShadow_;
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed; the cached size is reused on later calls without rechecking the
    // fields.
    int memoizedSerializedSize = this.memoizedSerializedSize;
    if (memoizedSerializedSize != -1) {
      return memoizedSerializedSize;
    }
    int size = 0;
    if ((bitField0_ & 1) == 1) {
      ShadowsProto$BoxShadow boxShadow_ = this.boxShadow_;
      // computeMessageSize adds a tag byte and a length varint to the nested size. A box shadow
      // holding only offsetX_ = 1 is 2 bytes, so this field costs 1 + 1 + 2 = 4.
      size = CodedOutputStream.computeMessageSize(1,
          boxShadow_ == null ? ShadowsProto$BoxShadow.DEFAULT_INSTANCE : boxShadow_);
    }
    if ((bitField0_ & 2) == 2) {
      size += CodedOutputStream.computeMessageSize(2, getElevationShadow());
    }
    return this.memoizedSerializedSize = unknownFields.getSerializedSize() + size;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Written in field order with the same null fallback as the size calculation, so the written
    // length matches the cached size.
    if ((bitField0_ & 1) == 1) {
      ShadowsProto$BoxShadow boxShadow_ = this.boxShadow_;
      output.writeMessage(1, boxShadow_ == null ? ShadowsProto$BoxShadow.DEFAULT_INSTANCE : boxShadow_);
    }
    if ((bitField0_ & 2) == 2) {
      output.writeMessage(2, getElevationShadow());
    }
    unknownFields.writeTo(output);
  }
}

/*
 * Represents two optional values, the string bindingId_ (field 1) and the boolean isOptional_
 * (field 2), and moves them between objects and the protobuf wire format. The protobuf-lite
 * runtime reaches merging, stream parsing, instance and builder creation, and the shared parser
 * through dynamicMethod, keyed by operation ordinal. Bits 1 and 2 of bitField0_ record presence.
 * Sizing and writing consult these bits, so a field that was never set stays off the wire even
 * when it holds its default.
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

public final class BindingRefsProto$ImageBindingRef extends GeneratedMessageLite<
    BindingRefsProto$ImageBindingRef, BindingRefsProto$ImageBindingRef$Builder> implements MessageLiteOrBuilder {
  /**
   * Created lazily in case 7 and then reused for every parse of this type.
   */
  public static volatile Parser<BindingRefsProto$ImageBindingRef> PARSER;
  public static final BindingRefsProto$ImageBindingRef DEFAULT_INSTANCE = new BindingRefsProto$ImageBindingRef();
  public int bitField0_;
  public boolean isOptional_;
  public String bindingId_ = "";

  static {
    // DEFAULT_INSTANCE is assigned before this block runs, since static initializers execute in
    // textual order.
    DEFAULT_INSTANCE.makeImmutable();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
    boolean done = false;
    switch (method.ordinal()) {
      case 0:
        return DEFAULT_INSTANCE;
      case 1: {
        // Merges the fields of another instance through the given visitor.
        GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
        BindingRefsProto$ImageBindingRef other = (BindingRefsProto$ImageBindingRef) arg1;
        bindingId_ = visitor.visitString((bitField0_ & 1) == 1, bindingId_,
            (other.bitField0_ & 1) == 1, other.bindingId_);
        // The boolean is merged the same way as the id, using bit 2 for presence on both sides.
        isOptional_ = visitor.visitBoolean((bitField0_ & 2) == 2, isOptional_,
            (other.bitField0_ & 2) == 2, other.isOptional_);
        if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case 2: {
        // Reads fields from the stream until the end tag.
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        while (!done) {
          try {
            // Each pass reads one tag and dispatches on it; the loop repeats until an end
            // condition sets done.
            int tag = input.readTag();
            if (tag != 0) {
              if (tag == 10) {
                String value = input.readString();
                bitField0_ |= 1;
                bindingId_ = value;
                continue;
              }
              // Example: bytes 0x10 0x01 read as tag 16, field 2 varint, giving isOptional_ true
              // and bit 2 set.
              if (tag == 16) {
                bitField0_ |= 2;
                isOptional_ = input.readBool();
                continue;
              }
              if (parseUnknownField(tag, input)) {
                continue;
              }
            }
            done = true;
          } catch (InvalidProtocolBufferException e) {
            // Protocol errors are rethrown unchecked, with the original exception as the cause.
            throw new RuntimeException(e);
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
          }
        }
        break;
      }
      case 3:
        return null;
      case 4:
        return new BindingRefsProto$ImageBindingRef();
      case 5:
        // A new builder, also seeded from DEFAULT_INSTANCE.
        return new BindingRefsProto$ImageBindingRef$Builder(null);
      case 6:
        break;
      case 7:
        if (PARSER == null) {
          synchronized (BindingRefsProto$ImageBindingRef.class) {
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
    // Returns the memoized total when it is not -1, skipping the bit checks below.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((bitField0_ & 1) == 1) {
      size += CodedOutputStream.computeStringSize(1, bindingId_);
    }
    if ((bitField0_ & 2) == 2) {
      size += CodedOutputStream.computeBoolSize(2, isOptional_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    if ((bitField0_ & 1) == 1) {
      output.writeString(1, bindingId_);
    }
    if ((bitField0_ & 2) == 2) {
      output.writeBool(2, isOptional_);
    }
    // Preserved unknown fields are written last, after the known fields.
    unknownFields.writeTo(output);
  }
}

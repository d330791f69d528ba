/*
 * Holds a stream structure message made of an operation enum, a content id and a parent content
 * id, and it can also carry protobuf extensions. Each field has a presence bit in bitField0_, and
 * parsing, merging, writing and sizing all check those bits, so a field is written only when its
 * bit is set. The protobuf-lite runtime asks dynamicMethod for building, parsing, merging and
 * initialization checks, and dynamicMethod picks a case from the operation's ordinal. The
 * serialized size and the initialization answer are each cached in memo fields after they are
 * first computed.
 */
package org.chromium.components.feed.core.proto.libraries.api.internal;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$ExtendableMessage;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The Stream Structure wire format.
 */
public final class StreamDataProto$StreamStructure extends
  GeneratedMessageLite$ExtendableMessage<
    StreamDataProto$StreamStructure, StreamDataProto$StreamStructure$Builder> implements
    MessageLiteOrBuilder {
  /**
   * Created lazily by case 7 of dynamicMethod using double-checked locking; volatile so that a
   * thread which sees a non-null value also sees a fully built parser.
   */
  public static volatile Parser<StreamDataProto$StreamStructure> PARSER;
  /**
   * Shared empty message, frozen by the static block below; new builders start from it, and
   * dynamicMethod returns it as a non-null marker of success.
   */
  public static final StreamDataProto$StreamStructure DEFAULT_INSTANCE = new StreamDataProto$StreamStructure();
  /**
   * Presence bits: 1 is operation_, 2 is contentId_, 4 is parentContentId_.
   */
  public int bitField0_;
  /**
   * Raw enum number as read from the wire; getOperation maps it to the enum.
   */
  public int operation_;
  /**
   * -1 means not yet checked, 0 means known uninitialized and 1 means known initialized; only case
   * 0 writes it, and only when asked to memoize.
   */
  public byte memoizedIsInitialized = -1;
  public String contentId_ = "";
  public String parentContentId_ = "";

  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static StreamDataProto$StreamStructure$Builder newBuilder() {
    return (StreamDataProto$StreamStructure$Builder) DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0, Object arg1) {
    // Case 0 answers the initialization check with DEFAULT_INSTANCE (yes) or null (no), case 1
    // visits or merges fields, and case 2 parses; cases that break fall through to the final
    // return of DEFAULT_INSTANCE.
    switch (method.ordinal()) {
      case 0: {
         byte isInitialized = memoizedIsInitialized;
         if (isInitialized == 1) return DEFAULT_INSTANCE;
         if (isInitialized == 0) return null;

         // arg0 is a Boolean that says whether the outcome should be cached in
         // memoizedIsInitialized.
         boolean shouldMemoize = ((Boolean) arg0).booleanValue();
        // No regular field is checked here, so whether the message is initialized depends only on
        // its extensions.
        if (!extensionsAreInitialized()) {
          if (shouldMemoize) {
            memoizedIsInitialized = 0;
          }
          return null;
        }
        if (shouldMemoize) {
          memoizedIsInitialized = 1;
        }
        return DEFAULT_INSTANCE;
      }
      case 1: {
        GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
        StreamDataProto$StreamStructure other = (StreamDataProto$StreamStructure) arg1;
        // The visitor gets the presence flag and value from both sides; when merging, a field set
        // in other replaces this message's value.
        operation_ = visitor.visitInt(((bitField0_ & 1) == 1), operation_,
            ((other.bitField0_ & 1) == 1), other.operation_);
        contentId_ = visitor.visitString(((bitField0_ & 2) == 2), contentId_,
            ((other.bitField0_ & 2) == 2), other.contentId_);
        parentContentId_ = visitor.visitString(hasParentContentId(), parentContentId_,
            other.hasParentContentId(), other.parentContentId_);
        // Presence bits are combined only for a merge, for example bits 1 on this side and 4 on
        // other give 5.
        if (visitor == GeneratedMessageLite$MergeFromVisitor
            .INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case 2: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        // Reads tags until end of input (tag 0) or until parseUnknownField returns false.
        while (!done) {
          try {
            // A tag is (field number << 3) | wire type, so 8 is field 1 as a varint, and 18 and 26
            // are fields 2 and 3 as length-delimited strings.
            int tag = input.readTag();
            switch (tag) {
              case 0: {
                done = true;
                break;
              }
              case 8: {
                int rawValue = input.readRawVarint32();
                StreamDataProto$StreamStructure$Operation value = StreamDataProto$StreamStructure$Operation.forNumber(rawValue);
                // Unknown enum values are kept as an unknown varint field.
                if (value == null) { super.mergeVarintField(1, rawValue); }
                else {
                  bitField0_ |= 1;
                  operation_ = rawValue;
                }
                break;
              }
              case 18: {
                String s = input.readString();
                bitField0_ |= 2;
                contentId_ = s;
                break;
              }
              case 26: {
                String s = input.readString();
                bitField0_ |= 4;
                parentContentId_ = s;
                break;
              }
              default: {
                // Passing the default instance lets registered extensions be recognized; any other
                // field is kept so that it is written back out later.
                if (!parseUnknownField((StreamDataProto$StreamStructure) getDefaultInstanceForType(),
                    input, extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so parse errors are wrapped in
            // RuntimeException, and plain IO errors are first turned into
            // InvalidProtocolBufferException.
            throw new RuntimeException(e);
          } catch (IOException e) {
            throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()));
          }
        }
        break;
      }
      case 3: {
        return null;
      }
      case 4: {
        return new StreamDataProto$StreamStructure();
      }
      case 5: {
        return new StreamDataProto$StreamStructure$Builder(null);
      }
      case 6: {
        break;
      }
      case 7: {
        if (PARSER == null) {    synchronized (StreamDataProto$StreamStructure.class) {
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

  public StreamDataProto$StreamStructure$Operation getOperation() {
    StreamDataProto$StreamStructure$Operation result =
            StreamDataProto$StreamStructure$Operation.forNumber(operation_);
    // Numbers that have no enum constant come back as UNKNOWN instead of null.
    return result == null ? StreamDataProto$StreamStructure$Operation.UNKNOWN : result;
  }

  public boolean hasParentContentId() {
    return ((bitField0_ & 4) == 4);
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    GeneratedMessageLite$ExtendableMessage.ExtensionWriter extensionWriter =
        newExtensionWriter();
    if (((bitField0_ & 1) == 1)) {
      output.writeInt32(1, operation_);
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeString(2, contentId_);
    }
    if (((bitField0_ & 4) == 4)) {
      output.writeString(3, parentContentId_);
    }
    // 536870912 is 2^29, one past the largest legal field number, so every extension is written
    // after the regular fields.
    extensionWriter.writeUntil(536870912, output);
    unknownFields.writeTo(output);
  }


  @Override
  public int getSerializedSize() {
    // -1 means not computed yet; any later call returns the cached total without recomputing it.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += CodedOutputStream.computeEnumSize(1, operation_);
    }
    if (((bitField0_ & 2) == 2)) {
      size += CodedOutputStream.computeStringSize(2, contentId_);
    }
    if (((bitField0_ & 4) == 4)) {
      size += CodedOutputStream.computeStringSize(3, parentContentId_);
    }
    // The size includes extensions and unknown fields, matching what writeTo emits.
    size += extensionsSerializedSize();
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

}

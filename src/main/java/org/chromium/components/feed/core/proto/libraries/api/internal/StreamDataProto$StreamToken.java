/*
 * Holds a stream token message with a content id, a parent id and an opaque next-page token as
 * bytes, and it has no extensions. Presence bits in bitField0_ decide which fields are merged,
 * written and counted in the size. The runtime drives parsing, merging, building and parser
 * creation through dynamicMethod, and writeTo and getSerializedSize must walk the same set fields
 * so that the computed size matches the bytes written.
 */
package org.chromium.components.feed.core.proto.libraries.api.internal;

import com.google.protobuf.ByteString;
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

/**
 * The Stream Token wire format.
 */
public final class StreamDataProto$StreamToken extends
    GeneratedMessageLite<
        StreamDataProto$StreamToken, StreamDataProto$StreamToken$Builder> implements
    MessageLiteOrBuilder {
  /**
   * Created on first request in case 7 with double-checked locking; volatile so the published
   * parser is seen fully built.
   */
  public static volatile Parser<StreamDataProto$StreamToken> PARSER;
  /**
   * Frozen empty instance used as the builder seed and as dynamicMethod's non-null return value.
   */
  public static final StreamDataProto$StreamToken DEFAULT_INSTANCE = new StreamDataProto$StreamToken();
  /**
   * Presence bits: 1 is contentId_, 2 is parentId_, 4 is nextPageToken_.
   */
  public int bitField0_;
  public String contentId_ = "";
  public String parentId_ = "";
  /**
   * Starts as the empty byte string rather than null, so it is never null even when unset.
   */
  public ByteString nextPageToken_ = ByteString.EMPTY;

  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  /**
   * <code>optional string content_id = 1;</code>
   */
  public boolean hasContentId() {
    return ((bitField0_ & 1) == 1);
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    if (((bitField0_ & 1) == 1)) {
      output.writeString(1, contentId_);
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeString(2, parentId_);
    }
    if (((bitField0_ & 4) == 4)) {
      output.writeBytes(3, nextPageToken_);
    }
    // Unknown fields kept from parsing are written last, so the message round-trips unchanged.
    unknownFields.writeTo(output);
  }


  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means not yet computed; the first full sum is cached in memoizedSerializedSize.
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += CodedOutputStream.computeStringSize(1, contentId_);
    }
    if (((bitField0_ & 2) == 2)) {
      size += CodedOutputStream.computeStringSize(2, parentId_);
    }
    if (((bitField0_ & 4) == 4)) {
      size += CodedOutputStream.computeBytesSize(3, nextPageToken_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method.ordinal()) {
      // There are no required fields or extensions, so the initialization check always succeeds.
      case 0: {
        return DEFAULT_INSTANCE;
      }
      case 1: {
        GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
        StreamDataProto$StreamToken other = (StreamDataProto$StreamToken) arg1;
        contentId_ = visitor.visitString(hasContentId(), contentId_,
            other.hasContentId(), other.contentId_);
        parentId_ = visitor.visitString(((bitField0_ & 2) == 2), parentId_,
            ((other.bitField0_ & 2) == 2), other.parentId_);
        // For a merge, a token present in other replaces this one; otherwise the current bytes are
        // kept.
        nextPageToken_ = visitor.visitByteString(
            ((bitField0_ & 4) == 4),
            nextPageToken_,
            ((other.bitField0_ & 4) == 4),
            other.nextPageToken_);
        // Only a merge combines presence bits; other visitors leave bitField0_ as it is.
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
        while (!done) {
          try {
            int tag = input.readTag();
            // Tag 10 is field 1, 18 is field 2 and 26 is field 3, all length-delimited; a repeated
            // tag overwrites the earlier value.
            switch (tag) {
              case 0: {
                done = true;
                break;
              }
              case 10: {
                String s = input.readString();

                bitField0_ |= 1;
                contentId_ = s;
                break;
              }
              case 18: {
                String s = input.readString();
                bitField0_ |= 2;
                parentId_ = s;
                break;
              }
              case 26: {
                bitField0_ |= 4;
                nextPageToken_ = input.readBytes();
                break;
              }
              default: {
                // Unrecognized fields are stored in unknownFields; a false return (end-group)
                // stops the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Wrapped as unchecked because dynamicMethod declares no exceptions.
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
        return new StreamDataProto$StreamToken();
      }
      case 5: {
        return new StreamDataProto$StreamToken$Builder(null);
      }
      case 6: {
        break;
      }
      case 7: {
        // Double-checked locking ensures at most one parser is assigned even under concurrent
        // first calls.
        if (PARSER == null) {    synchronized (StreamDataProto$StreamToken.class) {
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
    // Reached by the parse case and case 6.
    return DEFAULT_INSTANCE;
  }

}

/*
 * Holds an action to be uploaded to a server: a feature content id, an upload attempt count, a
 * timestamp in seconds and a nested action payload message. Presence bits in bitField0_ gate
 * merging, writing and sizing, while payload_ stays null until it is set and getPayload
 * substitutes the payload's default instance. The runtime uses dynamicMethod for the
 * initialization check, merging and parsing, and the initialization check recurses into the
 * payload. getSerializedSize and writeTo go through the same set fields in ascending field-number
 * order.
 */
package org.chromium.components.feed.core.proto.libraries.api.internal;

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

import org.chromium.components.feed.core.proto.wire.ActionPayloadProto$ActionPayload;
import org.chromium.components.feed.core.proto.wire.ActionPayloadProto$ActionPayload$Builder;

/**
 * Uploadable actions are actions that we upload to a server.
 */
public final class StreamDataProto$StreamUploadableAction extends
    GeneratedMessageLite<
        StreamDataProto$StreamUploadableAction, StreamDataProto$StreamUploadableAction$Builder> implements
    MessageLiteOrBuilder {
  public static volatile Parser<StreamDataProto$StreamUploadableAction> PARSER;
  public static final StreamDataProto$StreamUploadableAction DEFAULT_INSTANCE = new StreamDataProto$StreamUploadableAction();
  /**
   * Presence bits: 1 is featureContentId_, 2 is uploadAttempts_, 4 is timestampSeconds_, 8 is
   * payload_.
   */
  public int bitField0_;
  /**
   * Null until a payload is parsed or merged in; read it through getPayload rather than directly.
   */
  public ActionPayloadProto$ActionPayload payload_;
  public long timestampSeconds_;
  public int uploadAttempts_;
  /**
   * -1 means not yet checked, 0 means known uninitialized, 1 means known initialized.
   */
  public byte memoizedIsInitialized = -1;
  public String featureContentId_ = "";

  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  /**
   * <code>optional .ActionPayload payload = 6;</code>
   */
  public ActionPayloadProto$ActionPayload getPayload() {
    // Never returns null, so callers and writeTo can use the result without a check.
    return payload_ == null ?
        ActionPayloadProto$ActionPayload.DEFAULT_INSTANCE :
        payload_;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Field numbers are 2, 3, 4 and 6 and are written in that order; field 1 and field 5 are not
    // used.
    if (((bitField0_ & 1) == 1)) {
      output.writeString(2, featureContentId_);
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeInt32(3, uploadAttempts_);
    }
    if (((bitField0_ & 4) == 4)) {
      output.writeInt64(4, timestampSeconds_);
    }
    if (((bitField0_ & 8) == 8)) {
      output.writeMessage(6, getPayload());
    }
    unknownFields.writeTo(output);
  }


  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means not yet computed; after the first call the cached total is returned.
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += CodedOutputStream.computeStringSize(2, featureContentId_);
    }
    if (((bitField0_ & 2) == 2)) {
      size += CodedOutputStream.computeInt32Size(3, uploadAttempts_);
    }
    if (((bitField0_ & 4) == 4)) {
      size += CodedOutputStream.computeInt64Size(4, timestampSeconds_);
    }
    if (((bitField0_ & 8) == 8)) {
      // The nested size includes its length prefix, matching writeMessage in writeTo.
      size += CodedOutputStream.computeMessageSize(6, getPayload());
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
      case 0: {
         byte isInitialized = memoizedIsInitialized;
         if (isInitialized == 1) return DEFAULT_INSTANCE;
         if (isInitialized == 0) return null;

         boolean shouldMemoize = ((Boolean) arg0).booleanValue();
        // Only the payload can make this message uninitialized, and only when it is present.
        if (((bitField0_ & 8) == 8)) {
          if (!getPayload().isInitialized()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
        }
        if (shouldMemoize) {
          memoizedIsInitialized = 1;
        }
        return DEFAULT_INSTANCE;
      }
      case 1: {
        GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
        StreamDataProto$StreamUploadableAction other = (StreamDataProto$StreamUploadableAction) arg1;
        featureContentId_ = visitor.visitString(((bitField0_ & 1) == 1), featureContentId_,
            ((other.bitField0_ & 1) == 1), other.featureContentId_);
        uploadAttempts_ = visitor.visitInt(((bitField0_ & 2) == 2), uploadAttempts_,
            ((other.bitField0_ & 2) == 2), other.uploadAttempts_);

        timestampSeconds_ = visitor.visitLong(
            ((bitField0_ & 4) == 4), timestampSeconds_,
            ((other.bitField0_ & 4) == 4), other.timestampSeconds_);

        // visitMessage takes both nested payloads and, when merging, combines them.
        payload_ = visitor.visitMessage(payload_, other.payload_);
        if (visitor == GeneratedMessageLite$MergeFromVisitor
            .INSTANCE) {
          // Bits are combined only when merging, for example 1 on this side and 8 on other give 9.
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
            // Tags: 18 is field 2 string, 24 is field 3 varint, 32 is field 4 varint, 50 is field
            // 6 nested message.
            switch (tag) {
              case 0: {
                done = true;
                break;
              }
              case 18: {
                String s = input.readString();
                bitField0_ |= 1;
                featureContentId_ = s;
                break;
              }
              case 24: {
                bitField0_ |= 2;
                uploadAttempts_ = input.readRawVarint32();
                break;
              }

              case 32: {
                bitField0_ |= 4;
                timestampSeconds_ = input.readRawVarint64();
                break;
              }
              case 50: {
                // A payload that is already set gets merged with the newly read one.
                ActionPayloadProto$ActionPayload$Builder subBuilder = null;
                // Capture the existing payload before readMessage overwrites payload_, so the two
                // can be merged afterwards.
                if (((bitField0_ & 8) == 8)) {
                  subBuilder = payload_.toBuilder();
                }
                ActionPayloadProto$ActionPayload payload = payload_ =
                    input.readMessage(ActionPayloadProto$ActionPayload.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.copyOnWrite();
                  // Merges the newly read payload into a copy of the old one, so a field set in
                  // the new payload replaces the old value and the old fields it lacks are kept.
                  subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, payload);
                  payload_ = subBuilder.buildPartial();
                }
                // Set after the merge, so the check above reflects only earlier occurrences of
                // field 6.
                bitField0_ |= 8;
                break;
              }
              default: {
                // Unrecognized fields are kept in unknownFields; a false return stops the loop.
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
        return new StreamDataProto$StreamUploadableAction();
      }
      case 5: {
        return new StreamDataProto$StreamUploadableAction$Builder(null);
      }
      case 6: {
        break;
      }
      case 7: {
        // Double-checked locking so that at most one parser is assigned.
        if (PARSER == null) {    synchronized (StreamDataProto$StreamUploadableAction.class) {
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

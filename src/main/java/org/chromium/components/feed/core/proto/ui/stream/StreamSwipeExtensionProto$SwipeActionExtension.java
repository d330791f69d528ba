/*
 * Holds one optional action payload in field 1 and exposes it as a message extension on Card under
 * a fixed field number. The lite protobuf runtime drives the class through dynamicMethod, which
 * creates instances and builders, checks initialization, merges from another message or from a
 * CodedInputStream, and lazily builds a shared parser. Whether the payload is present is kept in
 * bit 0 of bitField0_, and size calculation, serialization, the initialization check and parsing
 * all read that bit. Static initialization must create and freeze DEFAULT_INSTANCE before the
 * extension is built, because the extension uses it as both default and prototype.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$GeneratedExtension;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat$FieldType;

import java.io.IOException;

import org.chromium.components.feed.core.proto.ui.action.FeedActionPayloadProto$FeedActionPayload;
import org.chromium.components.feed.core.proto.ui.action.FeedActionPayloadProto$FeedActionPayload$Builder;

public final class StreamSwipeExtensionProto$SwipeActionExtension
        extends GeneratedMessageLite<StreamSwipeExtensionProto$SwipeActionExtension,
                StreamSwipeExtensionProto$SwipeActionExtension$Builder>
        implements
        MessageLiteOrBuilder {
    public static final StreamSwipeExtensionProto$SwipeActionExtension DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new StreamSwipeExtensionProto$SwipeActionExtension();
        // Freezes the shared default so code holding it as a fallback or prototype cannot change
        // it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * For use with {@link StreamStructureProto$Card} extensions.
     */
    public static final GeneratedMessageLite$GeneratedExtension<StreamStructureProto$Card,
            StreamSwipeExtensionProto$SwipeActionExtension>
            swipeActionExtension;
    static {
        // Static blocks run in textual order, so DEFAULT_INSTANCE is already set here; if this
        // block came first, null would be passed as the default and prototype.
        GeneratedMessageLite$GeneratedExtension<StreamStructureProto$Card,
                StreamSwipeExtensionProto$SwipeActionExtension>
                extension =
                        newSingularGeneratedExtension(StreamStructureProto$Card.DEFAULT_INSTANCE,
                                DEFAULT_INSTANCE,
                                DEFAULT_INSTANCE,
                                null, // No container
                                196559392, // field number
                                WireFormat$FieldType.MESSAGE,
                                StreamSwipeExtensionProto$SwipeActionExtension.class);
        swipeActionExtension = extension;
    }

    /**
     * Bit 0x1 set means field 1 was explicitly present; swipeAction_ alone cannot signal that,
     * since getSwipeAction never returns null.
     */
    public int bitField0_;

    public FeedActionPayloadProto$FeedActionPayload swipeAction_;

    /**
     * Tri-state cache for the initialization check: -1 not yet computed, 0 not initialized, 1
     * initialized.
     */
    public byte memoizedIsInitialized = -1;

    /**
     * Returns the swipe action payload, or the default payload if none is set.
     */
    public FeedActionPayloadProto$FeedActionPayload getSwipeAction() {
        // Falls back to the payload's default instance, so callers never see null even when field
        // 1 is absent.
        return swipeAction_ == null
                ? FeedActionPayloadProto$FeedActionPayload.DEFAULT_INSTANCE
                : swipeAction_;
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until first computed; after that the cached value is
        // returned without walking the fields again.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Field 1 counts only when its presence bit is set. For example, a 5-byte payload adds one
        // tag byte, one length byte and 5 bytes, giving 7.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream.computeMessageSize(1, getSwipeAction());
        }
        // Unknown fields kept from parsing are counted so the size matches what writeTo emits.
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // Writes in the same order and under the same presence test as getSerializedSize, so the
        // computed size stays exact.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(1, getSwipeAction());
        }
        unknownFields.writeTo(output);
    }

    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StreamSwipeExtensionProto$SwipeActionExtension();
            }
            case IS_INITIALIZED: {
                byte isInitialized = memoizedIsInitialized;
                // A non-null return signals initialized and null signals not, so the cached 1 and
                // 0 map straight onto those results.
                if (isInitialized == 1) return DEFAULT_INSTANCE;
                if (isInitialized == 0) return null;

                // arg0 carries the caller's choice whether to record this answer in the tri-state
                // cache.
                boolean shouldMemoize = ((Boolean) arg0);
                if ((bitField0_ & 0x00000001) == 0x00000001) {
                    // The message is valid only if a present payload is itself initialized; an
                    // absent payload never fails the check.
                    if (!getSwipeAction().isInitialized()) {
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
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                // The null marker is ignored by the Builder constructor.
                return new StreamSwipeExtensionProto$SwipeActionExtension$Builder(null);
            }
            case VISIT: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                StreamSwipeExtensionProto$SwipeActionExtension
                                other = (StreamSwipeExtensionProto$SwipeActionExtension)
                        arg1;
                // The visitor decides how this field and the other message's field combine, for
                // example by merging or comparing them.
                swipeAction_ =
                        visitor.visitMessage(
                                swipeAction_,
                                other.swipeAction_);
                // Only a merge carries presence across; ORing the bits means that if this has
                // bitField0_ 0 and other has 1, the result is 1.
                if (visitor == GeneratedMessageLite$MergeFromVisitor
                        .INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input =
                         (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                         (ExtensionRegistryLite) arg1;

                boolean done = false;
                while (!done) {
                    try {
                        // readTag yields 0 at the end of input, which case 0 turns into loop exit.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited
                            // embedded message.
                            case 10: {
                                FeedActionPayloadProto$FeedActionPayload$Builder
                                        subBuilder = null;
                                // If field 1 was already read, the old payload is kept in a
                                // builder so that a repeated occurrence merges into it instead of
                                // replacing it.
                                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                                    subBuilder = (FeedActionPayloadProto$FeedActionPayload$Builder)
                                            swipeAction_.toBuilder();
                                }
                                swipeAction_ =
                                        input.readMessage(
                                            FeedActionPayloadProto$FeedActionPayload.parser(),
                                            extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.copyOnWrite();
                                    subBuilder.instance.visit(
                                            GeneratedMessageLite$MergeFromVisitor.INSTANCE,
                                            swipeAction_);
                                    swipeAction_ = (FeedActionPayloadProto$FeedActionPayload)
                                            subBuilder.buildPartial();
                                }
                                // The bit is set only after a successful read, so a failure
                                // partway leaves presence unchanged.
                                bitField0_ |= 0x00000001;
                                break;
                            }
                            default: {
                                // Other tags are stored in unknownFields, which writeTo re-emits;
                                // a false result ends parsing.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse failures are
                        // wrapped; an IOException is first turned into
                        // InvalidProtocolBufferException, so both paths wrap the same type.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
            }
            // Falls through to return the default instance once the stream is consumed.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking creates a single parser on first request; the second null
                // check inside the lock stops two threads from each creating one.
                if (PARSER == null) {
                    synchronized (StreamSwipeExtensionProto$SwipeActionExtension.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<
                                    StreamSwipeExtensionProto$SwipeActionExtension>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * volatile lets the unlocked first null check in GET_PARSER see a fully constructed parser
     * published by another thread.
     */
    public static volatile Parser<StreamSwipeExtensionProto$SwipeActionExtension> PARSER;
}

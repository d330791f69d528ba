/*
 * Holds one optional nested message, the feed action payload in field 1, and records whether it is
 * present in bit 0 of bitField0_. The class also registers itself as an extension of the
 * ActionsProto$Action message. The protobuf lite runtime runs every operation through
 * dynamicMethod: creating instances and builders, checking that a present payload is itself
 * initialized, merging through a visitor, and parsing from a stream. getSerializedSize and writeTo
 * must agree on what they emit. Both emit field 1 only when its bit is set, then any unknown
 * fields kept from parsing.
 */
package org.chromium.components.feed.core.proto.ui.action;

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

import org.chromium.components.feed.core.proto.ui.piet.ActionsProto$Action;

public final class PietExtensionsProto$PietFeedActionPayload extends GeneratedMessageLite<PietExtensionsProto$PietFeedActionPayload, PietExtensionsProto$PietFeedActionPayload$Builder> implements MessageLiteOrBuilder {
    /**
     * Created lazily in GET_PARSER under a class lock, with a second null check; volatile lets
     * other threads see the finished parser without taking the lock.
     */
    public static volatile Parser<PietExtensionsProto$PietFeedActionPayload> PARSER;
    public static final PietExtensionsProto$PietFeedActionPayload DEFAULT_INSTANCE;
    public static final GeneratedMessageLite$GeneratedExtension<ActionsProto$Action, PietExtensionsProto$PietFeedActionPayload> pietFeedActionPayloadExtension;
    /**
     * Bit 0 (value 1) marks feedActionPayload_ as set by parsing or merging; the size, write and
     * initialization checks all test it.
     */
    public int bitField0_;
    /**
     * Caches the initialization check: 1 means known initialized and 0 known uninitialized; any
     * other value means it must still be computed.
     */
    public byte memoizedIsInitialized = -1;    // uninitialized
    public FeedActionPayloadProto$FeedActionPayload feedActionPayload_;
    
    /**
     * The protobuf lite runtime calls this once per operation; cases that break instead of
     * returning fall through to the shared return of DEFAULT_INSTANCE.
     */
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new PietExtensionsProto$PietFeedActionPayload();
            case IS_INITIALIZED:
                byte isInitialized = memoizedIsInitialized;
                // A non-null result means initialized and null means not, so DEFAULT_INSTANCE
                // serves here as a non-null marker.
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                // The Boolean argument says whether the computed answer may be cached in
                // memoizedIsInitialized.
                boolean shouldMemoize = ((Boolean) firstArg).booleanValue();
                // An absent payload counts as initialized; a present one is initialized only if
                // its own required fields are set.
                if (((bitField0_ & 1) == 1 ? 1 : 0) != 0 && !getFeedActionPayload().isInitialized()) {
                    if (shouldMemoize) {
                        memoizedIsInitialized = 0;
                    }
                    return null;
                }
                if (shouldMemoize) {
                    memoizedIsInitialized = 1;
                }
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // There are no repeated fields, so nothing needs freezing.
                return null;
            case NEW_BUILDER:
                return new PietExtensionsProto$PietFeedActionPayload$Builder(null);
            case VISIT:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) firstArg;
                PietExtensionsProto$PietFeedActionPayload other = (PietExtensionsProto$PietFeedActionPayload) secondArg;
                // The visitor decides how the two payloads combine; for the merge visitor, the
                // presence bits are then ORed so that a payload set on either side stays marked.
                feedActionPayload_ = visitor.visitMessage(feedActionPayload_, other.feedActionPayload_);
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) firstArg;
                ExtensionRegistryLite extensions = (ExtensionRegistryLite) secondArg;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited
                            // nested message.
                            if (tag == 10) {
                                FeedActionPayloadProto$FeedActionPayload$Builder existingValueBuilder = null;
                                // When a payload is already held, the newly read one is merged
                                // into a builder of the old one, so repeated occurrences combine
                                // rather than the last one replacing the first.
                                if ((bitField0_ & 1) == 1) {
                                    existingValueBuilder = (FeedActionPayloadProto$FeedActionPayload$Builder) feedActionPayload_.toBuilder();
                                }
                                feedActionPayload_ = input.readMessage(FeedActionPayloadProto$FeedActionPayload.parser(), extensions);
                                if (existingValueBuilder != null) {
                                    existingValueBuilder.copyOnWrite();
                                    existingValueBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, feedActionPayload_);
                                    feedActionPayload_ = (FeedActionPayloadProto$FeedActionPayload) existingValueBuilder.buildPartial();
                                }
                                bitField0_ |= 1;
                            } else if (!parseUnknownField(tag, input)) {
                                // parseUnknownField keeps unrecognized fields in unknownFields and
                                // returns false on an end-group tag, which ends parsing.
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors leave
                        // wrapped in RuntimeException; plain I/O errors first become
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e);
                    } catch (IOException ioException) {
                        throw new RuntimeException(new InvalidProtocolBufferException(ioException.getMessage()));
                    } catch (Throwable throwable) {
                        throw throwable;
                    }
                }
                break;
            // Breaks so the shared return at the end hands back DEFAULT_INSTANCE, as
            // MERGE_FROM_STREAM also does.
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (PietExtensionsProto$PietFeedActionPayload.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }
    
    public FeedActionPayloadProto$FeedActionPayload getFeedActionPayload() {
        // Never returns null: an unset payload reads as the nested type's default instance.
        FeedActionPayloadProto$FeedActionPayload payload = feedActionPayload_;
        return payload == null ? FeedActionPayloadProto$FeedActionPayload.DEFAULT_INSTANCE : payload;
    }
    
    public int getSerializedSize() {
        // memoizedSerializedSize starts at -1, and once computed the total is reused on later
        // calls. Example: a set payload of 5 bytes costs 1 tag byte + 1 length byte + 5 = 7 bytes,
        // plus any unknown fields.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((bitField0_ & 1) == 1) {
            size2 = 0 + CodedOutputStream.computeMessageSize(1, getFeedActionPayload());
        }
        int computeSerializedSize = size2 + unknownFields.getSerializedSize();
        memoizedSerializedSize = computeSerializedSize;
        return computeSerializedSize;
    }
    
    public void writeTo(CodedOutputStream output) throws IOException {
        // Emits exactly the bytes that getSerializedSize counts, in the same order.
        if ((bitField0_ & 1) == 1) {
            output.writeMessage(1, getFeedActionPayload());
        }
        unknownFields.writeTo(output);
    }
    
    static {
        // The default instance is built and frozen first because the extension below uses it both
        // as the default value and as the message prototype.
        PietExtensionsProto$PietFeedActionPayload defaultInstance = new PietExtensionsProto$PietFeedActionPayload();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
        // Registers a singular, message-typed extension of ActionsProto$Action at field number
        // 182220593; the enum map is null because the value is a message.
        pietFeedActionPayloadExtension = GeneratedMessageLite.newSingularGeneratedExtension(ActionsProto$Action.DEFAULT_INSTANCE, DEFAULT_INSTANCE, DEFAULT_INSTANCE, null, 182220593, WireFormat$FieldType.MESSAGE, PietExtensionsProto$PietFeedActionPayload.class);
    }
}

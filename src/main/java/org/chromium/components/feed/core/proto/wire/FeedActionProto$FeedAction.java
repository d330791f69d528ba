/*
 * A feed action message with four optional embedded messages, fields 1, 4, 5 and 6, each tracked
 * by its own presence bit in bitField0_. Serialization writes only the present fields, in
 * field-number order, and substitutes a type's default instance when a bit is set but the
 * reference is null. Parsing reads tags until the end of input and merges a repeated embedded
 * field into the copy already held rather than replacing it. dynamicMethod also provides the
 * memoized initialization check, which looks only at the action payload, merging between messages,
 * and the shared parser built lazily from DEFAULT_INSTANCE.
 */
package org.chromium.components.feed.core.proto.wire;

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
 * A feed action message with an optional content id (field 1), action payload (field 4), client
 * data (field 5) and semantic properties (field 6).
 */
public final class FeedActionProto$FeedAction
        extends GeneratedMessageLite<FeedActionProto$FeedAction, FeedActionProto$FeedAction$Builder>
        implements MessageLiteOrBuilder {
    /**
     * Presence bits: 0x1 content id, 0x2 action payload, 0x4 client data, 0x8 semantic properties;
     * a set bit with a null reference still serializes the default instance.
     */
    public int bitField0_;
    public ContentIdProto$ContentId contentId_;
    public ActionPayloadProto$ActionPayload actionPayload_;

    /**
     * Never returns null: an absent payload reads as
     * ActionPayloadProto$ActionPayload.DEFAULT_INSTANCE, so callers must test presence bit 0x2
     * rather than compare with null to learn whether it was set.
     */
    public ActionPayloadProto$ActionPayload getActionPayload() {
        return actionPayload_ == null
                ? ActionPayloadProto$ActionPayload.DEFAULT_INSTANCE
                : actionPayload_;
    }

    public FeedActionProto$FeedAction$ClientData clientData_;
    public SemanticPropertiesProto$SemanticProperties semanticProperties_;
    /**
     * Cached result of the initialization check: -1 not yet checked, 0 not initialized, 1
     * initialized; it is only written when the caller asks for memoization.
     */
    public byte memoizedIsInitialized = -1;

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields go out in ascending number order 1, 4, 5, 6, then unknown fields; each embedded
        // message is written length-delimited through writeMessage.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(1,
                    contentId_ == null ? ContentIdProto$ContentId.DEFAULT_INSTANCE : contentId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeMessage(4, getActionPayload());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeMessage(5,
                    clientData_ == null
                            ? FeedActionProto$FeedAction$ClientData.DEFAULT_INSTANCE
                            : clientData_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeMessage(6,
                    semanticProperties_ == null
                            ? SemanticPropertiesProto$SemanticProperties.DEFAULT_INSTANCE
                            : semanticProperties_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // The size is cached in memoizedSerializedSize after the first call, -1 meaning not yet
        // computed; each branch mirrors a writeTo branch so the count matches the bytes written.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream.computeMessageSize(1,
                    contentId_ == null ? ContentIdProto$ContentId.DEFAULT_INSTANCE : contentId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream.computeMessageSize(4, getActionPayload());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream.computeMessageSize(5,
                    clientData_ == null
                            ? FeedActionProto$FeedAction$ClientData.DEFAULT_INSTANCE
                            : clientData_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream.computeMessageSize(6,
                    semanticProperties_ == null
                            ? SemanticPropertiesProto$SemanticProperties.DEFAULT_INSTANCE
                            : semanticProperties_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        // Ordinals 0 to 7 select the operation; cases 2 and 6 break out to return
        // DEFAULT_INSTANCE, and any other ordinal throws UnsupportedOperationException.
        switch (method.ordinal()) {
            case 0:
            {
                // Initialized unless a present action payload is not initialized.
                byte isInitialized = memoizedIsInitialized;
                // A memoized 1 returns DEFAULT_INSTANCE, meaning initialized, and a memoized 0
                // returns null, meaning not initialized, without checking the payload again.
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }

                // arg0 must be a Boolean that says whether to store the outcome.
                boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                // Only a present payload is checked: with bitField0_ = 0x5 (content id and client
                // data) the message counts as initialized whatever those hold, while 0x2 with an
                // uninitialized payload yields null.
                if (((bitField0_ & 0x00000002) == 0x00000002)
                        && !getActionPayload().isInitialized()) {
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
            case 1:
            {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                FeedActionProto$FeedAction other = (FeedActionProto$FeedAction) arg1;
                // Each embedded field is handed to the visitor as a pair of references, and the
                // visitor picks, merges or compares them; presence bits are combined afterwards,
                // and only for a merge.
                contentId_ = visitor.visitMessage(contentId_, other.contentId_);
                actionPayload_ = visitor.visitMessage(actionPayload_, other.actionPayload_);
                clientData_ = visitor.visitMessage(clientData_, other.clientData_);
                semanticProperties_ =
                        visitor.visitMessage(semanticProperties_, other.semanticProperties_);
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2:
            {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags are the field number shifted left by 3 plus wire type 2 for
                        // length-delimited messages: 10 is field 1, 34 is field 4 (4 << 3 | 2), 42
                        // is field 5, 50 is field 6; 0 means end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                            {
                                done = true;
                                break;
                            }
                            case 10:
                            {
                                ContentIdProto$ContentId$Builder subBuilder = null;
                                // When field 1 was already seen, a builder of the existing value
                                // is taken before readMessage overwrites contentId_, so the newly
                                // read message can be merged into it; a later occurrence in the
                                // stream refines the earlier one instead of replacing it.
                                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                                    subBuilder = (ContentIdProto$ContentId$Builder) contentId_.toBuilder();
                                }
                                contentId_ =
                                        input.readMessage(
                                                ContentIdProto$ContentId.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    // copyOnWrite precedes the merge visit, which then writes into
                                    // subBuilder.instance; buildPartial returns that merged
                                    // message without requiring it to be initialized.
                                    subBuilder.copyOnWrite();
                                    subBuilder.instance.visit(
                                            GeneratedMessageLite$MergeFromVisitor.INSTANCE, contentId_);
                                    contentId_ = (ContentIdProto$ContentId) subBuilder.buildPartial();
                                }
                                // The bit is set only after the read succeeds, so a readMessage
                                // that throws leaves contentId_ and its bit as they were.
                                bitField0_ |= 0x00000001;
                                break;
                            }
                            case 34:
                            {
                                ActionPayloadProto$ActionPayload$Builder subBuilder = null;
                                // Same merge-on-repeat pattern as field 1, here for the action
                                // payload under bit 0x2.
                                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                                    subBuilder = (ActionPayloadProto$ActionPayload$Builder) actionPayload_.toBuilder();
                                }
                                actionPayload_ =
                                        input.readMessage(
                                                ActionPayloadProto$ActionPayload.parser(),
                                                extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.copyOnWrite();
                                    subBuilder.instance.visit(
                                            GeneratedMessageLite$MergeFromVisitor.INSTANCE, actionPayload_);
                                    actionPayload_ = (ActionPayloadProto$ActionPayload) subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000002;
                                break;
                            }
                            case 42:
                            {
                                FeedActionProto$FeedAction$ClientData$Builder subBuilder = null;
                                // Same pattern for client data; its parser comes from the default
                                // instance's getParserForType rather than a static parser()
                                // method.
                                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                                    subBuilder = (FeedActionProto$FeedAction$ClientData$Builder) clientData_.toBuilder();
                                }
                                clientData_ =
                                        input.readMessage(
                                                FeedActionProto$FeedAction$ClientData.DEFAULT_INSTANCE.getParserForType(),
                                                extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.copyOnWrite();
                                    subBuilder.instance.visit(
                                            GeneratedMessageLite$MergeFromVisitor.INSTANCE, clientData_);
                                    clientData_ = (FeedActionProto$FeedAction$ClientData) subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000004;
                                break;
                            }
                            case 50:
                            {
                                SemanticPropertiesProto$SemanticProperties$Builder subBuilder = null;
                                // Same pattern again for semantic properties under bit 0x8.
                                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                                    subBuilder = (SemanticPropertiesProto$SemanticProperties$Builder) semanticProperties_.toBuilder();
                                }
                                semanticProperties_ =
                                        input.readMessage(
                                                SemanticPropertiesProto$SemanticProperties.parser(),
                                                extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.copyOnWrite();
                                    subBuilder.instance.visit(
                                            GeneratedMessageLite$MergeFromVisitor.INSTANCE, semanticProperties_);
                                    semanticProperties_ = (SemanticPropertiesProto$SemanticProperties) subBuilder.buildPartial();
                                }
                                bitField0_ |= 0x00000008;
                                break;
                            }
                            default:
                            {
                                // Unknown tags are stored so that writeTo can emit them again; a
                                // false return ends the loop.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Failures leave as RuntimeException; a bare IOException is first wrapped
                        // in InvalidProtocolBufferException carrying its message.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            }
            case 3:
            {
                // Returns null without touching any field.
                return null;
            }
            case 4:
            {
                return new FeedActionProto$FeedAction();
            }
            case 5:
            {
                // The builder is created with a null argument, which its constructor ignores.
                return new FeedActionProto$FeedAction$Builder(null);
            }
            case 6:
            {
                break;
            }
            case 7:
            {
                // Lazily builds the shared parser with double-checked locking; because PARSER is
                // volatile, the second null check under the class lock sees another thread's
                // store, so only one parser is kept.
                if (PARSER == null) {
                    synchronized (FeedActionProto$FeedAction.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new GeneratedMessageLite$DefaultInstanceBasedParser<>(
                                            DEFAULT_INSTANCE);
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

    /**
     * Shared default, frozen in the static block right after construction; case 0 returns it to
     * mean initialized, and the parser uses it as its prototype.
     */
    public static final FeedActionProto$FeedAction DEFAULT_INSTANCE = new FeedActionProto$FeedAction();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static volatile Parser<FeedActionProto$FeedAction> PARSER;
}

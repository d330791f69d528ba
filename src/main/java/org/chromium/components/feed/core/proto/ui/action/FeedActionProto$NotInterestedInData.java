/*
 * Holds a protobuf-lite message with four fields: an optional FeedActionProto$UndoAction in field
 * 1, a repeated list of DataOperationProto$DataOperation in field 2, an optional
 * ActionPayloadProto$ActionPayload in field 3 and an optional int in field 5. dynamicMethod
 * dispatches on the requested method's ordinal. It checks initialization, merges, parses from a
 * CodedInputStream, freezes the list, and returns new instances, builders, the default instance
 * and the shared parser. Presence bits in bitField0_ gate the optional fields, while the list has
 * no bit and is handled element by element. Parsing appends to the list, so the list must be
 * mutable; making the message immutable freezes it again.
 */
package org.chromium.components.feed.core.proto.ui.action;

import com.google.protobuf.AbstractProtobufList;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtobufArrayList;

import java.io.IOException;

import org.chromium.components.feed.core.proto.wire.ActionPayloadProto$ActionPayload;
import org.chromium.components.feed.core.proto.wire.ActionPayloadProto$ActionPayload$Builder;
import org.chromium.components.feed.core.proto.wire.DataOperationProto$DataOperation;

public final class FeedActionProto$NotInterestedInData
        extends GeneratedMessageLite<FeedActionProto$NotInterestedInData, FeedActionProto$NotInterestedInData$Builder>
        implements MessageLiteOrBuilder {
    public static volatile Parser<FeedActionProto$NotInterestedInData> PARSER;
    public static final FeedActionProto$NotInterestedInData DEFAULT_INSTANCE = new FeedActionProto$NotInterestedInData();
    /**
     * Presence bits: 1 for undoAction_, 2 for payload_, 4 for interestTypeValue_. The list has no
     * bit; it counts as present whenever it is non-empty.
     */
    public int bitField0_;
    /**
     * Raw int from field 5, kept exactly as read; no range or enum check is made here.
     */
    public int interestTypeValue_;
    /**
     * Null until field 3 is parsed or merged; getPayload substitutes the default instance.
     */
    public ActionPayloadProto$ActionPayload payload_;
    /**
     * Null until field 1 is parsed or merged; getUndoAction substitutes the default instance.
     */
    public FeedActionProto$UndoAction undoAction_;
    /**
     * Cached initialization result: -1 not yet computed, 1 initialized, 0 not initialized.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Starts as the shared immutable empty list, so parsing must copy it before the first add.
     */
    public Internal$ProtobufList<DataOperationProto$DataOperation> dataOperations_ = (Internal$ProtobufList<DataOperationProto$DataOperation>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Never returns null; getSerializedSize and writeTo use it whenever bit 2 is set.
     */
    public ActionPayloadProto$ActionPayload getPayload() {
        ActionPayloadProto$ActionPayload payload = this.payload_;
        return payload == null ? ActionPayloadProto$ActionPayload.DEFAULT_INSTANCE : payload;
    }

    /**
     * Never returns null; getSerializedSize and writeTo use it whenever bit 1 is set.
     */
    public FeedActionProto$UndoAction getUndoAction() {
        FeedActionProto$UndoAction undoAction = this.undoAction_;
        return undoAction == null ? FeedActionProto$UndoAction.DEFAULT_INSTANCE : undoAction;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg, Object arg2) {
        switch (method.ordinal()) {
            case 0: {
                // Initialization check; arg tells whether to memoize the result.
                byte b = this.memoizedIsInitialized;
                if (b == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (b == 0) {
                    return null;
                }
                boolean booleanValue = ((Boolean) arg).booleanValue();
                // Every data operation must be initialized. The first failing entry ends the scan,
                // and an empty list passes.
                for (int i2 = 0; i2 < this.dataOperations_.size(); i2++) {
                    if (!this.dataOperations_.get(i2).isInitialized()) {
                        if (booleanValue) {
                            this.memoizedIsInitialized = (byte) 0;
                        }
                        return null;
                    }
                }
                // A present payload must also be initialized; undoAction_ and interestTypeValue_
                // are not checked here.
                if ((((this.bitField0_ & 2) == 2) ? 1 : 0) != 0 && !getPayload().isInitialized()) {
                    if (booleanValue) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                }
                if (booleanValue) {
                    this.memoizedIsInitialized = (byte) 1;
                }
                return DEFAULT_INSTANCE;
            }
            case 1: {
                // Merge another message into this one through the visitor.
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg;
                FeedActionProto$NotInterestedInData other = (FeedActionProto$NotInterestedInData) arg2;
                // The nested messages and the list are combined through the visitor. This does not
                // depend on presence bits, so null stands for an absent message.
                this.undoAction_ = visitor.visitMessage(this.undoAction_, other.undoAction_);
                this.dataOperations_ = visitor.visitList(this.dataOperations_, other.dataOperations_);
                this.payload_ = visitor.visitMessage(this.payload_, other.payload_);
                // Each side's bit 4 goes to the visitor, so an unset interest type in the other
                // message need not overwrite this one.
                this.interestTypeValue_ = visitor.visitInt((this.bitField0_ & 4) == 4, this.interestTypeValue_, (other.bitField0_ & 4) == 4, other.interestTypeValue_);
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                // Parse fields from the input stream.
                CodedInputStream codedInputStream = (CodedInputStream) arg;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg2;
                boolean done = false;
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            // Tags: 10 is field 1 message, 18 is field 2 message, 26 is field 3
                            // message, and 40 is field 5 varint (5 << 3 | 0).
                            if (readTag == 10) {
                                GeneratedMessageLite$Builder builder;
                                // A second occurrence of field 1 is merged onto the earlier undo
                                // action instead of replacing it.
                                if ((this.bitField0_ & 1) == 1) {
                                    builder = (FeedActionProto$UndoAction$Builder) this.undoAction_.toBuilder();
                                } else {
                                    builder = null;
                                }
                                FeedActionProto$UndoAction action = this.undoAction_ = codedInputStream.readMessage(FeedActionProto$UndoAction.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                                if (builder != null) {
                                    builder.copyOnWrite();
                                    builder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, action);
                                    this.undoAction_ = (FeedActionProto$UndoAction) builder.buildPartial();
                                }
                                this.bitField0_ |= 1;
                            } else if (readTag == 18) {
                                // The list may still be the shared empty list or a frozen list, so
                                // a mutable copy is taken once and later entries append to it.
                                if (!((AbstractProtobufList) this.dataOperations_).isMutable) {
                                    this.dataOperations_ = GeneratedMessageLite.mutableCopy(this.dataOperations_);
                                }
                                // Each tag-18 record adds one element, so two records give a
                                // two-element list in input order.
                                this.dataOperations_.add(codedInputStream.readMessage(DataOperationProto$DataOperation.parser(), extensionRegistryLite));
                            } else if (readTag == 26) {
                                ActionPayloadProto$ActionPayload$Builder payloadBuilder;
                                // A repeated payload follows the same merge rule as field 1.
                                if ((this.bitField0_ & 2) == 2) {
                                    payloadBuilder = (ActionPayloadProto$ActionPayload$Builder) this.payload_.toBuilder();
                                } else {
                                    payloadBuilder = null;
                                }
                                ActionPayloadProto$ActionPayload payload = this.payload_ = codedInputStream.readMessage(ActionPayloadProto$ActionPayload.parser(), extensionRegistryLite);
                                if (payloadBuilder != null) {
                                    payloadBuilder.copyOnWrite();
                                    payloadBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, payload);
                                    this.payload_ = (ActionPayloadProto$ActionPayload) payloadBuilder.buildPartial();
                                }
                                this.bitField0_ |= 2;
                            } else if (readTag == 40) {
                                this.bitField0_ |= 4;
                                this.interestTypeValue_ = codedInputStream.readRawVarint32();
                            } else {
                                // Unknown tags are stored for later output; a false return, as for
                                // an end-group tag, ends the loop.
                                if (!parseUnknownField(readTag, codedInputStream)) {
                                    done = true;
                                }
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case 3:
                ((AbstractProtobufList) this.dataOperations_).isMutable = false;
                return null;
            case 4:
                return new FeedActionProto$NotInterestedInData();
            case 5:
                return new FeedActionProto$NotInterestedInData$Builder(null);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                Parser<FeedActionProto$NotInterestedInData> parser = PARSER;
                if (parser == null) {
                    synchronized (FeedActionProto$NotInterestedInData.class) {
                        parser = PARSER;
                        if (parser == null) {
                            // Double-checked creation: the second read under the lock keeps two
                            // racing threads from each installing their own parser.
                            parser = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed; after the first call, the cached value is
        // returned unchanged.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        i = 0;
        if ((this.bitField0_ & 1) == 1) {
            i = 0 + CodedOutputStream.computeMessageSize(1, getUndoAction());
        }
        // Each list element adds its own tag, length prefix and body; an empty list adds nothing.
        for (int i2 = 0; i2 < this.dataOperations_.size(); i2++) {
            i += CodedOutputStream.computeMessageSize(2, this.dataOperations_.get(i2));
        }
        if ((this.bitField0_ & 2) == 2) {
            i += CodedOutputStream.computeMessageSize(3, getPayload());
        }
        if ((this.bitField0_ & 4) == 4) {
            // Worked example: interestTypeValue_ = 3 costs 1 tag byte + 1 varint byte = 2. A
            // negative value is sign-extended and takes 1 + 10 = 11 bytes.
            i += CodedOutputStream.computeInt32Size(5, this.interestTypeValue_);
        }
        // Unknown fields count too, so the total matches the bytes writeTo produces.
        int serializedSize = i + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields go out in order 1, 2, 3, 5, the same order getSerializedSize sums them, with
        // optional ones gated by their bits.
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeMessage(1, getUndoAction());
        }
        for (int i = 0; i < this.dataOperations_.size(); i++) {
            codedOutputStream.writeMessage(2, this.dataOperations_.get(i));
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.writeMessage(3, getPayload());
        }
        if ((this.bitField0_ & 4) == 4) {
            codedOutputStream.writeInt32(5, this.interestTypeValue_);
        }
        // Unknown fields are written last, so unrecognized data survives a round trip.
        this.unknownFields.writeTo(codedOutputStream);
    }
}

/*
 * A protobuf-lite message pairing an optional content id (field 1) with a oneof whose only member
 * is a nested shared-state item (field 2). The oneof is kept as an untyped shareState_ plus
 * shareStateCase_, which holds the member's field number or 0, and every accessor, size step and
 * write step checks that case before casting. dynamicMethod serves the runtime: an initialization
 * check that depends only on the nested item, visiting, parsing, and creation of instances,
 * builders and the parser.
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

import org.chromium.components.feed.core.proto.wire.PietSharedStateItemProto$PietSharedStateItem;
import org.chromium.components.feed.core.proto.wire.PietSharedStateItemProto$PietSharedStateItem$Builder;

public final class StreamDataProto$StreamSharedState extends GeneratedMessageLite<StreamDataProto$StreamSharedState, StreamDataProto$StreamSharedState$Builder> implements MessageLiteOrBuilder {
    public static final StreamDataProto$StreamSharedState DEFAULT_INSTANCE;
    public static volatile Parser<StreamDataProto$StreamSharedState> PARSER;
    /**
     * Bit 1 marks contentId_ as present; the oneof uses shareStateCase_ instead of a bit.
     */
    public int bitField0_;
    /**
     * The cached initialization result: -1 for unknown, 1 for initialized, 0 for not.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * 0 when the oneof is empty and 2 when shareState_ holds the nested item; these match the
     * ShareStateCase values.
     */
    public int shareStateCase_ = 0;
    /**
     * Typed as Object to hold whichever oneof member is set; it is cast only after shareStateCase_
     * is checked.
     */
    public Object shareState_;
    public String contentId_ = "";

    static {
        StreamDataProto$StreamSharedState defaultInstance = new StreamDataProto$StreamSharedState();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object argument, Object otherArgument) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                // A cached answer wins: 1 returns the default instance (non-null means
                // initialized) and 0 returns null.
                byte memoized = this.memoizedIsInitialized;
                if (memoized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (memoized == 0) {
                    return null;
                }
                // The Boolean argument says whether to cache the answer just computed.
                boolean booleanValue = ((Boolean) argument).booleanValue();
                // With no oneof member set, the message counts as initialized; otherwise the
                // answer is the nested item's own isInitialized.
                if (!(this.shareStateCase_ == 2)) {
                    if (booleanValue) {
                        this.memoizedIsInitialized = 1;
                    }
                    return DEFAULT_INSTANCE;
                } else if (getPietSharedStateItem().isInitialized()) {
                    if (booleanValue) {
                        this.memoizedIsInitialized = 1;
                    }
                    return DEFAULT_INSTANCE;
                } else {
                    if (booleanValue) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                }
            case 1:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) argument;
                StreamDataProto$StreamSharedState other = (StreamDataProto$StreamSharedState) otherArgument;
                this.contentId_ = visitor.visitString((this.bitField0_ & 1) == 1, this.contentId_, (other.bitField0_ & 1) == 1, other.contentId_);
                StreamDataProto$StreamSharedState$ShareStateCase shareStateCase = null;
                // Maps other's case number to the enum: 0 to SHARESTATE_NOT_SET and 2 to
                // PIET_SHARED_STATE_ITEM.
                int otherCase = other.shareStateCase_;
                if (otherCase == 0) {
                    shareStateCase = StreamDataProto$StreamSharedState$ShareStateCase.SHARESTATE_NOT_SET;
                } else if (otherCase == 2) {
                    shareStateCase = StreamDataProto$StreamSharedState$ShareStateCase.PIET_SHARED_STATE_ITEM;
                }
                // The switch is on the enum ordinal, not the field number. PIET_SHARED_STATE_ITEM
                // is ordinal 0 and visits the message; SHARESTATE_NOT_SET is ordinal 1 and only
                // reports whether this side has a member set.
                int ordinal = shareStateCase.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        visitor.visitOneofNotSet(this.shareStateCase_ != 0);
                    }
                } else {
                    this.shareState_ = visitor.visitOneofMessage(this.shareStateCase_ == 2, this.shareState_, other.shareState_);
                }
                // Only merging adopts other's case, and only when other has a member, so merging
                // an empty oneof keeps this instance's member; the presence bits are unioned as
                // well.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    int i = other.shareStateCase_;
                    if (i != 0) {
                        this.shareStateCase_ = i;
                    }
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case 2:
                CodedInputStream codedInputStream = (CodedInputStream) argument;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) otherArgument;
                boolean done = false;
                while (!done) {
                    try {
                        // 0 ends the input; 10 is field 1 length-delimited (the content id) and 18
                        // is field 2 length-delimited (the nested item).
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            if (readTag == 10) {
                                String readString = codedInputStream.readString();
                                this.bitField0_ = 1 | this.bitField0_;
                                this.contentId_ = readString;
                                continue;
                            } else if (readTag == 18) {
                                PietSharedStateItemProto$PietSharedStateItem$Builder builder = null;
                                // If the oneof already holds the item from earlier in this stream,
                                // a builder of it is taken so the new occurrence is merged field
                                // by field into the old one rather than replacing it.
                                if (this.shareStateCase_ == 2) {
                                    builder = (PietSharedStateItemProto$PietSharedStateItem$Builder) ((PietSharedStateItemProto$PietSharedStateItem) this.shareState_).toBuilder();
                                }
                                this.shareState_ = codedInputStream.readMessage(PietSharedStateItemProto$PietSharedStateItem.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                                // Merge the read item into the one that was already present.
                                if (builder != null) {
                                    PietSharedStateItemProto$PietSharedStateItem item = (PietSharedStateItemProto$PietSharedStateItem) this.shareState_;
                                    builder.copyOnWrite();
                                    builder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, item);
                                    this.shareState_ = builder.buildPartial();
                                }
                                // The case is set only after the read succeeds, so a failed read
                                // leaves the earlier case and value in place.
                                this.shareStateCase_ = 2;
                                continue;
                            } else if (parseUnknownField(readTag, codedInputStream)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()));
                    }
                }
                break;
            case 3:
                return null;
            case 4:
                return new StreamDataProto$StreamSharedState();
            case 5:
                return new StreamDataProto$StreamSharedState$Builder(null);
            case 6:
                break;
            case 7:
                // Created once under the class lock; PARSER is volatile, which makes the double
                // check valid.
                if (PARSER == null) {
                    synchronized (org.chromium.components.feed.core.proto.libraries.api.internal.StreamDataProto$StreamSharedState.class) {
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

    public PietSharedStateItemProto$PietSharedStateItem getPietSharedStateItem() {
        // Falls back to the item's default instance when no member is set, so callers never get
        // null.
        if (this.shareStateCase_ == 2) {
            return (PietSharedStateItemProto$PietSharedStateItem) this.shareState_;
        }
        return PietSharedStateItemProto$PietSharedStateItem.DEFAULT_INSTANCE;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        // -1 means not yet computed; the first result is cached.
        if (i != -1) {
            return i;
        }
        // For example, a 3-character id with no oneof member gives 1 tag byte + 1 length byte + 3
        // = 5 bytes, plus any unknown fields.
        int computeStringSize = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeStringSize(1, this.contentId_) + 0 : 0;
        if (this.shareStateCase_ == 2) {
            computeStringSize += CodedOutputStream.computeMessageSize(2, (PietSharedStateItemProto$PietSharedStateItem) this.shareState_);
        }
        int serializedSize = this.unknownFields.getSerializedSize() + computeStringSize;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeString(1, this.contentId_);
        }
        // Writes in field-number order, then the unknown fields, matching the getSerializedSize
        // total.
        if (this.shareStateCase_ == 2) {
            codedOutputStream.writeMessage(2, (PietSharedStateItemProto$PietSharedStateItem) this.shareState_);
        }
        this.unknownFields.writeTo(codedOutputStream);
    }
}

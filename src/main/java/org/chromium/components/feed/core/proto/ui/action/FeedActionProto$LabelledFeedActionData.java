/*
 * Holds a protobuf-lite message with two optional fields: a string label in field 1 and a nested
 * FeedActionPayloadProto$FeedActionPayload in field 2. The runtime reaches parsing, merging, the
 * initialization check and the factory requests through dynamicMethod, which chooses an action by
 * the ordinal of the requested method. Parsing and merging write straight into this instance's
 * fields. bitField0_ records which optional fields are present, and both getSerializedSize and
 * writeTo read it, so only present fields reach the wire. getSerializedSize caches its total, and
 * writeTo emits fields in the same order the total was summed.
 */
package org.chromium.components.feed.core.proto.ui.action;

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

public final class FeedActionProto$LabelledFeedActionData
        extends GeneratedMessageLite<FeedActionProto$LabelledFeedActionData, FeedActionProto$LabelledFeedActionData$Builder>
        implements MessageLiteOrBuilder {
    /**
     * Built lazily by the parser branch of dynamicMethod under a class lock. Being volatile means
     * a thread that sees it non-null also sees the fully built parser.
     */
    public static volatile Parser<FeedActionProto$LabelledFeedActionData> PARSER;
    /**
     * Shared empty message returned for default requests and used as the template that parsers and
     * builders copy from; the static block freezes it.
     */
    public static final FeedActionProto$LabelledFeedActionData DEFAULT_INSTANCE = new FeedActionProto$LabelledFeedActionData();
    /**
     * Presence bits: 1 means label_ was set and 2 means feedActionPayload_ was set; a merge ORs in
     * the other message's bits.
     */
    public int bitField0_;
    /**
     * Stays null until field 2 is parsed or merged; read it through getFeedActionPayload to avoid
     * handling null.
     */
    public FeedActionPayloadProto$FeedActionPayload feedActionPayload_;
    /**
     * Cached initialization result: -1 not yet computed, 1 initialized, 0 not initialized.
     */
    public byte memoizedIsInitialized = -1;
    public String label_ = "";

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Never returns null, because an absent payload reads as the payload type's default instance.
     * getSerializedSize and writeTo rely on this getter.
     */
    public FeedActionPayloadProto$FeedActionPayload getFeedActionPayload() {
        FeedActionPayloadProto$FeedActionPayload feedActionPayload = this.feedActionPayload_;
        return feedActionPayload == null ? FeedActionPayloadProto$FeedActionPayload.DEFAULT_INSTANCE : feedActionPayload;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg, Object arg2) {
        switch (method.ordinal()) {
            case 0: {
                // Initialization check; arg tells whether to memoize the result.
                byte b = this.memoizedIsInitialized;
                // A memoized answer short-circuits the check. A non-null return means initialized
                // and null means not initialized.
                if (b == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (b == 0) {
                    return null;
                }
                boolean booleanValue = ((Boolean) arg).booleanValue();
                // Only a present payload can make this message uninitialized; the label is never
                // checked, so a message with just a label, or with nothing set, passes.
                if ((((this.bitField0_ & 2) == 2) ? 1 : 0) != 0 && !getFeedActionPayload().isInitialized()) {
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
                FeedActionProto$LabelledFeedActionData other = (FeedActionProto$LabelledFeedActionData) arg2;
                // The visitor gets each side's presence bit so it can pick the winning label. For
                // example, a merge keeps this label when the other message lacks field 1.
                this.label_ = visitor.visitString((this.bitField0_ & 1) == 1, this.label_, (other.bitField0_ & 1) == 1, other.label_);
                this.feedActionPayload_ = visitor.visitMessage(this.feedActionPayload_, other.feedActionPayload_);
                // Presence bits are combined only for a real merge; other visitors leave
                // bitField0_ unchanged.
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
                        // A tag is the field number shifted left three bits plus the wire type: 10
                        // is field 1 length-delimited, 18 is field 2 length-delimited, and 0 marks
                        // the end of input.
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            if (readTag != 10) {
                                if (readTag != 18) {
                                    // An unrecognized tag is stored as an unknown field so writeTo
                                    // can emit it again; a false return, as for an end-group tag,
                                    // stops the loop.
                                    if (!parseUnknownField(readTag, codedInputStream)) {
                                        done = true;
                                    }
                                } else {
                                    FeedActionPayloadProto$FeedActionPayload$Builder builder;
                                    // If field 2 was already read, its earlier value becomes a
                                    // builder, so a repeated occurrence is merged onto it instead
                                    // of replacing it.
                                    if ((this.bitField0_ & 2) == 2) {
                                        builder = (FeedActionPayloadProto$FeedActionPayload$Builder) this.feedActionPayload_.toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    FeedActionPayloadProto$FeedActionPayload payload = this.feedActionPayload_ = codedInputStream.readMessage(FeedActionPayloadProto$FeedActionPayload.parser(), extensionRegistryLite);
                                    if (builder != null) {
                                        builder.copyOnWrite();
                                        // Fields of the newly read payload are merged over the
                                        // earlier one. buildPartial keeps the result even if it is
                                        // not initialized.
                                        builder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, payload);
                                        this.feedActionPayload_ = (FeedActionPayloadProto$FeedActionPayload) builder.buildPartial();
                                    }
                                    this.bitField0_ |= 2;
                                }
                            } else {
                                String label = codedInputStream.readString();
                                this.bitField0_ |= 1;
                                this.label_ = label;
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
                // The return value is only a non-null marker; the parsed data lives in this
                // instance.
                return DEFAULT_INSTANCE;
            }
            // With no repeated field, there is nothing to freeze when the message is made
            // immutable.
            case 3:
                return null;
            case 4:
                return new FeedActionProto$LabelledFeedActionData();
            case 5:
                return new FeedActionProto$LabelledFeedActionData$Builder(null);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                Parser<FeedActionProto$LabelledFeedActionData> parser = PARSER;
                if (parser == null) {
                    synchronized (FeedActionProto$LabelledFeedActionData.class) {
                        parser = PARSER;
                        if (parser == null) {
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
        int computeStringSize;
        // -1 means the size has not been computed; once computed, the value is reused on every
        // later call.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        if ((this.bitField0_ & 1) == 1) {
            // Worked example: the label "ab" costs computeStringSize(1, "ab") = 1 tag byte + 1
            // length byte + 2 data bytes = 4.
            computeStringSize = CodedOutputStream.computeStringSize(1, this.label_) + 0;
        } else {
            computeStringSize = 0;
        }
        if ((this.bitField0_ & 2) == 2) {
            computeStringSize += CodedOutputStream.computeMessageSize(2, getFeedActionPayload());
        }
        // Unknown fields kept during parsing count toward the size, matching what writeTo emits.
        int serializedSize = computeStringSize + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields are written in field-number order, and only when their presence bit is set,
        // mirroring the sum in getSerializedSize.
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeString(1, this.label_);
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.writeMessage(2, getFeedActionPayload());
        }
        // Unknown fields go out last, so data under unrecognized tags survives a parse-then-write
        // round trip.
        this.unknownFields.writeTo(codedOutputStream);
    }
}

/*
 * Holds one feed action's metadata as a protobuf-lite message and converts it to and from the wire
 * format. The message has an action type enum, an optional element type number and at most one of
 * five payload messages. writeTo and getSerializedSize walk the same fields in ascending
 * field-number order, and the size is cached after the first call. dynamicMethod is the single
 * entry the protobuf runtime calls for initialization checks, field-by-field merging, stream
 * parsing, new instances, builders and the shared parser. The payload is kept as an untyped data_
 * plus a dataCase_ number, so every reader checks dataCase_ before casting data_.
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

public final class FeedActionProto$FeedActionMetadata extends GeneratedMessageLite<FeedActionProto$FeedActionMetadata, FeedActionProto$FeedActionMetadata$Builder> implements MessageLiteOrBuilder {
    /**
     * Presence bits for the plain fields: 1 marks type_ as set and 64 marks elementTypeValue_ as
     * set; these are the only two bits this class tests or sets itself.
     */
    public int bitField0_;
    /**
     * Which payload data_ holds, equal to that payload's field number (2, 3, 4, 6 or 8); 0 means
     * none is set, and data_ is then not read by any accessor here.
     */
    public int dataCase_ = 0;
    /**
     * Current payload object; its concrete class follows from dataCase_, and parsing a payload of
     * another kind replaces it outright.
     */
    public Object data_;
    /**
     * Raw number of the type field; parsing stores only numbers that Type.forNumber recognises,
     * and other numbers go to the unknown fields instead.
     */
    public int type_;
    /**
     * Shared empty message, returned as the default and also used as the non-null "initialized"
     * answer of the initialization check.
     */
    public static final FeedActionProto$FeedActionMetadata DEFAULT_INSTANCE;
    /**
     * Built on first request in dynamicMethod; volatile so the double-checked lock there publishes
     * a fully built parser to other threads.
     */
    public static volatile Parser<FeedActionProto$FeedActionMetadata> PARSER;
    /**
     * Field 9, stored as read with no enum check; only meaningful when hasElementTypeValue is
     * true.
     */
    public int elementTypeValue_;
    /**
     * Cached initialization result: -1 not yet computed, 0 not initialized, 1 initialized.
     */
    public byte memoizedIsInitialized = -1;

    static {
        FeedActionProto$FeedActionMetadata defaultInstance = new FeedActionProto$FeedActionMetadata();
        DEFAULT_INSTANCE = defaultInstance;
        // The shared default is marked immutable before any caller can reach it through
        // DEFAULT_INSTANCE.
        defaultInstance.makeImmutable();
    }

    public boolean hasElementTypeValue() {
        // Presence comes from bit 64, not from the value, so a stored 0 can still count as set and
        // be written.
        return (this.bitField0_ & 64) == 64;
    }

    public FeedActionProto$FeedActionMetadata$Type getType() {
        FeedActionProto$FeedActionMetadata$Type result = FeedActionProto$FeedActionMetadata$Type.forNumber(this.type_);
        // forNumber returns null for a number with no Type constant; that case is reported as
        // UNKNOWN so callers never receive null.
        return result == null ? FeedActionProto$FeedActionMetadata$Type.UNKNOWN : result;
    }

    public FeedActionProto$DismissData getDismissData() {
        // Returns the shared empty DismissData when another payload or none is set, so callers
        // never get null or a wrong-typed cast.
        if (this.dataCase_ == 4) {
            return (FeedActionProto$DismissData) this.data_;
        }
        return FeedActionProto$DismissData.DEFAULT_INSTANCE;
    }

    public FeedActionProto$NotInterestedInData getNotInterestedInData() {
        // Same pattern as getDismissData, keyed on case 6.
        if (this.dataCase_ == 6) {
            return (FeedActionProto$NotInterestedInData) this.data_;
        }
        return FeedActionProto$NotInterestedInData.DEFAULT_INSTANCE;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // At most one of the dataCase_ branches below fires, because dataCase_ holds a single
        // number.
        if ((this.bitField0_ & 1) == 1) {
            output.writeInt32(1, this.type_);
        }
        if (this.dataCase_ == 2) {
            output.writeMessage(2, (FeedActionProto$OpenUrlData) this.data_);
        }
        if (this.dataCase_ == 3) {
            output.writeMessage(3, (FeedActionProto$OpenContextMenuData) this.data_);
        }
        if (this.dataCase_ == 4) {
            output.writeMessage(4, (FeedActionProto$DismissData) this.data_);
        }
        if (this.dataCase_ == 6) {
            output.writeMessage(6, (FeedActionProto$NotInterestedInData) this.data_);
        }
        if (this.dataCase_ == 8) {
            output.writeMessage(8, (FeedActionProto$TooltipData) this.data_);
        }
        if ((this.bitField0_ & 64) == 64) {
            output.writeInt32(9, this.elementTypeValue_);
        }
        // Unknown fields kept from parsing, such as unrecognised type numbers, are written back
        // after the known fields.
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; once cached, the value is returned as is, so a later field
        // change is not reflected in it.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int total;
        int fieldsSize = 0;
        if ((this.bitField0_ & 1) == 1) {
            // computeEnumSize counts the same varint that writeTo emits with writeInt32, so size
            // and output agree.
            fieldsSize = 0 + CodedOutputStream.computeEnumSize(1, this.type_);
        }
        if (this.dataCase_ == 2) {
            fieldsSize += CodedOutputStream.computeMessageSize(2, (FeedActionProto$OpenUrlData) this.data_);
        }
        if (this.dataCase_ == 3) {
            fieldsSize += CodedOutputStream.computeMessageSize(3, (FeedActionProto$OpenContextMenuData) this.data_);
        }
        if (this.dataCase_ == 4) {
            fieldsSize += CodedOutputStream.computeMessageSize(4, (FeedActionProto$DismissData) this.data_);
        }
        if (this.dataCase_ == 6) {
            fieldsSize += CodedOutputStream.computeMessageSize(6, (FeedActionProto$NotInterestedInData) this.data_);
        }
        if (this.dataCase_ == 8) {
            fieldsSize += CodedOutputStream.computeMessageSize(8, (FeedActionProto$TooltipData) this.data_);
        }
        if ((this.bitField0_ & 64) == 64) {
            total = fieldsSize + CodedOutputStream.computeInt32Size(9, this.elementTypeValue_);
        } else {
            total = fieldsSize;
        }
        // Example: only type_ = 3 set, no payload and no unknown fields gives 1 tag byte + 1 value
        // byte = 2.
        int result = total + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = result;
        return result;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        // Ordinal 0 checks initialization, 1 visits/merges, 2 parses a stream, 4 makes a new
        // instance, 5 a new builder and 7 returns the parser; 3 returns null and 6 falls through
        // to return DEFAULT_INSTANCE.
        switch (method.ordinal()) {
            case 0: {
                // Initialization check; arg0 tells whether the result is memoized.
                byte isInitialized = this.memoizedIsInitialized;
                // A non-null return (DEFAULT_INSTANCE) means initialized and null means not, so a
                // cached state answers without inspecting the payload.
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                // Only payloads of cases 3, 4 and 6 are checked; the open-URL and tooltip payloads
                // and the plain fields never make this message uninitialized.
                if (this.dataCase_ == 3 && !((FeedActionProto$OpenContextMenuData) this.data_).isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (this.dataCase_ == 4 && !getDismissData().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (this.dataCase_ != 6 || getNotInterestedInData().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 1;
                    }
                    return DEFAULT_INSTANCE;
                } else {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                }
            }
            case 1: {
                // Visits every field of this message together with the one of arg1.
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                FeedActionProto$FeedActionMetadata other = (FeedActionProto$FeedActionMetadata) arg1;
                // Both presence flags go to the visitor so it can decide per field whether other's
                // value replaces this one.
                this.type_ = visitor.visitInt((this.bitField0_ & 1) == 1, this.type_, (other.bitField0_ & 1) == 1, other.type_);
                this.elementTypeValue_ = visitor.visitInt(hasElementTypeValue(), this.elementTypeValue_, other.hasElementTypeValue(), other.elementTypeValue_);
                FeedActionProto$FeedActionMetadata$DataCase otherCase;
                // Maps the raw case number to the DataCase enum so the next switch can pick the
                // payload kind; an unrecognised number maps to null.
                switch (other.dataCase_) {
                    case 0:
                        otherCase = FeedActionProto$FeedActionMetadata$DataCase.DATA_NOT_SET;
                        break;
                    case 2:
                        otherCase = FeedActionProto$FeedActionMetadata$DataCase.OPEN_URL_DATA;
                        break;
                    case 3:
                        otherCase = FeedActionProto$FeedActionMetadata$DataCase.OPEN_CONTEXT_MENU_DATA;
                        break;
                    case 4:
                        otherCase = FeedActionProto$FeedActionMetadata$DataCase.DISMISS_DATA;
                        break;
                    case 6:
                        otherCase = FeedActionProto$FeedActionMetadata$DataCase.NOT_INTERESTED_IN_DATA;
                        break;
                    case 8:
                        otherCase = FeedActionProto$FeedActionMetadata$DataCase.TOOLTIP_DATA;
                        break;
                    default:
                        otherCase = null;
                        break;
                }
                switch (otherCase) {
                    case OPEN_URL_DATA:
                        // The boolean tells the visitor whether this message already holds the
                        // same payload kind, so the two payloads can be combined rather than one
                        // replacing the other.
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 2, this.data_, other.data_);
                        break;
                    case OPEN_CONTEXT_MENU_DATA:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 3, this.data_, other.data_);
                        break;
                    case DISMISS_DATA:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 4, this.data_, other.data_);
                        break;
                    case NOT_INTERESTED_IN_DATA:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 6, this.data_, other.data_);
                        break;
                    case TOOLTIP_DATA:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 8, this.data_, other.data_);
                        break;
                    case DATA_NOT_SET:
                        visitor.visitOneofNotSet(this.dataCase_ != 0);
                        break;
                }
                // Only a real merge copies other's case and presence bits; example: this holds
                // case 4 and other holds none, so dataCase_ stays 4 and the payload is kept.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    if (other.dataCase_ != 0) {
                        this.dataCase_ = other.dataCase_;
                    }
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                // Reads fields from the stream until its end or a tag that cannot be kept.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags pack field number and wire type as number*8 + type: 8 is field 1
                        // varint, 18 is field 2 length-delimited (2*8+2), 26, 34, 50 and 66 are
                        // fields 3, 4, 6 and 8, and 72 is field 9 varint.
                        int tag = input.readTag();
                        // A tag of 0 marks the end of the input.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            int rawValue = input.readRawVarint32();
                            // An unrecognised type number is kept as unknown varint field 1, so
                            // writeTo emits it again, and bit 1 stays unset.
                            if (FeedActionProto$FeedActionMetadata$Type.forNumber(rawValue) == null) {
                                super.mergeVarintField(1, rawValue);
                            } else {
                                this.bitField0_ |= 1;
                                this.type_ = rawValue;
                            }
                        } else if (tag == 18) {
                            FeedActionProto$OpenUrlData$Builder subBuilder = null;
                            // When the same payload kind is already present, its builder is kept
                            // so the newly read message merges into it; two field-2 entries in one
                            // stream therefore combine instead of the second one winning.
                            if (this.dataCase_ == 2) {
                                subBuilder = (FeedActionProto$OpenUrlData$Builder) ((FeedActionProto$OpenUrlData) this.data_).toBuilder();
                            }
                            this.data_ = input.readMessage(FeedActionProto$OpenUrlData.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                            if (subBuilder != null) {
                                subBuilder.copyOnWrite();
                                subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (FeedActionProto$OpenUrlData) this.data_);
                                this.data_ = subBuilder.buildPartial();
                            }
                            // The case is set after the read, so a different earlier payload is
                            // simply dropped.
                            this.dataCase_ = 2;
                        } else if (tag == 26) {
                            FeedActionProto$OpenContextMenuData$Builder subBuilder = null;
                            if (this.dataCase_ == 3) {
                                subBuilder = (FeedActionProto$OpenContextMenuData$Builder) ((FeedActionProto$OpenContextMenuData) this.data_).toBuilder();
                            }
                            this.data_ = input.readMessage(FeedActionProto$OpenContextMenuData.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                            if (subBuilder != null) {
                                subBuilder.copyOnWrite();
                                subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (FeedActionProto$OpenContextMenuData) this.data_);
                                this.data_ = subBuilder.buildPartial();
                            }
                            this.dataCase_ = 3;
                        } else if (tag == 34) {
                            FeedActionProto$DismissData$Builder subBuilder = null;
                            if (this.dataCase_ == 4) {
                                subBuilder = (FeedActionProto$DismissData$Builder) ((FeedActionProto$DismissData) this.data_).toBuilder();
                            }
                            this.data_ = input.readMessage(FeedActionProto$DismissData.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                            if (subBuilder != null) {
                                subBuilder.copyOnWrite();
                                subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (FeedActionProto$DismissData) this.data_);
                                this.data_ = subBuilder.buildPartial();
                            }
                            this.dataCase_ = 4;
                        } else if (tag == 50) {
                            FeedActionProto$NotInterestedInData$Builder subBuilder = null;
                            if (this.dataCase_ == 6) {
                                subBuilder = (FeedActionProto$NotInterestedInData$Builder) ((FeedActionProto$NotInterestedInData) this.data_).toBuilder();
                            }
                            this.data_ = input.readMessage(FeedActionProto$NotInterestedInData.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                            if (subBuilder != null) {
                                subBuilder.copyOnWrite();
                                subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (FeedActionProto$NotInterestedInData) this.data_);
                                this.data_ = subBuilder.buildPartial();
                            }
                            this.dataCase_ = 6;
                        } else if (tag == 66) {
                            FeedActionProto$TooltipData$Builder subBuilder = null;
                            if (this.dataCase_ == 8) {
                                subBuilder = (FeedActionProto$TooltipData$Builder) ((FeedActionProto$TooltipData) this.data_).toBuilder();
                            }
                            this.data_ = input.readMessage(FeedActionProto$TooltipData.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                            if (subBuilder != null) {
                                subBuilder.copyOnWrite();
                                subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (FeedActionProto$TooltipData) this.data_);
                                this.data_ = subBuilder.buildPartial();
                            }
                            this.dataCase_ = 8;
                        } else if (tag == 72) {
                            // Any varint is accepted for field 9, unlike field 1, which is checked
                            // against Type.
                            this.bitField0_ |= 64;
                            this.elementTypeValue_ = input.readRawVarint32();
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures leave as unchecked exceptions; an IOException is first
                        // wrapped as InvalidProtocolBufferException so the cause always has that
                        // type.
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
                // A fresh mutable instance, separate from the shared default.
                return new FeedActionProto$FeedActionMetadata();
            case 5:
                // The builder starts from DEFAULT_INSTANCE; its argument is not used, so null is
                // passed.
                return new FeedActionProto$FeedActionMetadata$Builder((FeedActionProto$1) null);
            case 6:
                break;
            case 7:
                // The unsynchronised check skips the lock once PARSER is set, and the second check
                // inside stops two threads each building a parser.
                if (PARSER == null) {
                    synchronized (FeedActionProto$FeedActionMetadata.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Ordinals outside 0 to 7 are not supported.
                throw new UnsupportedOperationException();
        }
        // Reached after parsing (ordinal 2) and for ordinal 6.
        return DEFAULT_INSTANCE;
    }
}

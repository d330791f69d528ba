/*
 * Holds a visibility state message: an optional bound-visibility reference as field 1 and a
 * default visibility number as field 2, each with a presence bit in bitField0_. dynamicMethod
 * handles the runtime's operations: initialization check, visitor merge, stream parsing, and
 * creation of instances, builders and the parser. getSerializedSize and writeTo encode the set
 * fields in field order, followed by unknown fields. A field 2 value that the visibility enum does
 * not know is kept among the unknown fields instead of being stored.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ElementsProto$VisibilityState extends GeneratedMessageLite<ElementsProto$VisibilityState, ElementsProto$VisibilityState$Builder> implements MessageLiteOrBuilder {
    public static final ElementsProto$VisibilityState DEFAULT_INSTANCE;
    public static volatile Parser<ElementsProto$VisibilityState> PARSER;
    /**
     * Bit 1 marks field 1 present and bit 2 marks field 2 present. Serialization writes only
     * fields whose bit is set.
     */
    public int bitField0_;
    /**
     * Starts at 1, the number of VISIBLE, so an unset field reads as visible. It is written only
     * when bit 2 is set.
     */
    public int defaultVisibility_ = 1;
    public BindingRefsProto$VisibilityBindingRef overridingBoundVisibility_;

    static {
        ElementsProto$VisibilityState defaultInstance = new ElementsProto$VisibilityState();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object arg, Object arg2) {
        switch (methodToInvoke.ordinal()) {
            // No nested check applies here, so the message always reports as initialized.
            case 0:
                return DEFAULT_INSTANCE;
            // Visitor pass: visitInt receives each side's presence flag along with its value.
            // During a merge the presence bits are ORed, so a field set in either message stays
            // set.
            case 1:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg;
                ElementsProto$VisibilityState other = (ElementsProto$VisibilityState) arg2;
                this.overridingBoundVisibility_ = (BindingRefsProto$VisibilityBindingRef) visitor.visitMessage(this.overridingBoundVisibility_, other.overridingBoundVisibility_);
                this.defaultVisibility_ = visitor.visitInt((this.bitField0_ & 2) == 2, this.defaultVisibility_, (other.bitField0_ & 2) == 2, other.defaultVisibility_);
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case 2:
                CodedInputStream codedInputStream = (CodedInputStream) arg;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg2;
                boolean done = false;
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            // Tag 10 is field 1 with length-delimited encoding. A second
                            // occurrence is merged into the first through a builder rather than
                            // replacing it.
                            if (readTag == 10) {
                                GeneratedMessageLite$Builder builder = null;
                                if ((this.bitField0_ & 1) == 1) {
                                    builder = (BindingRefsProto$VisibilityBindingRef$Builder) this.overridingBoundVisibility_.toBuilder();
                                }
                                this.overridingBoundVisibility_ = (BindingRefsProto$VisibilityBindingRef) codedInputStream.readMessage(BindingRefsProto$VisibilityBindingRef.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                                if (builder != null) {
                                    builder.copyOnWrite();
                                    builder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, this.overridingBoundVisibility_);
                                    this.overridingBoundVisibility_ = (BindingRefsProto$VisibilityBindingRef) builder.buildPartial();
                                }
                                this.bitField0_ |= 1;
                                continue;
                            } else if (readTag != 16) {
                                if (parseUnknownField(readTag, codedInputStream)) {
                                    continue;
                                }
                            } else {
                                // Unknown enum numbers are kept. For example, 7 gives null from
                                // forNumber, so it is stored as an unknown varint for field 2 and
                                // leaves defaultVisibility_ and bit 2 unchanged. The value 3 is
                                // accepted and sets both.
                                int readRawVarint32 = codedInputStream.readRawVarint32();
                                if (ElementsProto$Visibility.forNumber(readRawVarint32) == null) {
                                    super.mergeVarintField(2, readRawVarint32);
                                } else {
                                    this.bitField0_ |= 2;
                                    this.defaultVisibility_ = readRawVarint32;
                                }
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                return DEFAULT_INSTANCE;
            // Returns null without touching this instance.
            case 3:
                return null;
            case 4:
                return new ElementsProto$VisibilityState();
            case 5:
                return new ElementsProto$VisibilityState$Builder(null);
            // Leaves the switch so the method returns DEFAULT_INSTANCE.
            case 6:
                break;
            case 7:
                // Double-checked locking: the second null test inside the lock stops two threads
                // from each creating a parser.
                if (PARSER == null) {
                    synchronized (ElementsProto$VisibilityState.class) {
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

    public BindingRefsProto$VisibilityBindingRef getOverridingBoundVisibility() {
        // Never returns null: an unset reference reads as the shared empty default.
        BindingRefsProto$VisibilityBindingRef overridingBoundVisibility = this.overridingBoundVisibility_;
        return overridingBoundVisibility == null ? BindingRefsProto$VisibilityBindingRef.DEFAULT_INSTANCE : overridingBoundVisibility;
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed yet. Later calls return the stored total.
        int cachedSize = this.memoizedSerializedSize;
        if (cachedSize != -1) {
            return cachedSize;
        }
        int size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.computeMessageSize(1, getOverridingBoundVisibility());
        }
        if ((this.bitField0_ & 2) == 2) {
            // The enum size is counted here while writeTo writes the value as int32. Both use the
            // same varint encoding, so the total matches the written bytes.
            size += CodedOutputStream.computeEnumSize(2, this.defaultVisibility_);
        }
        int serializedSize = size + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields are written in ascending field number, then the unknown fields, which include any
        // unrecognized visibility numbers kept during parsing.
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeMessage(1, getOverridingBoundVisibility());
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.writeInt32(2, this.defaultVisibility_);
        }
        this.unknownFields.writeTo(codedOutputStream);
    }

    /**
     * Returns the shared parser that dynamicMethod creates lazily.
     */
    public static Parser<ElementsProto$VisibilityState> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

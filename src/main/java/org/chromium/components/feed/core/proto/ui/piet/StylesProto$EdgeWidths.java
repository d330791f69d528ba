/*
 * Holds a protobuf-lite message of four optional unsigned edge widths (top, bottom, start and end,
 * field numbers 1 to 4) and implements its binary encoding. Each field's presence is one bit in
 * bitField0_, which writeTo, getSerializedSize, the merge case and parsing all read. The runtime
 * calls dynamicMethod for parsing, merging, builders and the parser, and each of these starts from
 * the immutable DEFAULT_INSTANCE made in the static block.
 */
package org.chromium.components.feed.core.proto.ui.piet;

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

public final class StylesProto$EdgeWidths extends GeneratedMessageLite<StylesProto$EdgeWidths, StylesProto$EdgeWidths$Builder> implements MessageLiteOrBuilder {
    public static final StylesProto$EdgeWidths DEFAULT_INSTANCE;
    public static volatile Parser<StylesProto$EdgeWidths> PARSER;
    /**
     * Presence bits: 1 top, 2 bottom, 4 start, 8 end.
     */
    public int bitField0_;
    /**
     * The widths are written and read as unsigned 32-bit varints but held in a Java int, so a
     * value above 2147483647 reads as negative here.
     */
    public int top_;
    public int bottom_;
    public int start_;
    public int end_;

    public boolean hasStart() {
        return (this.bitField0_ & 4) == 4;
    }

    public boolean hasEnd() {
        return (this.bitField0_ & 8) == 8;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            // A field is written only when its bit is set, so a width explicitly set to zero is
            // still written.
            output.writeUInt32(1, this.top_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeUInt32(2, this.bottom_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeUInt32(3, this.start_);
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeUInt32(4, this.end_);
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size is not yet computed; after the first call the cached size is returned
        // even if the fields change later.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.bitField0_ & 1) == 1) {
            // Each field costs a one-byte tag plus its varint length: a top of 16 adds 2 bytes and
            // a top of 300 adds 3.
            size2 = 0 + CodedOutputStream.computeUInt32Size(1, this.top_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size2 += CodedOutputStream.computeUInt32Size(2, this.bottom_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size2 += CodedOutputStream.computeUInt32Size(3, this.start_);
        }
        if ((this.bitField0_ & 8) == 8) {
            size2 += CodedOutputStream.computeUInt32Size(4, this.end_);
        }
        int size3 = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    public static Parser<StylesProto$EdgeWidths> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            // The message has no sub-messages, so the initialization check always reports
            // initialized.
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                StylesProto$EdgeWidths otherMessage = (StylesProto$EdgeWidths) arg1;
                // Merge case: each visitInt call gets the presence and value of both messages;
                // presence bits are combined only for the merge visitor, so a width set in either
                // message stays set.
                this.top_ = visitor.visitInt((this.bitField0_ & 1) == 1, this.top_, (otherMessage.bitField0_ & 1) == 1, otherMessage.top_);
                this.bottom_ = visitor.visitInt((this.bitField0_ & 2) == 2, this.bottom_, (otherMessage.bitField0_ & 2) == 2, otherMessage.bottom_);
                this.start_ = visitor.visitInt(hasStart(), this.start_, otherMessage.hasStart(), otherMessage.start_);
                this.end_ = visitor.visitInt(hasEnd(), this.end_, otherMessage.hasEnd(), otherMessage.end_);
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= otherMessage.bitField0_;
                }
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags 8, 16, 24 and 32 are fields 1 to 4 as varints ((field << 3) | 0);
                        // tag 0 ends the input, and any other tag is kept as an unknown field.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.bitField0_ |= 1;
                            this.top_ = input.readRawVarint32();
                        } else if (tag == 16) {
                            this.bitField0_ |= 2;
                            this.bottom_ = input.readRawVarint32();
                        } else if (tag == 24) {
                            this.bitField0_ |= 4;
                            this.start_ = input.readRawVarint32();
                        } else if (tag != 32) {
                            // A false return from parseUnknownField ends parsing as if the input
                            // had ended.
                            if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } else {
                            this.bitField0_ |= 8;
                            this.end_ = input.readRawVarint32();
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors escape as RuntimeException; IOExceptions are first rewrapped as
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()));
                    }
                }
                // The parsed values stay on this instance; the returned default instance carries
                // none of them.
                return DEFAULT_INSTANCE;
            }
            case 3:
                return null;
            case 4:
                return new StylesProto$EdgeWidths();
            case 5:
                return new StylesProto$EdgeWidths$Builder(null);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // The parser is built lazily, and the check is repeated under the class lock so
                // concurrent first callers share one parser.
                if (PARSER == null) {
                    synchronized (StylesProto$EdgeWidths.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        // The default instance is frozen at once, because parser(), the builders and the
        // new-builder case all start from it.
        StylesProto$EdgeWidths defaultInstance = new StylesProto$EdgeWidths();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }
}

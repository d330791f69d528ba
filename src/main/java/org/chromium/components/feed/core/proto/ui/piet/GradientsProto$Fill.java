/*
 * Holds a fill that is either a single fixed 32-bit color or a linear gradient message, modeled as
 * a oneof so at most one is set. fillType_ stores a boxed Integer or a LinearGradient and
 * fillTypeCase_ records which, so every cast in this class relies on the two staying in step.
 * dynamicMethod implements merging, stream parsing, instance and builder creation and the shared
 * parser, while getSerializedSize and writeTo emit only the active case. parser() gives callers
 * the lazily built parser.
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

public final class GradientsProto$Fill extends GeneratedMessageLite<GradientsProto$Fill, GradientsProto$Fill$Builder> implements MessageLiteOrBuilder {
    public static final GradientsProto$Fill DEFAULT_INSTANCE = new GradientsProto$Fill();
    public static volatile Parser<GradientsProto$Fill> PARSER;
    public int bitField0_;
    /**
     * Boxed Integer when fillTypeCase_ is 1, LinearGradient when it is 2, unused when it is 0.
     */
    public Object fillType_;
    /**
     * 0 means unset, 1 color, 2 linear gradient; getFillTypeCase maps these numbers to the case
     * enum.
     */
    public int fillTypeCase_ = 0;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * getParserForType reaches the parser case of dynamicMethod, so all callers share one lazily
     * created PARSER.
     */
    public static Parser<GradientsProto$Fill> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        boolean done = false;
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                GradientsProto$Fill other = (GradientsProto$Fill) arg1;
                // The branches pair ordinal 0 with case value 1 (color), ordinal 1 with 2
                // (gradient) and ordinal 2 with the unset case, so they depend on that order of
                // the case enum's constants.
                int ordinal = other.getFillTypeCase().ordinal();
                if (ordinal == 0) {
                    // Each oneof visit is told whether this message already holds the same case,
                    // so the visitor can combine like values rather than treat this side as empty.
                    this.fillType_ = visitor.visitOneofInt(this.fillTypeCase_ == 1, this.fillType_, other.fillType_);
                } else if (ordinal == 1) {
                    this.fillType_ = visitor.visitOneofMessage(this.fillTypeCase_ == 2, this.fillType_, other.fillType_);
                } else if (ordinal == 2) {
                    visitor.visitOneofNotSet(this.fillTypeCase_ != 0);
                }
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    // The case is adopted after the visit: if other has no fill, this message
                    // keeps its own case and value; if this holds a color and other a gradient,
                    // the gradient branch stored other's value and the case becomes 2.
                    int otherCase = other.fillTypeCase_;
                    if (otherCase != 0) {
                        this.fillTypeCase_ = otherCase;
                    }
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case 2:
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 13) {
                            // Tag 13 is field 1 as fixed32, (1 << 3) | 5 = 13; reading a color
                            // switches the case to 1 and drops any gradient read earlier.
                            this.fillTypeCase_ = 1;
                            this.fillType_ = Integer.valueOf(codedInputStream.readRawLittleEndian32());
                        } else if (readTag == 18) {
                            // Merge into an already present gradient instead of replacing it.
                            GradientsProto$LinearGradient$Builder builder = null;
                            // Tag 18 is field 2, length-delimited: (2 << 3) | 2 = 18. When the
                            // current case is the color, builder stays null and the parsed
                            // gradient simply replaces it.
                            if (this.fillTypeCase_ == 2) {
                                builder = ((GradientsProto$LinearGradient) this.fillType_).toBuilder();
                            }
                            // The new gradient is parsed on its own first, then merged over a
                            // builder of the old one, so its set fields win and its stops are
                            // added to the old ones.
                            this.fillType_ = codedInputStream.readMessage(GradientsProto$LinearGradient.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                            if (builder != null) {
                                builder.mergeFrom((GradientsProto$LinearGradient) this.fillType_);
                                this.fillType_ = builder.buildPartial();
                            }
                            // The case is set only once fillType_ holds a LinearGradient, keeping
                            // the pair consistent for the casts elsewhere.
                            this.fillTypeCase_ = 2;
                        } else if (!parseUnknownField(readTag, codedInputStream)) {
                            // parseUnknownField declined the tag, so parsing stops; accepted
                            // unknown tags are re-emitted by writeTo.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors are rethrown unchecked because dynamicMethod declares no checked
                        // exceptions; a plain IOException becomes an
                        // InvalidProtocolBufferException first.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            case 3:
                // Nothing is frozen here; the message has no list fields.
                return null;
            case 4:
                return new GradientsProto$Fill();
            case 5:
                return new GradientsProto$Fill$Builder(null);
            case 6:
                break;
            case 7:
                // Double-checked locking on the volatile PARSER ensures only one parser is
                // published.
                Parser<GradientsProto$Fill> parser = PARSER;
                if (parser == null) {
                    synchronized (GradientsProto$Fill.class) {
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
        return DEFAULT_INSTANCE;
    }

    /**
     * Maps the stored number to the case enum; any value other than 0, 1 or 2 yields null.
     */
    public GradientsProto$Fill$FillTypeCase getFillTypeCase() {
        int fillTypeCase = this.fillTypeCase_;
        if (fillTypeCase == 0) {
            return GradientsProto$Fill$FillTypeCase.FILLTYPE_NOT_SET;
        }
        if (fillTypeCase == 1) {
            return GradientsProto$Fill$FillTypeCase.COLOR;
        }
        if (fillTypeCase != 2) {
            return null;
        }
        return GradientsProto$Fill$FillTypeCase.LINEAR_GRADIENT;
    }

    @Override // com.google.protobuf.MessageLite
    public int getSerializedSize() {
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        // A color costs 5 bytes, tag plus four data bytes; a gradient costs its tag, a varint
        // length and its own size, so a 10-byte gradient adds 1 + 1 + 10 = 12; an unset fill adds
        // only unknown fields.
        int size = this.fillTypeCase_ == 1 ? 0 + CodedOutputStream.computeFixed32Size(1, ((Integer) this.fillType_).intValue()) : 0;
        if (this.fillTypeCase_ == 2) {
            size += CodedOutputStream.computeMessageSize(2, (GradientsProto$LinearGradient) this.fillType_);
        }
        int serializedSize = size + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override // com.google.protobuf.MessageLite
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // At most one of the two branches runs, since fillTypeCase_ holds a single value.
        if (this.fillTypeCase_ == 1) {
            codedOutputStream.writeFixed32(1, ((Integer) this.fillType_).intValue());
        }
        if (this.fillTypeCase_ == 2) {
            codedOutputStream.writeMessage(2, (GradientsProto$LinearGradient) this.fillType_);
        }
        this.unknownFields.writeTo(codedOutputStream);
    }
}

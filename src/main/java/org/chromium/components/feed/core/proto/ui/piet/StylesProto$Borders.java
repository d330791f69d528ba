/*
 * Describes borders as a protobuf-lite message with extension support: a shared bitmask, color and
 * width, plus optional per-edge StylesProto$Border messages for top, bottom, start and end. As in
 * StylesProto$Border, every generic operation runs through dynamicMethod keyed by the method
 * ordinal; nested borders are read with that class's parser and checked with its isInitialized.
 * Presence lives in bitField0_, whose bit order differs from field-number order: 1 bitmask, 2
 * color, 4 width, 8 top, 0x10 bottom, 0x20 start, 0x40 end. The edge getters never return null.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$ExtendableMessage;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class StylesProto$Borders
        extends GeneratedMessageLite$ExtendableMessage<
                StylesProto$Borders, StylesProto$Borders$Builder>
        implements MessageLiteOrBuilder {
    /**
     * Created lazily by case 7 of dynamicMethod; volatile so the double-checked locking there
     * hands other threads a fully built parser.
     */
    public static volatile Parser<StylesProto$Borders> PARSER;
    /**
     * Shared empty message, made immutable in the static block and returned by dynamicMethod as
     * its non-null "yes" result.
     */
    public static final StylesProto$Borders DEFAULT_INSTANCE = new StylesProto$Borders();
    /**
     * A value whose bit is clear is neither checked, sized nor written, even if the field itself
     * holds something.
     */
    public int bitField0_;
    /**
     * bitmask_, color_ and width_ are fields 5, 6 and 7; each counts only while its bit is set.
     */
    public int bitmask_;
    /**
     * The nested borders stay null until parsed or merged in, so read them through the getters,
     * which substitute the default instance.
     */
    public StylesProto$Border bottom_;
    public int color_;
    public StylesProto$Border end_;
    public StylesProto$Border start_;
    public StylesProto$Border top_;
    public int width_;
    /**
     * Cached initialization result: -1 not yet computed, 1 initialized, 0 not initialized.
     */
    public byte memoizedIsInitialized = -1;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<StylesProto$Borders> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Returns the shared empty border instead of null, so an unset top and an explicitly empty one
     * look alike here; only bit 8 of bitField0_ tells them apart.
     */
    @Deprecated
    public StylesProto$Border getTop() {
        return top_ == null ? StylesProto$Border.DEFAULT_INSTANCE : top_;
    }

    /**
     * Same null substitution for bottom, whose presence is bit 0x10.
     */
    @Deprecated
    public StylesProto$Border getBottom() {
        return bottom_ == null ? StylesProto$Border.DEFAULT_INSTANCE : bottom_;
    }

    /**
     * Same null substitution for start, whose presence is bit 0x20.
     */
    @Deprecated
    public StylesProto$Border getStart() {
        return start_ == null ? StylesProto$Border.DEFAULT_INSTANCE : start_;
    }

    /**
     * Same null substitution for end, whose presence is bit 0x40.
     */
    @Deprecated
    public StylesProto$Border getEnd() {
        return end_ == null ? StylesProto$Border.DEFAULT_INSTANCE : end_;
    }

    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        // Cases 0 to 2 use arg0 and arg1, the other cases ignore them, and any ordinal outside 0
        // to 7 throws.
        int ordinal = method.ordinal();
        boolean done = false;
        switch (ordinal) {
            case 0:
                {
                    // Initialization check, memoized when arg0 is true.
                    byte isInitialized = memoizedIsInitialized;
                    // A non-null result means initialized and null means not; the default instance
                    // is only a non-null marker.
                    if (isInitialized == 1) return DEFAULT_INSTANCE;
                    if (isInitialized == 0) return null;

                    // When arg0 is false the outcome is not cached, so the next call checks again.
                    boolean shouldMemoize = (Boolean) arg0;
                    // Each nested border is checked only when its bit is set, so an unset edge can
                    // never make this message uninitialized; the first failing edge returns null
                    // at once and later edges are skipped.
                    if ((bitField0_ & 0x00000008) == 0x00000008) {
                        if (!getTop().isInitialized()) {
                            if (shouldMemoize) {
                                memoizedIsInitialized = 0;
                            }
                            return null;
                        }
                    }
                    if ((bitField0_ & 0x00000010) == 0x00000010) {
                        if (!getBottom().isInitialized()) {
                            if (shouldMemoize) {
                                memoizedIsInitialized = 0;
                            }
                            return null;
                        }
                    }
                    if ((bitField0_ & 0x00000020) == 0x00000020) {
                        if (!getStart().isInitialized()) {
                            if (shouldMemoize) {
                                memoizedIsInitialized = 0;
                            }
                            return null;
                        }
                    }
                    if ((bitField0_ & 0x00000040) == 0x00000040) {
                        if (!getEnd().isInitialized()) {
                            if (shouldMemoize) {
                                memoizedIsInitialized = 0;
                            }
                            return null;
                        }
                    }
                    // Extensions are checked last, after each set nested border has passed.
                    if (!extensionsAreInitialized()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (shouldMemoize) memoizedIsInitialized = 1;
                    return DEFAULT_INSTANCE;
                }
            case 1:
                {
                    // Merge the fields of arg1 through the given visitor.
                    GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                    StylesProto$Borders other = (StylesProto$Borders) arg1;
                    // The scalars pass both presence flags to visitInt, as in StylesProto$Border.
                    bitmask_ = visitor.visitInt((bitField0_ & 1) == 1, bitmask_,
                            (other.bitField0_ & 1) == 1, other.bitmask_);
                    color_ = visitor.visitInt((bitField0_ & 2) == 2, color_,
                            (other.bitField0_ & 2) == 2, other.color_);
                    width_ = visitor.visitInt((bitField0_ & 4) == 4, width_,
                            (other.bitField0_ & 4) == 4, other.width_);
                    // Nested borders go to visitMessage as bare references, without presence
                    // flags.
                    top_ = visitor.visitMessage(top_, other.top_);
                    bottom_ = visitor.visitMessage(bottom_, other.bottom_);
                    start_ = visitor.visitMessage(start_, other.start_);
                    end_ = visitor.visitMessage(end_, other.end_);
                    // Only a merge ORs in the other message's bits, covering the nested-border
                    // bits 8 to 0x40 as well as the scalars.
                    if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
            case 2:
                {
                    // Read fields from the stream until the end tag; a repeated message
                    // field is merged into the value already set.
                    CodedInputStream stream = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of input, which ends the loop.
                            int readTag = stream.readTag();
                            if (readTag != 0) {
                                // Field 1 (top), message.
                                if (readTag == 10) {
                                    StylesProto$Border$Builder builder;
                                    if ((bitField0_ & 8) == 8) {
                                        builder = (StylesProto$Border$Builder) top_.toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    // top_ briefly holds only the newly read border; when a
                                    // builder exists, the merged result replaces it below.
                                    StylesProto$Border border = top_ = stream.readMessage(
                                            StylesProto$Border.parser(), extensionRegistry);
                                    if (builder != null) {
                                        // copyOnWrite runs before merging into builder.instance,
                                        // which the builder may still share with a built message.
                                        builder.copyOnWrite();
                                        builder.instance.visit(
                                                GeneratedMessageLite$MergeFromVisitor.INSTANCE,
                                                border);
                                        // buildPartial returns the merged border without an
                                        // initialization check; that check is left to case 0.
                                        top_ = (StylesProto$Border) builder.buildPartial();
                                    }
                                    // The bit is set only after a successful read, so a read that
                                    // throws leaves top's presence as it was.
                                    bitField0_ |= 8;
                                    continue;
                                }
                                // Field 2 (bottom), message.
                                if (readTag == 18) {
                                    StylesProto$Border$Builder builder;
                                    if ((bitField0_ & 0x10) == 16) {
                                        builder = (StylesProto$Border$Builder) bottom_.toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    StylesProto$Border border = bottom_ = stream.readMessage(
                                            StylesProto$Border.parser(), extensionRegistry);
                                    if (builder != null) {
                                        builder.copyOnWrite();
                                        builder.instance.visit(
                                                GeneratedMessageLite$MergeFromVisitor.INSTANCE,
                                                border);
                                        bottom_ = (StylesProto$Border) builder.buildPartial();
                                    }
                                    bitField0_ |= 0x10;
                                    continue;
                                }
                                // Field 3 (start), message.
                                if (readTag == 26) {
                                    StylesProto$Border$Builder builder;
                                    if ((bitField0_ & 0x20) == 32) {
                                        builder = (StylesProto$Border$Builder) start_.toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    StylesProto$Border border = start_ = stream.readMessage(
                                            StylesProto$Border.parser(), extensionRegistry);
                                    if (builder != null) {
                                        builder.copyOnWrite();
                                        builder.instance.visit(
                                                GeneratedMessageLite$MergeFromVisitor.INSTANCE,
                                                border);
                                        start_ = (StylesProto$Border) builder.buildPartial();
                                    }
                                    bitField0_ |= 0x20;
                                    continue;
                                }
                                // Field 4 (end), message.
                                if (readTag == 34) {
                                    StylesProto$Border$Builder builder;
                                    if ((bitField0_ & 0x40) == 64) {
                                        builder = (StylesProto$Border$Builder) end_.toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    StylesProto$Border border = end_ = stream.readMessage(
                                            StylesProto$Border.parser(), extensionRegistry);
                                    if (builder != null) {
                                        builder.copyOnWrite();
                                        builder.instance.visit(
                                                GeneratedMessageLite$MergeFromVisitor.INSTANCE,
                                                border);
                                        end_ = (StylesProto$Border) builder.buildPartial();
                                    }
                                    bitField0_ |= 0x40;
                                    continue;
                                }
                                // Field 5 (bitmask), varint.
                                if (readTag == 40) {
                                    bitField0_ |= 1;
                                    bitmask_ = stream.readRawVarint32();
                                    continue;
                                }
                                // Field 6 (color), fixed32.
                                if (readTag == 53) {
                                    bitField0_ |= 2;
                                    color_ = stream.readRawLittleEndian32();
                                    continue;
                                }
                                // Field 7 (width), varint.
                                if (readTag == 56) {
                                    bitField0_ |= 4;
                                    width_ = stream.readRawVarint32();
                                    continue;
                                }
                                // Any other tag goes to parseUnknownField together with the
                                // registry; a false result stops the loop just as tag 0 does.
                                if (parseUnknownField(
                                        (StylesProto$Borders) getDefaultInstanceForType(), stream,
                                        extensionRegistry, readTag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()));
                        }
                    }
                    break;
                }
            // Returns null and does no work.
            case 3:
                return null;
            // A fresh empty message with no presence bits set.
            case 4:
                return new StylesProto$Borders();
            // The builder ignores its marker argument, so null is passed.
            case 5:
                return new StylesProto$Borders$Builder(null);
            // Leaves the switch and returns the shared default instance.
            case 6:
                break;
            case 7:
                // The unlocked test keeps later calls lock-free; the second test inside the lock
                // stops two threads from each creating a parser.
                if (PARSER == null) {
                    synchronized (StylesProto$Borders.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; any other value is the byte count cached by an earlier call.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Fields are sized in field-number order 1 to 7, whatever their bit order. A top holding
        // only a color costs 7 bytes: one tag byte, one length byte and the 5-byte inner border.
        if ((bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeMessageSize(1, getTop());
        }
        if ((bitField0_ & 0x10) == 16) {
            size += CodedOutputStream.computeMessageSize(2, getBottom());
        }
        if ((bitField0_ & 0x20) == 32) {
            size += CodedOutputStream.computeMessageSize(3, getStart());
        }
        if ((bitField0_ & 0x40) == 64) {
            size += CodedOutputStream.computeMessageSize(4, getEnd());
        }
        if ((bitField0_ & 1) == 1) {
            // A negative bitmask or width costs 10 bytes, since negative int32 values are
            // sign-extended to 64-bit varints.
            size += CodedOutputStream.computeInt32Size(5, bitmask_);
        }
        if ((bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeFixed32Size(6, color_);
        }
        if ((bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeInt32Size(7, width_);
        }
        // Extensions and unknown fields are added last, in the order writeTo emits them.
        size += extensionsSerializedSize();
        return memoizedSerializedSize = unknownFields.getSerializedSize() + size;
    }

    @Override
    public void writeTo(CodedOutputStream stream) throws IOException {
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter writer = newExtensionWriter();
        // Writes in the same field order and under the same bit tests as getSerializedSize, so the
        // bytes written match the cached size; writeMessage puts each nested border's length
        // before its bytes.
        if ((bitField0_ & 8) == 8) {
            stream.writeMessage(1, getTop());
        }
        if ((bitField0_ & 0x10) == 16) {
            stream.writeMessage(2, getBottom());
        }
        if ((bitField0_ & 0x20) == 32) {
            stream.writeMessage(3, getStart());
        }
        if ((bitField0_ & 0x40) == 64) {
            stream.writeMessage(4, getEnd());
        }
        if ((bitField0_ & 1) == 1) {
            stream.writeInt32(5, bitmask_);
        }
        if ((bitField0_ & 2) == 2) {
            stream.writeFixed32(6, color_);
        }
        if ((bitField0_ & 4) == 4) {
            stream.writeInt32(7, width_);
        }
        // Extensions follow the seven known fields, and unknown fields come last.
        writer.writeUntil(536870912, stream);
        unknownFields.writeTo(stream);
    }
}

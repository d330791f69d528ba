/*
 * Holds one border's color and width as a protobuf-lite message with extension support, and
 * carries out each generic operation through dynamicMethod, which switches on the requested
 * method's ordinal. Presence of each field is a bit in bitField0_ (1 for color, 2 for width):
 * parsing sets the bits, a merge ORs them in, and getSerializedSize and writeTo emit only fields
 * whose bit is set. The byte count is cached on the first getSerializedSize call, so fields must
 * not change after that. A shared immutable DEFAULT_INSTANCE backs parser(), the builder and the
 * plain returns of dynamicMethod.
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

public final class StylesProto$Border
        extends GeneratedMessageLite$ExtendableMessage<
                StylesProto$Border, StylesProto$Border$Builder>
        implements MessageLiteOrBuilder {
    /**
     * Created lazily by case 7 of dynamicMethod; volatile so the double-checked locking there
     * hands other threads a fully built parser.
     */
    public static volatile Parser<StylesProto$Border> PARSER;
    /**
     * Shared empty message, made immutable in the static block and also returned by dynamicMethod
     * as its non-null "yes" result.
     */
    public static final StylesProto$Border DEFAULT_INSTANCE = new StylesProto$Border();
    /**
     * A field whose bit is clear is neither sized nor written, even if its value is nonzero.
     */
    public int bitField0_;
    public int color_;
    public int width_;
    /**
     * Cached initialization result: -1 not yet computed, 1 initialized, 0 not initialized.
     */
    public byte memoizedIsInitialized = -1;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * StylesProto$Borders reads each of its nested borders through this parser.
     */
    public static Parser<StylesProto$Border> parser() {
        return DEFAULT_INSTANCE.getParserForType();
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
                    // serves only as a non-null marker.
                    if (isInitialized == 1) return DEFAULT_INSTANCE;
                    if (isInitialized == 0) return null;

                    // When arg0 is false the outcome is not cached, so the cache stays at -1 and
                    // the next call checks again.
                    boolean shouldMemoize = (Boolean) arg0;
                    // A border has no required fields of its own, so only its extensions can make
                    // it uninitialized.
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
                    StylesProto$Border other = (StylesProto$Border) arg1;
                    // visitInt gets both presence flags along with both values, and the visitor
                    // decides from them which value to keep.
                    color_ = visitor.visitInt((bitField0_ & 1) == 1, color_,
                            (other.bitField0_ & 1) == 1, other.color_);
                    width_ = visitor.visitInt((bitField0_ & 2) == 2, width_,
                            (other.bitField0_ & 2) == 2, other.width_);
                    // Only a merge ORs in the other message's bits, so a field set on either side
                    // counts as set afterwards.
                    if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
            case 2:
                {
                    // Read fields from the stream until the end tag.
                    CodedInputStream stream = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of input, which ends the loop.
                            int readTag = stream.readTag();
                            if (readTag != 0) {
                                // Field 1, fixed32.
                                if (readTag == 13) {
                                    bitField0_ |= 1;
                                    color_ = stream.readRawLittleEndian32();
                                    continue;
                                }
                                // Field 2, varint.
                                if (readTag == 16) {
                                    bitField0_ |= 2;
                                    width_ = stream.readRawVarint32();
                                    continue;
                                }
                                // Any other tag goes to parseUnknownField together with the
                                // registry; a false result stops the loop just as tag 0 does.
                                if (parseUnknownField(
                                        (StylesProto$Border) getDefaultInstanceForType(), stream,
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
                return new StylesProto$Border();
            case 5:
                // The builder ignores its marker argument, so null is passed.
                return new StylesProto$Border$Builder(null);
            case 6:
                // Leaves the switch and returns the shared default instance.
                break;
            case 7:
                // The unlocked test keeps later calls lock-free; the second test inside the lock
                // stops two threads from each creating a parser.
                if (PARSER == null) {
                    synchronized (StylesProto$Border.class) {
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
        // Example: color set and width 150 give 5 bytes for field 1 (one tag byte plus four fixed
        // bytes) and 3 for field 2 (one tag byte plus a two-byte varint), 8 before extensions and
        // unknown fields.
        if ((bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeFixed32Size(1, color_);
        }
        if ((bitField0_ & 2) == 2) {
            // A negative width costs 10 bytes here, since negative int32 values are sign-extended
            // to 64-bit varints.
            size += CodedOutputStream.computeInt32Size(2, width_);
        }
        size += extensionsSerializedSize();
        return memoizedSerializedSize = unknownFields.getSerializedSize() + size;
    }

    @Override
    public void writeTo(CodedOutputStream stream) throws IOException {
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter writer = newExtensionWriter();
        if ((bitField0_ & 1) == 1) {
            stream.writeFixed32(1, color_);
        }
        if ((bitField0_ & 2) == 2) {
            stream.writeInt32(2, width_);
        }
        // Extensions follow the known fields and unknown fields come last; this order and the bit
        // tests mirror getSerializedSize, so the bytes written match the cached size.
        writer.writeUntil(536870912, stream);
        unknownFields.writeTo(stream);
    }
}

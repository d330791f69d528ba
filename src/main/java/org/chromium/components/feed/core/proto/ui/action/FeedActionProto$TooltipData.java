/*
 * Holds tooltip data with two optional strings, a feature number and a nested Insets message, and
 * converts it to and from the protobuf wire format. Each field's presence is a bit in bitField0_:
 * 0x1 for the label, 0x2 for the accessibility label, 0x4 for the feature name and 0x8 for the
 * insets. Sizing, writing, merging and parsing all depend on those bits. During parsing, feature
 * numbers are checked through FeedActionProto$TooltipData$FeatureName, so only known values reach
 * featureName_. Nested insets are read with the Insets parser, and if insets are already present
 * the new ones are merged into them rather than replacing them.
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

public final class FeedActionProto$TooltipData extends GeneratedMessageLite<FeedActionProto$TooltipData, FeedActionProto$TooltipData$Builder> implements MessageLiteOrBuilder {
    /**
     * Presence bits for fields 1 to 4; the masks 0x1, 0x2, 0x4 and 0x8 follow field order.
     */
    public int bitField0_;
    public String label_ = "";
    public String accessibilityLabel_ = "";
    /**
     * Holds the raw enum number; parsing stores only numbers that FeatureName.forNumber accepts,
     * which are 0 or 1.
     */
    public int featureName_;
    /**
     * Null until insets are read or merged in; read it through getInsets to avoid handling null.
     */
    public FeedActionProto$Insets insets_;
    public static final FeedActionProto$TooltipData DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new FeedActionProto$TooltipData();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Substitutes the shared default Insets when insets_ is null, so sizing and writing need no
     * null check.
     */
    public FeedActionProto$Insets getInsets() {
        return insets_ == null ? FeedActionProto$Insets.DEFAULT_INSTANCE : insets_;
    }

    @Override
    public int getSerializedSize() {
        // -1 means no size has been cached yet.
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        if ((bitField0_ & 0x1) == 0x1) {
            size += CodedOutputStream.computeStringSize(1, label_);
        }
        if ((bitField0_ & 0x2) == 0x2) {
            size += CodedOutputStream.computeStringSize(2, accessibilityLabel_);
        }
        if ((bitField0_ & 0x4) == 0x4) {
            // The feature number costs a tag byte plus its varint, so a value of 1 adds 2 bytes.
            size += CodedOutputStream.computeEnumSize(3, featureName_);
        }
        if ((bitField0_ & 0x8) == 0x8) {
            // A nested message counts its tag, a length prefix and the Insets' own serialized
            // size.
            size += CodedOutputStream.computeMessageSize(4, getInsets());
        }
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Field order and presence checks mirror getSerializedSize, so the cached size matches the
        // bytes written.
        if ((bitField0_ & 0x1) == 0x1) {
            output.writeString(1, label_);
        }
        if ((bitField0_ & 0x2) == 0x2) {
            output.writeString(2, accessibilityLabel_);
        }
        if ((bitField0_ & 0x4) == 0x4) {
            output.writeInt32(3, featureName_);
        }
        if ((bitField0_ & 0x8) == 0x8) {
            output.writeMessage(4, getInsets());
        }
        // Unknown fields, including any unrecognized feature numbers kept during parsing, are
        // appended after the known fields.
        unknownFields.writeTo(output);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method,
            Object arg0, Object arg1) {
        // Operations are dispatched by the ordinal of the requested method.
        switch (method.ordinal()) {
            case 0: {
                // This branch returns the non-null default instance.
                return DEFAULT_INSTANCE;
            }
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                FeedActionProto$TooltipData other = (FeedActionProto$TooltipData) arg1;
                // The label, accessibility label and feature name are visited with presence flags
                // read straight from each message's bitField0_.
                label_ = visitor.visitString(
                        (bitField0_ & 0x1) == 0x1, label_,
                        (other.bitField0_ & 0x1) == 0x1, other.label_);
                accessibilityLabel_ = visitor.visitString(
                        (bitField0_ & 0x2) == 0x2, accessibilityLabel_,
                        (other.bitField0_ & 0x2) == 0x2, other.accessibilityLabel_);
                featureName_ = visitor.visitInt(
                        (bitField0_ & 0x4) == 0x4, featureName_,
                        (other.bitField0_ & 0x4) == 0x4, other.featureName_);
                // No presence flag is passed for the insets; the visitor works from the two
                // references, either of which may be null.
                insets_ = visitor.visitMessage(insets_, other.insets_);
                // Only a merge ORs in other's bits; other visitors leave presence unchanged.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags pair a field number with a wire type: 10 and 18 are fields 1 and 2
                        // as strings, 24 is field 3 as a varint (3<<3|0), and 34 is field 4 as a
                        // nested message (4<<3|2).
                        int tag = input.readTag();
                        switch (tag) {
                            // Tag 0 marks the end of input.
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unrecognized tags become unknown fields, and a false return
                                // stops parsing.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                String s = input.readString();
                                bitField0_ |= 0x1;
                                label_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readString();
                                bitField0_ |= 0x2;
                                accessibilityLabel_ = s;
                                break;
                            }
                            case 24: {
                                int rawValue = input.readRawVarint32();
                                // A raw value of 5, for example, gives null here and is kept as an
                                // unknown varint for field 3, leaving featureName_ and bit 0x4
                                // untouched; a value of 0 or 1 is stored in the field.
                                FeedActionProto$TooltipData$FeatureName value = FeedActionProto$TooltipData$FeatureName.forNumber(rawValue);
                                if (value == null) {
                                    super.mergeVarintField(3, rawValue);
                                } else {
                                    bitField0_ |= 0x4;
                                    featureName_ = rawValue;
                                }
                                break;
                            }
                            case 34: {
                                FeedActionProto$Insets$Builder subBuilder = null;
                                // When insets are already present, a builder over the old value is
                                // taken before the new one is read, so a repeated field 4 merges
                                // instead of replacing.
                                if (((bitField0_ & 0x8) == 0x8)) {
                                    subBuilder = insets_.toBuilder();
                                }
                                insets_ = input.readMessage(FeedActionProto$Insets.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                                if (subBuilder != null) {
                                    // Merge the newly read insets into the previously set ones.
                                    subBuilder.copyOnWrite();
                                    subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, insets_);
                                    // buildPartial returns the combined message, which then
                                    // replaces the freshly read insets.
                                    insets_ = subBuilder.buildPartial();
                                }
                                // The bit is set on both paths, once insets_ holds its final
                                // value.
                                bitField0_ |= 0x8;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures escape as unchecked exceptions that wrap an
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // An I/O failure is recast as an InvalidProtocolBufferException with the
                        // same message before it is wrapped.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            }
            case 3: {
                // This branch does no per-field work and returns null.
                return null;
            }
            case 4: {
                return new FeedActionProto$TooltipData();
            }
            case 5: {
                // The null fills the constructor's parameter, which is never read.
                return new FeedActionProto$TooltipData$Builder(null);
            }
            case 6: {
                // Leaves the switch so the final return hands back DEFAULT_INSTANCE.
                break;
            }
            case 7: {
                // Double-checked locking on the class creates at most one parser; the volatile
                // field lets the unlocked read see a complete object.
                if (PARSER == null) {
                    synchronized (FeedActionProto$TooltipData.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default:
                // Ordinals outside 0 to 7 are rejected.
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    /**
     * Set lazily in dynamicMethod; it is volatile for the unlocked null check.
     */
    public static volatile Parser<FeedActionProto$TooltipData> PARSER;

}

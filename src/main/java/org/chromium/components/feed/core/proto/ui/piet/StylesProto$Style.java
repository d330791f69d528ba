/*
 * Stores one style message as a lite protocol buffer: scalar, enum and nested-message fields, a
 * repeated list of media-query conditions, two oneofs for width and height, and extension fields.
 * Presence of each optional field is a bit in bitField0_. Each oneof keeps its active field number
 * in widthSpecCase_ or heightSpecCase_ and its value boxed in widthSpec_ or heightSpec_. Parsing,
 * merging, the initialization check and factory requests all arrive through dynamicMethod, keyed
 * by the runtime's method selector. writeTo and getSerializedSize apply the same presence tests in
 * the same field order, so the computed size matches the bytes written.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.AbstractProtobufList;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$ExtendableMessage;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtobufArrayList;

import java.io.IOException;

/**
 * Extends the extendable lite-message base, so extension fields are parsed, checked and written
 * alongside the declared ones; the type pair binds this message to its builder.
 */
public final class StylesProto$Style
        extends GeneratedMessageLite$ExtendableMessage<StylesProto$Style, StylesProto$Style$Builder>
        implements MessageLiteOrBuilder {
    /**
     * Shared empty instance, frozen in the static block. dynamicMethod also returns it as a
     * non-null success marker from the initialization check and from parsing.
     */
    public static final StylesProto$Style DEFAULT_INSTANCE = new StylesProto$Style();
    /**
     * Created lazily on the first parser request in dynamicMethod; volatile so the double-checked
     * lock there hands other threads a fully constructed parser.
     */
    public static volatile Parser<StylesProto$Style> PARSER;
    /**
     * Nested message fields stay null until parsed or merged. Their getters substitute the type's
     * default instance, so callers never get null, but only the presence bit tells an unset field
     * from an empty one.
     */
    public GradientsProto$Fill background_;
    public StylesProto$Borders borders_;
    public StylesProto$Font font_;
    /**
     * Height oneof value, boxed as an Integer. Its meaning depends on heightSpecCase_: a uint32
     * height for case 9, a relative-size enum number for case 24, and nothing when the case is 0.
     */
    public Object heightSpec_;
    public StylesProto$ImageLoadingSettings imageLoadingSettings_;
    public StylesProto$EdgeWidths margins_;
    public StylesProto$EdgeWidths padding_;
    public RoundedCornersProto$RoundedCorners roundedCorners_;
    public ShadowsProto$Shadow shadow_;
    /**
     * Width oneof value, read the same way as heightSpec_: a uint32 width for case 8 or a
     * relative-size enum number for case 23.
     */
    public Object widthSpec_;
    /**
     * One presence bit per optional field: 1 styleId, 2 color, 4 background, 8
     * imageLoadingSettings, 16 font, 32 and 64 the text alignments, 128 margins, 256 borders, 512
     * padding, 16384 minHeight, 32768 maxLines, 65536 roundedCorners, 131072 opacity, 262144
     * shadow, and 524288, 1048576 and 2097152 scale type and the two gravities. The oneofs and the
     * repeated list use no bits.
     */
    public int bitField0_;
    /**
     * Starts as the shared empty immutable list. Parsing swaps in a mutable copy before the first
     * add, and the freeze step in dynamicMethod makes the list immutable again.
     */
    public Internal$ProtobufList<MediaQueriesProto$MediaQueryCondition> conditions_ =
            (Internal$ProtobufList<MediaQueriesProto$MediaQueryCondition>) (Internal$ProtobufList)
                    ProtobufArrayList.EMPTY_LIST;
    public String styleId_ = "";
    /**
     * Value returned while bit 2 is clear. It is serialized as fixed32, so it always takes four
     * bytes whatever its sign.
     */
    public int color_ = -570425344;
    public int gravityHorizontal_;
    public int gravityVertical_;
    /**
     * 0 means no height field is set; parsing sets 9 or 24, and a merge copies a non-zero case
     * from the other message.
     */
    public int heightSpecCase_ = 0;
    public int maxLines_;
    public int minHeight_;
    /**
     * Opacity, scale type and the text alignments start from these initializers rather than zero.
     * They stay unchanged when the input lacks the field, because parsing assigns only the fields
     * it reads.
     */
    public float opacity_ = 1.0f;
    public int scaleType_ = 1;
    public int textAlignmentHorizontal_ = 1;
    public int textAlignmentVertical_ = 1;
    public int widthSpecCase_ = 0;
    /**
     * Tri-state cache of the initialization check: -1 not yet computed, 0 known incomplete, 1
     * known complete.
     */
    public byte memoizedIsInitialized = -1;

    /**
     * Maps the stored case number to the enum: 0 to not set, 8 to WIDTH, 23 to RELATIVE_WIDTH. Any
     * other number yields null.
     */
    public StylesProto$Style$WidthSpecCase getWidthSpecCase() {
        int widthSpecCase = this.widthSpecCase_;
        if (widthSpecCase == 0) {
            return StylesProto$Style$WidthSpecCase.WIDTHSPEC_NOT_SET;
        }
        if (widthSpecCase == 8) {
            return StylesProto$Style$WidthSpecCase.WIDTH;
        }
        if (widthSpecCase != 23) {
            return null;
        }
        return StylesProto$Style$WidthSpecCase.RELATIVE_WIDTH;
    }

    /**
     * Same mapping for height: 0 to not set, 9 to HEIGHT, 24 to RELATIVE_HEIGHT, anything else to
     * null.
     */
    public StylesProto$Style$HeightSpecCase getHeightSpecCase() {
        int heightSpecCase = this.heightSpecCase_;
        if (heightSpecCase == 0) {
            return StylesProto$Style$HeightSpecCase.HEIGHTSPEC_NOT_SET;
        }
        if (heightSpecCase == 9) {
            return StylesProto$Style$HeightSpecCase.HEIGHT;
        }
        if (heightSpecCase != 24) {
            return null;
        }
        return StylesProto$Style$HeightSpecCase.RELATIVE_HEIGHT;
    }

    /**
     * Presence comes from bitField0_, not from comparing styleId_ with its initializer, so a field
     * read from input counts as set even when its value equals the initial one.
     */
    public boolean hasStyleId() {
        return (this.bitField0_ & 1) == 1;
    }

    public boolean hasColor() {
        return (this.bitField0_ & 2) == 2;
    }

    /**
     * No has-method for background is shown; writeTo and getSerializedSize test bit 4 directly
     * before calling this getter.
     */
    public GradientsProto$Fill getBackground() {
        GradientsProto$Fill background = this.background_;
        return background == null ? GradientsProto$Fill.DEFAULT_INSTANCE : background;
    }

    /**
     * Bit values do not follow field numbers: image loading settings, field 17, uses bit 8, while
     * borders, field 6, uses bit 256.
     */
    public boolean hasImageLoadingSettings() {
        return (this.bitField0_ & 8) == 8;
    }

    public StylesProto$Font getFont() {
        StylesProto$Font font = this.font_;
        return font == null ? StylesProto$Font.DEFAULT_INSTANCE : font;
    }

    public StylesProto$EdgeWidths getMargins() {
        StylesProto$EdgeWidths margins = this.margins_;
        return margins == null ? StylesProto$EdgeWidths.DEFAULT_INSTANCE : margins;
    }

    public boolean hasBorders() {
        return (this.bitField0_ & 256) == 256;
    }

    public StylesProto$Borders getBorders() {
        StylesProto$Borders borders = this.borders_;
        return borders == null ? StylesProto$Borders.DEFAULT_INSTANCE : borders;
    }

    public StylesProto$EdgeWidths getPadding() {
        StylesProto$EdgeWidths padding = this.padding_;
        return padding == null ? StylesProto$EdgeWidths.DEFAULT_INSTANCE : padding;
    }

    public boolean hasMinHeight() {
        return (this.bitField0_ & 16384) == 16384;
    }

    public boolean hasMaxLines() {
        return (this.bitField0_ & 32768) == 32768;
    }

    public boolean hasRoundedCorners() {
        return (this.bitField0_ & 65536) == 65536;
    }

    public RoundedCornersProto$RoundedCorners getRoundedCorners() {
        RoundedCornersProto$RoundedCorners roundedCorners = this.roundedCorners_;
        return roundedCorners == null
                ? RoundedCornersProto$RoundedCorners.DEFAULT_INSTANCE
                : roundedCorners;
    }

    /**
     * While this is false, opacity_ still holds 1.0f from its initializer, and writeTo leaves
     * field 13 out.
     */
    public boolean hasOpacity() {
        return (this.bitField0_ & 131072) == 131072;
    }

    public ShadowsProto$Shadow getShadow() {
        ShadowsProto$Shadow shadow = this.shadow_;
        return shadow == null ? ShadowsProto$Shadow.DEFAULT_INSTANCE : shadow;
    }

    public StylesProto$ImageLoadingSettings getImageLoadingSettings() {
        StylesProto$ImageLoadingSettings imageLoadingSettings = this.imageLoadingSettings_;
        return imageLoadingSettings == null
                ? StylesProto$ImageLoadingSettings.DEFAULT_INSTANCE
                : imageLoadingSettings;
    }

    public boolean hasScaleType() {
        return (this.bitField0_ & 524288) == 524288;
    }

    public boolean hasGravityHorizontal() {
        return (this.bitField0_ & 1048576) == 1048576;
    }

    public boolean hasGravityVertical() {
        return (this.bitField0_ & 2097152) == 2097152;
    }

    /**
     * Bit 32 guards field 21; the vertical alignment pairs bit 64 with field 22.
     */
    public boolean hasTextAlignmentHorizontal() {
        return (this.bitField0_ & 32) == 32;
    }

    public boolean hasTextAlignmentVertical() {
        return (this.bitField0_ & 64) == 64;
    }

    /**
     * Writes the declared fields in ascending field-number order, each behind the same test
     * getSerializedSize uses, then the extensions, then any unknown fields kept from parsing.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter extensionWriter = newExtensionWriter();
        if ((bitField0_ & 1) == 1) {
            output.writeString(1, styleId_);
        }
        if ((bitField0_ & 2) == 2) {
            output.writeFixed32(2, color_);
        }
        if ((bitField0_ & 4) == 4) {
            output.writeMessage(3, getBackground());
        }
        if ((bitField0_ & 16) == 16) {
            output.writeMessage(4, getFont());
        }
        if ((bitField0_ & 128) == 128) {
            output.writeMessage(5, getMargins());
        }
        if ((bitField0_ & 256) == 256) {
            output.writeMessage(6, getBorders());
        }
        if ((bitField0_ & 512) == 512) {
            output.writeMessage(7, getPadding());
        }
        // A oneof value is written only when its case number matches, so at most one of fields 8
        // and 23 appears. The boxed Integer is unboxed for the write.
        if (widthSpecCase_ == 8) {
            output.writeUInt32(8, (Integer) widthSpec_);
        }
        if (heightSpecCase_ == 9) {
            output.writeUInt32(9, (Integer) heightSpec_);
        }
        if ((bitField0_ & 16384) == 16384) {
            output.writeUInt32(10, minHeight_);
        }
        if ((bitField0_ & 32768) == 32768) {
            output.writeUInt32(11, maxLines_);
        }
        if ((bitField0_ & 65536) == 65536) {
            output.writeMessage(12, getRoundedCorners());
        }
        if ((bitField0_ & 131072) == 131072) {
            output.writeFloat(13, opacity_);
        }
        if ((bitField0_ & 262144) == 262144) {
            output.writeMessage(14, getShadow());
        }
        // The repeated conditions have no presence bit. Each element becomes its own field-16
        // record, so an empty list writes nothing.
        for (int i = 0; i < conditions_.size(); i++) {
            output.writeMessage(16, conditions_.get(i));
        }
        if ((bitField0_ & 8) == 8) {
            output.writeMessage(17, getImageLoadingSettings());
        }
        if ((bitField0_ & 524288) == 524288) {
            output.writeInt32(18, scaleType_);
        }
        if ((bitField0_ & 1048576) == 1048576) {
            output.writeInt32(19, gravityHorizontal_);
        }
        if ((bitField0_ & 2097152) == 2097152) {
            output.writeInt32(20, gravityVertical_);
        }
        if ((bitField0_ & 32) == 32) {
            output.writeInt32(21, textAlignmentHorizontal_);
        }
        if ((bitField0_ & 64) == 64) {
            output.writeInt32(22, textAlignmentVertical_);
        }
        if (widthSpecCase_ == 23) {
            output.writeInt32(23, (Integer) widthSpec_);
        }
        if (heightSpecCase_ == 24) {
            output.writeInt32(24, (Integer) heightSpec_);
        }
        // Writes every extension whose field number is below 536870912, which is 2 to the 29th,
        // one past the largest legal protobuf field number, so all extensions are written here.
        extensionWriter.writeUntil(536870912, output);
        // Unknown fields, including enum values that parsing did not recognize, go out last, so a
        // parse-then-write round trip keeps them.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks an uncomputed size; any other value is the cached sum. This class never resets
        // the cache, so the cached size holds only while the message does not change after the
        // first call.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeStringSize(1, styleId_);
        }
        if ((bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeFixed32Size(2, color_);
        }
        if ((bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeMessageSize(3, getBackground());
        }
        if ((bitField0_ & 16) == 16) {
            size += CodedOutputStream.computeMessageSize(4, getFont());
        }
        if ((bitField0_ & 128) == 128) {
            size += CodedOutputStream.computeMessageSize(5, getMargins());
        }
        if ((bitField0_ & 256) == 256) {
            size += CodedOutputStream.computeMessageSize(6, getBorders());
        }
        if ((bitField0_ & 512) == 512) {
            size += CodedOutputStream.computeMessageSize(7, getPadding());
        }
        // Follows writeTo's oneof rule: only the active case adds bytes. For example, case 8
        // holding 300 costs one tag byte plus two varint bytes.
        if (widthSpecCase_ == 8) {
            size += CodedOutputStream.computeUInt32Size(8, (Integer) widthSpec_);
        }
        if (heightSpecCase_ == 9) {
            size += CodedOutputStream.computeUInt32Size(9, (Integer) heightSpec_);
        }
        if ((bitField0_ & 16384) == 16384) {
            size += CodedOutputStream.computeUInt32Size(10, minHeight_);
        }
        if ((bitField0_ & 32768) == 32768) {
            size += CodedOutputStream.computeUInt32Size(11, maxLines_);
        }
        if ((bitField0_ & 65536) == 65536) {
            size += CodedOutputStream.computeMessageSize(12, getRoundedCorners());
        }
        if ((bitField0_ & 131072) == 131072) {
            size += CodedOutputStream.computeFloatSize(13, opacity_);
        }
        if ((bitField0_ & 262144) == 262144) {
            size += CodedOutputStream.computeMessageSize(14, getShadow());
        }
        // Each list element adds its own tag and length prefix, so the list's cost grows with its
        // size and is zero when it is empty.
        for (int i = 0; i < conditions_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(16, conditions_.get(i));
        }
        if ((bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeMessageSize(17, getImageLoadingSettings());
        }
        if ((bitField0_ & 524288) == 524288) {
            // computeEnumSize gives the same varint length as the writeInt32 calls in writeTo. For
            // example, scale type 1 takes two bytes for the field-18 tag (18*8 = 144, which needs
            // two varint bytes) plus one value byte.
            size += CodedOutputStream.computeEnumSize(18, scaleType_);
        }
        if ((bitField0_ & 1048576) == 1048576) {
            size += CodedOutputStream.computeEnumSize(19, gravityHorizontal_);
        }
        if ((bitField0_ & 2097152) == 2097152) {
            size += CodedOutputStream.computeEnumSize(20, gravityVertical_);
        }
        if ((bitField0_ & 32) == 32) {
            size += CodedOutputStream.computeEnumSize(21, textAlignmentHorizontal_);
        }
        if ((bitField0_ & 64) == 64) {
            size += CodedOutputStream.computeEnumSize(22, textAlignmentVertical_);
        }
        if (widthSpecCase_ == 23) {
            size += CodedOutputStream.computeEnumSize(23, (Integer) widthSpec_);
        }
        if (heightSpecCase_ == 24) {
            size += CodedOutputStream.computeEnumSize(24, (Integer) heightSpec_);
        }
        // Extensions and unknown fields are counted last, matching the end of writeTo.
        size += extensionsSerializedSize();
        size += unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        // Dispatches on the ordinal of the runtime's method selector; each case serves one request
        // from the generated-message base.
        switch (method.ordinal()) {
            case 0: {
                // Initialization check; a non-null result means initialized.
                byte isInitialized = this.memoizedIsInitialized;
                // A cached 1 or 0 answers at once; only the uncomputed state runs the checks
                // below.
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                // arg0 says whether the result may be cached. When it is false, the checks run on
                // every call and memoizedIsInitialized stays -1.
                boolean shouldMemoize = (Boolean) arg0;
                // Only image loading settings, borders and rounded corners are checked, and each
                // only when its presence bit is set, so an absent one passes. The first failure
                // returns null.
                if (hasImageLoadingSettings() && !getImageLoadingSettings().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                }
                if (hasBorders() && !getBorders().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                }
                if (hasRoundedCorners() && !getRoundedCorners().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                }
                // Extension values must pass their own checks too; a failure here is cached the
                // same way as a nested-message failure.
                if (!extensionsAreInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                }
                if (shouldMemoize) {
                    this.memoizedIsInitialized = 1;
                }
                return DEFAULT_INSTANCE;
            }
            case 1: {
                // Visits each field against another message of the same type, and the visitor
                // passed decides the effect. Scalar and string visits get both presence flags so
                // the visitor can pick whose value wins; message visits get references that may be
                // null.
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                StylesProto$Style other = (StylesProto$Style) arg1;
                styleId_ = visitor.visitString(hasStyleId(), styleId_, other.hasStyleId(), other.styleId_);
                // The list visit hands both lists to the visitor; with the merge visitor, the
                // other message's conditions are combined into this one's.
                conditions_ = visitor.visitList(conditions_, other.conditions_);
                color_ = visitor.visitInt(hasColor(), color_, other.hasColor(), other.color_);
                background_ = visitor.visitMessage(background_, other.background_);
                imageLoadingSettings_ =
                        visitor.visitMessage(imageLoadingSettings_, other.imageLoadingSettings_);
                font_ = visitor.visitMessage(font_, other.font_);
                textAlignmentHorizontal_ = visitor.visitInt(hasTextAlignmentHorizontal(),
                        textAlignmentHorizontal_, other.hasTextAlignmentHorizontal(),
                        other.textAlignmentHorizontal_);
                textAlignmentVertical_ = visitor.visitInt(hasTextAlignmentVertical(),
                        textAlignmentVertical_, other.hasTextAlignmentVertical(),
                        other.textAlignmentVertical_);
                margins_ = visitor.visitMessage(margins_, other.margins_);
                borders_ = visitor.visitMessage(borders_, other.borders_);
                padding_ = visitor.visitMessage(padding_, other.padding_);
                minHeight_ = visitor.visitInt(hasMinHeight(), minHeight_, other.hasMinHeight(),
                        other.minHeight_);
                maxLines_ = visitor.visitInt(hasMaxLines(), maxLines_, other.hasMaxLines(),
                        other.maxLines_);
                roundedCorners_ = visitor.visitMessage(roundedCorners_, other.roundedCorners_);
                opacity_ = visitor.visitFloat(hasOpacity(), opacity_, other.hasOpacity(), other.opacity_);
                shadow_ = visitor.visitMessage(shadow_, other.shadow_);
                scaleType_ = visitor.visitInt(hasScaleType(), scaleType_, other.hasScaleType(),
                        other.scaleType_);
                gravityHorizontal_ = visitor.visitInt(hasGravityHorizontal(), gravityHorizontal_,
                        other.hasGravityHorizontal(), other.gravityHorizontal_);
                gravityVertical_ = visitor.visitInt(hasGravityVertical(), gravityVertical_,
                        other.hasGravityVertical(), other.gravityVertical_);
                // The other message's active case picks the branch. visitOneofInt learns whether
                // this message already holds the same case, and the not-set branch only reports
                // whether this side is set.
                switch (other.getWidthSpecCase()) {
                    case WIDTH:
                        widthSpec_ = visitor.visitOneofInt(widthSpecCase_ == 8, widthSpec_,
                                other.widthSpec_);
                        break;
                    case RELATIVE_WIDTH:
                        widthSpec_ = visitor.visitOneofInt(widthSpecCase_ == 23, widthSpec_,
                                other.widthSpec_);
                        break;
                    case WIDTHSPEC_NOT_SET:
                        visitor.visitOneofNotSet(widthSpecCase_ != 0);
                        break;
                    default:
                        break;
                }
                switch (other.getHeightSpecCase()) {
                    case HEIGHT:
                        heightSpec_ = visitor.visitOneofInt(heightSpecCase_ == 9, heightSpec_,
                                other.heightSpec_);
                        break;
                    case RELATIVE_HEIGHT:
                        heightSpec_ = visitor.visitOneofInt(heightSpecCase_ == 24, heightSpec_,
                                other.heightSpec_);
                        break;
                    case HEIGHTSPEC_NOT_SET:
                        visitor.visitOneofNotSet(heightSpecCase_ != 0);
                        break;
                    default:
                        break;
                }
                // Case numbers and presence bits are copied only for the merge visitor, and only
                // where the other side is set. For example, bits 1|2 = 3 here and 4 there give 7.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    if (other.widthSpecCase_ != 0) {
                        widthSpecCase_ = other.widthSpecCase_;
                    }
                    if (other.heightSpecCase_ != 0) {
                        heightSpecCase_ = other.heightSpecCase_;
                    }
                    bitField0_ |= other.bitField0_;
                }
                // Returns this message, which the visit updated in place.
                return this;
            }
            // Reads tags until tag 0 or until parseUnknownField stops the loop. A tag is the field
            // number times 8 plus the wire type: styleId, field 1 length-delimited, is 1*8+2 = 10;
            // color, field 2 fixed32, is 2*8+5 = 21.
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                String styleId = input.readString();
                                bitField0_ |= 1;
                                styleId_ = styleId;
                                break;
                            }
                            case 21:
                                bitField0_ |= 2;
                                color_ = input.readFixed32();
                                break;
                            case 26: {
                                GradientsProto$Fill$Builder subBuilder = null;
                                // When background was already read, a later occurrence merges into
                                // the earlier one instead of replacing it. The builder must be
                                // taken before readMessage overwrites background_.
                                if ((bitField0_ & 4) == 4) {
                                    subBuilder = (GradientsProto$Fill$Builder) background_.toBuilder();
                                }
                                background_ = input.readMessage(GradientsProto$Fill.parser(),
                                        extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(background_);
                                    background_ = (GradientsProto$Fill) subBuilder.buildPartial();
                                }
                                // If readMessage throws, neither background_ nor the bit changes,
                                // because both are assigned only after a successful read.
                                bitField0_ |= 4;
                                break;
                            }
                            case 34: {
                                StylesProto$Font$Builder subBuilder = null;
                                if ((bitField0_ & 16) == 16) {
                                    subBuilder = (StylesProto$Font$Builder) font_.toBuilder();
                                }
                                font_ = input.readMessage(StylesProto$Font.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(font_);
                                    font_ = (StylesProto$Font) subBuilder.buildPartial();
                                }
                                bitField0_ |= 16;
                                break;
                            }
                            case 42: {
                                StylesProto$EdgeWidths$Builder subBuilder = null;
                                if ((bitField0_ & 128) == 128) {
                                    subBuilder = (StylesProto$EdgeWidths$Builder) margins_.toBuilder();
                                }
                                margins_ = input.readMessage(StylesProto$EdgeWidths.parser(),
                                        extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(margins_);
                                    margins_ = (StylesProto$EdgeWidths) subBuilder.buildPartial();
                                }
                                bitField0_ |= 128;
                                break;
                            }
                            case 50: {
                                StylesProto$Borders$Builder subBuilder = null;
                                if ((bitField0_ & 256) == 256) {
                                    subBuilder = (StylesProto$Borders$Builder) borders_.toBuilder();
                                }
                                borders_ = input.readMessage(StylesProto$Borders.parser(),
                                        extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(borders_);
                                    borders_ = (StylesProto$Borders) subBuilder.buildPartial();
                                }
                                bitField0_ |= 256;
                                break;
                            }
                            case 58: {
                                StylesProto$EdgeWidths$Builder subBuilder = null;
                                if ((bitField0_ & 512) == 512) {
                                    subBuilder = (StylesProto$EdgeWidths$Builder) padding_.toBuilder();
                                }
                                padding_ = input.readMessage(StylesProto$EdgeWidths.parser(),
                                        extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(padding_);
                                    padding_ = (StylesProto$EdgeWidths) subBuilder.buildPartial();
                                }
                                bitField0_ |= 512;
                                break;
                            }
                            // Field 8 switches the width oneof to case 8 and replaces any earlier
                            // width value, including a relative width; the last one in the input
                            // wins.
                            case 64:
                                widthSpecCase_ = 8;
                                widthSpec_ = input.readUInt32();
                                break;
                            case 72:
                                heightSpecCase_ = 9;
                                heightSpec_ = input.readUInt32();
                                break;
                            // Tag 80 is field 10 as a varint (10*8+0). The value is read as uint32
                            // and stored in a signed int, so values above the int maximum come
                            // back negative.
                            case 80:
                                bitField0_ |= 16384;
                                minHeight_ = input.readUInt32();
                                break;
                            case 88:
                                bitField0_ |= 32768;
                                maxLines_ = input.readUInt32();
                                break;
                            case 98: {
                                RoundedCornersProto$RoundedCorners$Builder subBuilder = null;
                                if ((bitField0_ & 65536) == 65536) {
                                    subBuilder = (RoundedCornersProto$RoundedCorners$Builder)
                                            roundedCorners_.toBuilder();
                                }
                                roundedCorners_ = input.readMessage(
                                        RoundedCornersProto$RoundedCorners.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(roundedCorners_);
                                    roundedCorners_ =
                                            (RoundedCornersProto$RoundedCorners) subBuilder.buildPartial();
                                }
                                bitField0_ |= 65536;
                                break;
                            }
                            // Tag 109 is field 13 with wire type 5 (13*8+5), a four-byte float.
                            case 109:
                                bitField0_ |= 131072;
                                opacity_ = input.readFloat();
                                break;
                            case 114: {
                                ShadowsProto$Shadow$Builder subBuilder = null;
                                if ((bitField0_ & 262144) == 262144) {
                                    subBuilder = (ShadowsProto$Shadow$Builder) shadow_.toBuilder();
                                }
                                shadow_ = input.readMessage(ShadowsProto$Shadow.parser(),
                                        extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(shadow_);
                                    shadow_ = (ShadowsProto$Shadow) subBuilder.buildPartial();
                                }
                                bitField0_ |= 262144;
                                break;
                            }
                            // Tag 130 is field 16 length-delimited (16*8+2). The list is copied to
                            // a mutable one first, because the initial shared empty list and any
                            // frozen list cannot take an add.
                            case 130:
                                if (!((AbstractProtobufList) conditions_).isModifiable()) {
                                    conditions_ = GeneratedMessageLite.mutableCopy(conditions_);
                                }
                                conditions_.add(input.readMessage(
                                        MediaQueriesProto$MediaQueryCondition.parser(), extensionRegistry));
                                break;
                            case 138: {
                                StylesProto$ImageLoadingSettings$Builder subBuilder = null;
                                if ((bitField0_ & 8) == 8) {
                                    subBuilder = (StylesProto$ImageLoadingSettings$Builder)
                                            imageLoadingSettings_.toBuilder();
                                }
                                imageLoadingSettings_ = input.readMessage(
                                        StylesProto$ImageLoadingSettings.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(imageLoadingSettings_);
                                    imageLoadingSettings_ =
                                            (StylesProto$ImageLoadingSettings) subBuilder.buildPartial();
                                }
                                bitField0_ |= 8;
                                break;
                            }
                            // Numbers the scale-type enum does not know are not stored in
                            // scaleType_. They are kept as unknown varint field 18, so they are
                            // written back out unchanged, and bit 524288 stays clear.
                            case 144: {
                                int value = input.readEnum();
                                if (ImagesProto$Image$ScaleType.forNumber(value) == null) {
                                    super.mergeVarintField(18, value);
                                } else {
                                    bitField0_ |= 524288;
                                    scaleType_ = value;
                                }
                                break;
                            }
                            case 152: {
                                int value = input.readEnum();
                                if (StylesProto$GravityHorizontal.forNumber(value) == null) {
                                    super.mergeVarintField(19, value);
                                } else {
                                    bitField0_ |= 1048576;
                                    gravityHorizontal_ = value;
                                }
                                break;
                            }
                            case 160: {
                                int value = input.readEnum();
                                if (StylesProto$GravityVertical.forNumber(value) == null) {
                                    super.mergeVarintField(20, value);
                                } else {
                                    bitField0_ |= 2097152;
                                    gravityVertical_ = value;
                                }
                                break;
                            }
                            case 168: {
                                int value = input.readEnum();
                                if (StylesProto$TextAlignmentHorizontal.forNumber(value) == null) {
                                    super.mergeVarintField(21, value);
                                } else {
                                    bitField0_ |= 32;
                                    textAlignmentHorizontal_ = value;
                                }
                                break;
                            }
                            case 176: {
                                int value = input.readEnum();
                                if (StylesProto$TextAlignmentVertical.forNumber(value) == null) {
                                    super.mergeVarintField(22, value);
                                } else {
                                    bitField0_ |= 64;
                                    textAlignmentVertical_ = value;
                                }
                                break;
                            }
                            // Relative width accepts only known relative-size numbers. An unknown
                            // one goes to the unknown fields and leaves the current width case and
                            // value untouched.
                            case 184: {
                                int value = input.readEnum();
                                if (StylesProto$RelativeSize.forNumber(value) == null) {
                                    super.mergeVarintField(23, value);
                                } else {
                                    widthSpecCase_ = 23;
                                    widthSpec_ = value;
                                }
                                break;
                            }
                            case 192: {
                                int value = input.readEnum();
                                if (StylesProto$RelativeSize.forNumber(value) == null) {
                                    super.mergeVarintField(24, value);
                                } else {
                                    heightSpecCase_ = 24;
                                    heightSpec_ = value;
                                }
                                break;
                            }
                            // Other tags, extension fields among them, go to parseUnknownField
                            // with the registry. A false result stops the loop here, just as tag 0
                            // does.
                            default:
                                if (!parseUnknownField((StylesProto$Style) getDefaultInstanceForType(),
                                        input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                // The return value is only a success marker; the parsed data lives in this
                // instance.
                return DEFAULT_INSTANCE;
            }
            // Freezes the repeated list, so the list cannot change through this message
            // afterwards; nothing else in this class is frozen here.
            case 3:
                ((AbstractProtobufList) conditions_).makeImmutable();
                return null;
            // A fresh instance with every field at its initializer, which parsing and builders
            // fill in.
            case 4:
                return new StylesProto$Style();
            case 5:
                return new StylesProto$Style$Builder(null);
            case 6:
                return DEFAULT_INSTANCE;
            // Double-checked locking: the first, unlocked test skips the lock once the parser
            // exists, and the second test inside the lock stops two threads from each creating
            // one.
            case 7:
                if (PARSER == null) {
                    synchronized (StylesProto$Style.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            // Any selector not handled above is rejected.
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        // Freezes the shared default instance when the class loads, before any code can obtain it
        // through DEFAULT_INSTANCE.
        DEFAULT_INSTANCE.makeImmutable();
    }
}

/*
 * Holds a protobuf-lite style message with four optional fields (a fixed32 color, a background
 * fill message, image-loading settings and a scale-type enum) and implements its binary encoding.
 * Each field's presence is one bit in bitField0_, and writeTo, getSerializedSize, merging and
 * parsing all read the same bits, so a field is emitted only when its bit is set. The protobuf
 * runtime drives parsing, merging, builder creation and parser lookup through dynamicMethod, which
 * switches on the requested operation's ordinal. One immutable DEFAULT_INSTANCE, built in the
 * static initializer, backs the getters, builders and parser.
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

public final class StylesProto$BoundStyle extends GeneratedMessageLite<StylesProto$BoundStyle, StylesProto$BoundStyle$Builder> implements MessageLiteOrBuilder {
    public static final StylesProto$BoundStyle DEFAULT_INSTANCE;
    public static volatile Parser<StylesProto$BoundStyle> PARSER;
    /**
     * Presence bits for the optional fields: 1 color, 2 background, 4 imageLoadingSettings, 8
     * scaleType; a field whose bit is clear is never written.
     */
    public int bitField0_;
    public int color_;
    public GradientsProto$Fill background_;
    public StylesProto$ImageLoadingSettings imageLoadingSettings_;
    public int scaleType_;
    /**
     * Cached initialization result: -1 not yet checked, 0 known uninitialized, 1 known
     * initialized; it is set only when the caller of the initialization case asks to memoize.
     */
    public byte memoizedIsInitialized = -1;

    public boolean hasColor() {
        return (this.bitField0_ & 1) == 1;
    }

    public GradientsProto$Fill getBackground() {
        GradientsProto$Fill gradientsProto$Fill = this.background_;
        // Falls back to the shared default fill so callers never get null, even when the
        // background bit is clear.
        return gradientsProto$Fill == null ? GradientsProto$Fill.DEFAULT_INSTANCE : gradientsProto$Fill;
    }

    public StylesProto$ImageLoadingSettings getImageLoadingSettings() {
        StylesProto$ImageLoadingSettings stylesProto$ImageLoadingSettings = this.imageLoadingSettings_;
        return stylesProto$ImageLoadingSettings == null ? StylesProto$ImageLoadingSettings.DEFAULT_INSTANCE : stylesProto$ImageLoadingSettings;
    }

    public boolean hasScaleType() {
        return (this.bitField0_ & 8) == 8;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in field-number order; no field 3 is written here, so the numbers
        // jump from 2 to 4.
        if ((this.bitField0_ & 1) == 1) {
            output.writeFixed32(1, this.color_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeMessage(2, getBackground());
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeMessage(4, getImageLoadingSettings());
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeInt32(5, this.scaleType_);
        }
        // Unrecognized fields kept during parsing, including unknown scale-type numbers, are
        // re-emitted after the known ones.
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; once stored, the value is returned as is, so a later
        // field change would leave a stale size.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.bitField0_ & 1) == 1) {
            // A fixed32 field always costs a one-byte tag plus four bytes, so color adds 5
            // whatever its value.
            size2 = 0 + CodedOutputStream.computeFixed32Size(1, this.color_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size2 += CodedOutputStream.computeMessageSize(2, getBackground());
        }
        if ((this.bitField0_ & 4) == 4) {
            size2 += CodedOutputStream.computeMessageSize(4, getImageLoadingSettings());
        }
        if ((this.bitField0_ & 8) == 8) {
            // Enum size is the tag plus the varint length of the number; for example, scaleType 2
            // adds 1 + 1 = 2 bytes.
            size2 += CodedOutputStream.computeEnumSize(5, this.scaleType_);
        }
        int size3 = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    public static Parser<StylesProto$BoundStyle> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        // Each case serves one runtime operation identified by its ordinal; any other ordinal
        // throws.
        switch (method.ordinal()) {
            case 0: {
                // Initialization case: returning DEFAULT_INSTANCE means initialized and null means
                // not; only imageLoadingSettings, when present, can make this message
                // uninitialized.
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                if ((this.bitField0_ & 4) == 4 && !getImageLoadingSettings().isInitialized()) {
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
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                StylesProto$BoundStyle otherMessage = (StylesProto$BoundStyle) arg1;
                // Merge case: each visit call gets the presence and value of both messages;
                // presence bits are OR'd only for the merge visitor, so after a merge a field
                // counts as set if either message had it.
                this.color_ = visitor.visitInt(hasColor(), this.color_, otherMessage.hasColor(), otherMessage.color_);
                this.background_ = visitor.visitMessage(this.background_, otherMessage.background_);
                this.imageLoadingSettings_ = visitor.visitMessage(this.imageLoadingSettings_, otherMessage.imageLoadingSettings_);
                this.scaleType_ = visitor.visitInt(hasScaleType(), this.scaleType_, otherMessage.hasScaleType(), otherMessage.scaleType_);
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= otherMessage.bitField0_;
                }
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag packs field number and wire type as (field << 3) | type; tag 0
                        // means the input has ended.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 13) {
                            this.bitField0_ |= 1;
                            this.color_ = input.readRawLittleEndian32();
                        } else if (tag == 18) {
                            // Tag 18 is field 2, length-delimited. If a background was already
                            // read, the new one is merged into a builder of the old, so a repeated
                            // field combines sub-fields and later values win.
                            GradientsProto$Fill$Builder subBuilder = null;
                            if ((this.bitField0_ & 2) == 2) {
                                subBuilder = (GradientsProto$Fill$Builder) this.background_.toBuilder();
                            }
                            this.background_ = input.readMessage(GradientsProto$Fill.parser(), extensionRegistryLite);
                            if (subBuilder != null) {
                                // Merge the newly read message into the existing one.
                                subBuilder.copyOnWrite();
                                subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, this.background_);
                                this.background_ = (GradientsProto$Fill) subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 2;
                        } else if (tag != 34) {
                            if (tag == 40) {
                                // Tag 40 is field 5 as a varint. A number that forNumber does not
                                // recognize is stored as an unknown field with the scale-type bit
                                // left clear, so hasScaleType stays false.
                                int rawValue = input.readRawVarint32();
                                if (ImagesProto$Image$ScaleType.forNumber(rawValue) == null) {
                                    super.mergeVarintField(5, rawValue);
                                } else {
                                    this.bitField0_ |= 8;
                                    this.scaleType_ = rawValue;
                                }
                            } else if (!parseUnknownField(tag, input)) {
                                // A false return from parseUnknownField stops the loop just as the
                                // end of input does.
                                done = true;
                            }
                        } else {
                            // Uses the same merge-on-repeat handling as the background field, with
                            // the settings parser taken from its default instance.
                            StylesProto$ImageLoadingSettings$Builder subBuilder2 = null;
                            if ((this.bitField0_ & 4) == 4) {
                                subBuilder2 = (StylesProto$ImageLoadingSettings$Builder) this.imageLoadingSettings_.toBuilder();
                            }
                            this.imageLoadingSettings_ = input.readMessage(StylesProto$ImageLoadingSettings.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                            if (subBuilder2 != null) {
                                subBuilder2.copyOnWrite();
                                subBuilder2.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, this.imageLoadingSettings_);
                                this.imageLoadingSettings_ = (StylesProto$ImageLoadingSettings) subBuilder2.buildPartial();
                            }
                            this.bitField0_ |= 4;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors escape as RuntimeException; I/O errors are first rewrapped
                        // as InvalidProtocolBufferException carrying the same message.
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()));
                    }
                }
                // The parsed values are stored on this instance; the returned default instance
                // carries none of them.
                return DEFAULT_INSTANCE;
            }
            case 3:
                return null;
            // Cases 4 and 5 return a fresh empty message and a builder seeded from the default
            // instance.
            case 4:
                return new StylesProto$BoundStyle();
            case 5:
                return new StylesProto$BoundStyle$Builder(null);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // The parser is created lazily; the second check under the class lock keeps
                // concurrent first callers from each building one, and the volatile field makes
                // the stored parser visible to other threads.
                if (PARSER == null) {
                    synchronized (StylesProto$BoundStyle.class) {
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
        // The default instance is frozen right after creation, because getters, the parser and
        // builders all start from it.
        StylesProto$BoundStyle defaultInstance = new StylesProto$BoundStyle();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }
}

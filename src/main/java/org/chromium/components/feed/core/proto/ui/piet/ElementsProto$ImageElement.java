/*
 * Holds an image element as a protocol buffer lite message with three parts: an optional
 * style-reference stack in field 1, and a one-of content that is either an image binding reference
 * (field 2) or an inline image (field 3), plus extensions and unknown fields. Parsing, merging
 * with another message, initialization checks and factory requests all enter through
 * dynamicMethod, keyed by the ordinal of the requested operation. writeTo and getSerializedSize
 * emit and measure the same parts in the same order. contentCase_ and content_ must always change
 * together, because every reader casts content_ according to contentCase_.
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

public final class ElementsProto$ImageElement extends GeneratedMessageLite$ExtendableMessage<ElementsProto$ImageElement, ElementsProto$ImageElement$Builder> implements MessageLiteOrBuilder {
    /**
     * Shared empty message. It is frozen in the static block below, serves as the template for
     * PARSER and for new builders, and is returned by the default-instance request.
     */
    public static final ElementsProto$ImageElement DEFAULT_INSTANCE = new ElementsProto$ImageElement();
    /**
     * Created on the first parser request in dynamicMethod case 7. It is volatile so a thread that
     * reads it non-null sees a fully built parser.
     */
    public static volatile Parser<ElementsProto$ImageElement> PARSER;
    /**
     * Presence bits. Only value 4 is used here, and it marks styleReferences_ as set, so a stack
     * that was parsed or merged is written out even when it is empty.
     */
    public int bitField0_;
    /**
     * Says which one-of member content_ holds: 0 for none, 2 for an ImageBindingRef, 3 for an
     * Image. These match the field numbers.
     */
    public int contentCase_ = 0;
    public Object content_;
    public StylesProto$StyleIdsStack styleReferences_;
    /**
     * -1 means not yet computed, 0 means known uninitialized, 1 means known initialized.
     */
    public byte memoizedIsInitialized = -1;

    static {
        // Freezes the shared default so that a parse or merge cannot mutate it.
        ElementsProto$ImageElement.DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Goes through the default instance to dynamicMethod case 7, so every caller gets the same
     * single parser.
     */
    public static Parser<ElementsProto$ImageElement> parser() {
        return ElementsProto$ImageElement.DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object param, Object param2) {
        // Dispatches on the operation ordinal. 0 is the initialization check, 1 visits or merges
        // another message, 2 merges from a stream, 3 has nothing to freeze, 4 makes a new
        // instance, 5 a new builder, 6 returns the default instance, and 7 returns the parser.
        switch (method.ordinal()) {
            case 0:
                // Initialization check; the result is memoized when the argument is true.
                byte memoized = this.memoizedIsInitialized;
                // A cached answer wins. A non-null DEFAULT_INSTANCE means initialized and null
                // means not.
                if (memoized == 1) {
                    return ElementsProto$ImageElement.DEFAULT_INSTANCE;
                }
                if (memoized == 0) {
                    return null;
                }
                // Only an inline image is checked for required fields; a binding reference in case
                // 2 is accepted without a check. A failure is cached only when param is Boolean
                // true.
                if (this.contentCase_ == 3 && !((ImagesProto$Image) this.content_).isInitialized()) {
                    if (((Boolean) param).booleanValue()) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (!((this.bitField0_ & 4) == 4) || getStyleReferences().isInitialized()) {
                    if (!extensionsAreInitialized()) {
                        if (((Boolean) param).booleanValue()) {
                            this.memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (((Boolean) param).booleanValue()) {
                        this.memoizedIsInitialized = 1;
                    }
                    return ElementsProto$ImageElement.DEFAULT_INSTANCE;
                } else {
                    if (((Boolean) param).booleanValue()) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                }
            case 1:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) param;
                ElementsProto$ImageElement other = (ElementsProto$ImageElement) param2;
                // The style stack is visited first. The one-of is then handled according to the
                // other message's case, not this one's.
                this.styleReferences_ = visitor.visitMessage(this.styleReferences_, other.styleReferences_);
                switch (other.getContentCase()) {
                    case IMAGE_BINDING:
                        // The flag tells the visitor whether this message already holds the same
                        // member, so it can combine the two values instead of only replacing.
                        this.content_ = visitor.visitOneofMessage(this.contentCase_ == 2, this.content_, other.content_);
                        break;
                    case IMAGE:
                        this.content_ = visitor.visitOneofMessage(this.contentCase_ == 3, this.content_, other.content_);
                        break;
                    case CONTENT_NOT_SET:
                        visitor.visitOneofNotSet(this.contentCase_ != 0);
                        break;
                }
                // Only a merge copies the case and the presence bits. An unset case in other
                // leaves this one alone. bitField0_ is ORed, so presence is never cleared: 4 | 0
                // stays 4.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    if (other.contentCase_ != 0) {
                        this.contentCase_ = other.contentCase_;
                    }
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case 2:
                CodedInputStream input = (CodedInputStream) param;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) param2;
                boolean done = false;
                while (!done) {
                    try {
                        // Each tag is the field number shifted left 3, ORed with wire type 2
                        // (length-delimited). Field 1 gives 10, field 2 gives 18, field 3 gives
                        // 26, and 0 marks the end of input.
                        int readTag = input.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 10) {
                            StylesProto$StyleIdsStack$Builder builder = null;
                            // A repeated field 1 is merged into the stack already held. The old
                            // value goes into a builder, the newly read stack is merged on top,
                            // and the combined result is stored.
                            if ((this.bitField0_ & 4) == 4) {
                                builder = (StylesProto$StyleIdsStack$Builder) this.styleReferences_.toBuilder();
                            }
                            this.styleReferences_ = input.readMessage(StylesProto$StyleIdsStack.parser(), registry);
                            if (builder != null) {
                                builder.copyOnWrite();
                                builder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, this.styleReferences_);
                                this.styleReferences_ = (StylesProto$StyleIdsStack) builder.buildPartial();
                            }
                            this.bitField0_ |= 4;
                        } else if (readTag == 18) {
                            BindingRefsProto$ImageBindingRef$Builder builder2 = null;
                            // The merge happens only if the one-of already holds a binding. If it
                            // held an image instead, that image is dropped and the case switches
                            // to 2.
                            if (this.contentCase_ == 2) {
                                builder2 = (BindingRefsProto$ImageBindingRef$Builder) ((BindingRefsProto$ImageBindingRef) this.content_).toBuilder();
                            }
                            this.content_ = input.readMessage(BindingRefsProto$ImageBindingRef.DEFAULT_INSTANCE.getParserForType(), registry);
                            if (builder2 != null) {
                                builder2.copyOnWrite();
                                builder2.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (BindingRefsProto$ImageBindingRef) this.content_);
                                this.content_ = builder2.buildPartial();
                            }
                            this.contentCase_ = 2;
                        } else if (readTag == 26) {
                            ImagesProto$Image$Builder builder3 = null;
                            // As for field 2, an existing image is merged with the new one only
                            // when the case is already 3; otherwise the one-of is overwritten.
                            if (this.contentCase_ == 3) {
                                builder3 = (ImagesProto$Image$Builder) ((ImagesProto$Image) this.content_).toBuilder();
                            }
                            this.content_ = input.readMessage(ImagesProto$Image.parser(), registry);
                            if (builder3 != null) {
                                builder3.copyOnWrite();
                                builder3.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (ImagesProto$Image) this.content_);
                                this.content_ = builder3.buildPartial();
                            }
                            this.contentCase_ = 3;
                        } else if (!parseUnknownField((ElementsProto$ImageElement) getDefaultInstanceForType(), input, registry, readTag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                // The return value is only a non-null marker; the parsed data now lives in this
                // message.
                return ElementsProto$ImageElement.DEFAULT_INSTANCE;
            case 3:
                return null;
            case 4:
                return new ElementsProto$ImageElement();
            case 5:
                return new ElementsProto$ImageElement$Builder(null);
            case 6:
                return ElementsProto$ImageElement.DEFAULT_INSTANCE;
            case 7:
                // Double-checked locking, so only one parser is created even when the first calls
                // arrive at the same time.
                if (ElementsProto$ImageElement.PARSER == null) {
                    synchronized (ElementsProto$ImageElement.class) {
                        if (ElementsProto$ImageElement.PARSER == null) {
                            ElementsProto$ImageElement.PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(ElementsProto$ImageElement.DEFAULT_INSTANCE);
                        }
                    }
                }
                return ElementsProto$ImageElement.PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Maps the raw contentCase_ to the enum. Any value other than 0, 2 or 3 yields null.
     */
    public ElementsProto$ImageElement$ContentCase getContentCase() {
        switch (this.contentCase_) {
            case 0:
                return ElementsProto$ImageElement$ContentCase.CONTENT_NOT_SET;
            case 2:
                return ElementsProto$ImageElement$ContentCase.IMAGE_BINDING;
            case 3:
                return ElementsProto$ImageElement$ContentCase.IMAGE;
            default:
                return null;
        }
    }

    @Deprecated
    public StylesProto$StyleIdsStack getStyleReferences() {
        // Never returns null: an unset stack reads as the empty default stack.
        StylesProto$StyleIdsStack styleReferences = this.styleReferences_;
        return styleReferences == null ? StylesProto$StyleIdsStack.DEFAULT_INSTANCE : styleReferences;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter newExtensionWriter = newExtensionWriter();
        // Fields are written in field-number order, then extensions, then unknown fields.
        // getSerializedSize must count exactly these same parts.
        if ((this.bitField0_ & 4) == 4) {
            codedOutputStream.writeMessage(1, getStyleReferences());
        }
        if (this.contentCase_ == 2) {
            codedOutputStream.writeMessage(2, (BindingRefsProto$ImageBindingRef) this.content_);
        }
        if (this.contentCase_ == 3) {
            codedOutputStream.writeMessage(3, (ImagesProto$Image) this.content_);
        }
        // 536870912 is one past the largest protobuf field number, so every extension is written.
        newExtensionWriter.writeUntil(536870912, codedOutputStream);
        this.unknownFields.writeTo(codedOutputStream);
    }

    @Override
    public int getSerializedSize() {
        // The size is cached in memoizedSerializedSize after the first call; -1 means not yet
        // computed.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        // For example, a style stack whose body is 5 bytes costs 1 tag byte, plus 1 length byte,
        // plus 5 bytes, which is 7 in all.
        int serializedSize = (this.bitField0_ & 4) == 4 ? 0 + CodedOutputStream.computeMessageSize(1, getStyleReferences()) : 0;
        if (this.contentCase_ == 2) {
            serializedSize += CodedOutputStream.computeMessageSize(2, (BindingRefsProto$ImageBindingRef) this.content_);
        }
        if (this.contentCase_ == 3) {
            serializedSize += CodedOutputStream.computeMessageSize(3, (ImagesProto$Image) this.content_);
        }
        // Extension bytes are added first, then unknown-field bytes, before the total is cached.
        int extensionsSerializedSize = serializedSize + extensionsSerializedSize();
        this.memoizedSerializedSize = this.unknownFields.getSerializedSize() + extensionsSerializedSize;
        return this.memoizedSerializedSize;
    }
}

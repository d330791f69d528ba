/*
 * Holds one text element message: an optional style-reference stack as field 1, plus a one-of
 * content slot that holds at most one of four message kinds as fields 2 to 5. It also carries
 * extensions and unknown fields. The protobuf runtime calls dynamicMethod as the single dispatch
 * point to check initialization, merge, parse, and create instances, builders and the parser.
 * getSerializedSize and writeTo cover the same fields in the same order. contentCase_ and content_
 * are shared state: contentCase_ names the field number whose message content_ holds, and 0 means
 * no content is set.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$ExtendableMessage;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ElementsProto$TextElement extends GeneratedMessageLite$ExtendableMessage<ElementsProto$TextElement, ElementsProto$TextElement$Builder> implements MessageLiteOrBuilder {
    /**
     * Shared empty message, made immutable in the static block below. Several dispatch cases
     * return it as their non-null result, and unset sub-messages fall back to it.
     */
    public static final ElementsProto$TextElement DEFAULT_INSTANCE;
    /**
     * Created lazily the first time dynamicMethod is asked for a parser. It is volatile so the
     * double-checked locking there publishes a fully built parser to other threads.
     */
    public static volatile Parser<ElementsProto$TextElement> PARSER;
    /**
     * Presence bits, of which only the value 16 is used here. It marks that styleReferences_ was
     * read or merged in, and writeTo and getSerializedSize test this bit rather than checking for
     * null.
     */
    public int bitField0_;
    /**
     * Field number of the message stored in content_ (2, 3, 4 or 5), or 0 when no content is set.
     * getContentCase maps any other value to null.
     */
    public int contentCase_ = 0;
    /**
     * The type of the stored message depends on contentCase_, so contentCase_ must be checked
     * before content_ is cast.
     */
    public Object content_;
    /**
     * Cached result of the initialization check: -1 means not yet known, 0 means known incomplete
     * and 1 means known complete.
     */
    public byte memoizedIsInitialized = -1;
    public StylesProto$StyleIdsStack styleReferences_;

    static {
        ElementsProto$TextElement defaultInstance = new ElementsProto$TextElement();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object arg, Object arg2) {
        // The runtime picks the operation by ordinal. Each case below reads its two arguments with
        // the types that operation passes.
        switch (methodToInvoke.ordinal()) {
            // Initialization check. DEFAULT_INSTANCE is the answer for complete and null for
            // incomplete, and the Boolean in arg decides whether the answer is cached in
            // memoizedIsInitialized.
            case 0:
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                boolean booleanValue = ((Boolean) arg).booleanValue();
                // Of the content kinds, only the message stored under field 5 is checked for
                // nested initialization here.
                if ((this.contentCase_ == 5) && !((TextProto$ChunkedText) (this.contentCase_ == 5 ? this.content_ : TextProto$ChunkedText.DEFAULT_INSTANCE)).isInitialized()) {
                    if (booleanValue) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                }
                // The style stack is checked only when its presence bit is set, so an absent stack
                // never makes the message incomplete.
                if ((this.bitField0_ & 16) == 16) {
                    if (!getStyleReferences().isInitialized()) {
                        if (booleanValue) {
                            this.memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                }
                if (!extensionsAreInitialized()) {
                    if (booleanValue) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                }
                if (booleanValue) {
                    this.memoizedIsInitialized = 1;
                }
                return DEFAULT_INSTANCE;
            // Visitor pass over two messages. styleReferences_ goes through visitMessage, and
            // content_ goes through visitOneofMessage with a flag saying whether this message
            // currently holds a particular field number.
            case 1:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg;
                ElementsProto$TextElement other = (ElementsProto$TextElement) arg2;
                this.styleReferences_ = (StylesProto$StyleIdsStack) visitor.visitMessage(this.styleReferences_, other.styleReferences_);
                // The branch is chosen by the ordinal of other's content case. Each branch
                // compares this message's contentCase_ with one field number, and the not-set
                // branch only reports whether this message has content.
                switch (other.getContentCase().ordinal()) {
                    case 0:
                        this.content_ = visitor.visitOneofMessage(this.contentCase_ == 5, this.content_, other.content_);
                        break;
                    case 1:
                        this.content_ = visitor.visitOneofMessage(this.contentCase_ == 4, this.content_, other.content_);
                        break;
                    case 2:
                        this.content_ = visitor.visitOneofMessage(this.contentCase_ == 3, this.content_, other.content_);
                        break;
                    case 3:
                        this.content_ = visitor.visitOneofMessage(this.contentCase_ == 2, this.content_, other.content_);
                        break;
                    case 4:
                        visitor.visitOneofNotSet(this.contentCase_ != 0);
                        break;
                }
                // Bookkeeping is copied only during a merge. Other's content case wins when set:
                // with this at 3 and other at 5, contentCase_ becomes 5, while other at 0 keeps 3.
                // Presence bits are ORed.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    int otherContentCase = other.contentCase_;
                    if (otherContentCase != 0) {
                        this.contentCase_ = otherContentCase;
                    }
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            // Reads fields from a CodedInputStream into this mutable instance until tag 0, which
            // marks end of input. Each tag is field number times 8 plus wire type 2, so tags 10,
            // 18, 26, 34 and 42 are fields 1 to 5.
            case 2:
                CodedInputStream codedInputStream = (CodedInputStream) arg;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg2;
                boolean done = false;
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            // If a stack is already present, the newly read one is merged into a
                            // builder copy of the old one, so repeated occurrences combine rather
                            // than replace.
                            if (readTag == 10) {
                                StylesProto$StyleIdsStack$Builder builder = null;
                                if ((this.bitField0_ & 16) == 16) {
                                    builder = (StylesProto$StyleIdsStack$Builder) this.styleReferences_.toBuilder();
                                }
                                StylesProto$StyleIdsStack stack = (StylesProto$StyleIdsStack) codedInputStream.readMessage(StylesProto$StyleIdsStack.parser(), extensionRegistryLite);
                                this.styleReferences_ = stack;
                                if (builder != null) {
                                    builder.copyOnWrite();
                                    builder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, stack);
                                    this.styleReferences_ = (StylesProto$StyleIdsStack) builder.buildPartial();
                                }
                                this.bitField0_ |= 16;
                                continue;
                            } else if (readTag == 18) {
                                GeneratedMessageLite$Builder builder2 = null;
                                if (this.contentCase_ == 2) {
                                    builder2 = (BindingRefsProto$ParameterizedTextBindingRef$Builder) ((BindingRefsProto$ParameterizedTextBindingRef) this.content_).toBuilder();
                                }
                                this.content_ = codedInputStream.readMessage(BindingRefsProto$ParameterizedTextBindingRef.parser(), extensionRegistryLite);
                                if (builder2 != null) {
                                    builder2.copyOnWrite();
                                    builder2.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (BindingRefsProto$ParameterizedTextBindingRef) this.content_);
                                    this.content_ = (BindingRefsProto$ParameterizedTextBindingRef) builder2.buildPartial();
                                }
                                this.contentCase_ = 2;
                                continue;
                            } else if (readTag == 26) {
                                GeneratedMessageLite$Builder builder3 = null;
                                if (this.contentCase_ == 3) {
                                    builder3 = (TextProto$ParameterizedText$Builder) ((TextProto$ParameterizedText) this.content_).toBuilder();
                                }
                                this.content_ = codedInputStream.readMessage(TextProto$ParameterizedText.parser(), extensionRegistryLite);
                                if (builder3 != null) {
                                    builder3.copyOnWrite();
                                    builder3.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (TextProto$ParameterizedText) this.content_);
                                    this.content_ = (TextProto$ParameterizedText) builder3.buildPartial();
                                }
                                this.contentCase_ = 3;
                                continue;
                            } else if (readTag == 34) {
                                GeneratedMessageLite$Builder builder4 = null;
                                if (this.contentCase_ == 4) {
                                    builder4 = (BindingRefsProto$ChunkedTextBindingRef$Builder) ((BindingRefsProto$ChunkedTextBindingRef) this.content_).toBuilder();
                                }
                                this.content_ = codedInputStream.readMessage(BindingRefsProto$ChunkedTextBindingRef.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                                if (builder4 != null) {
                                    builder4.copyOnWrite();
                                    builder4.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (BindingRefsProto$ChunkedTextBindingRef) this.content_);
                                    this.content_ = (BindingRefsProto$ChunkedTextBindingRef) builder4.buildPartial();
                                }
                                this.contentCase_ = 4;
                                continue;
                            } else if (readTag == 42) {
                                GeneratedMessageLite$Builder builder5 = null;
                                if (this.contentCase_ == 5) {
                                    builder5 = (TextProto$ChunkedText$Builder) ((TextProto$ChunkedText) this.content_).toBuilder();
                                }
                                this.content_ = codedInputStream.readMessage(TextProto$ChunkedText.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                                if (builder5 != null) {
                                    builder5.copyOnWrite();
                                    builder5.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (TextProto$ChunkedText) this.content_);
                                    this.content_ = (TextProto$ChunkedText) builder5.buildPartial();
                                }
                                this.contentCase_ = 5;
                                continue;
                            } else if (parseUnknownField((ElementsProto$TextElement) getDefaultInstanceForType(), codedInputStream, extensionRegistryLite, readTag)) {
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
            // Fresh mutable instance for the runtime to fill.
            case 4:
                return new ElementsProto$TextElement();
            case 5:
                return new ElementsProto$TextElement$Builder(null);
            // Leaves the switch so the method returns DEFAULT_INSTANCE.
            case 6:
                break;
            // Double-checked locking: the second null test inside the lock stops two threads from
            // each creating a parser.
            case 7:
                if (PARSER == null) {
                    synchronized (ElementsProto$TextElement.class) {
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

    /**
     * Maps the raw field number in contentCase_ to the enum. Field number 1, and any value outside
     * 0 and 2 to 5, yields null.
     */
    public ElementsProto$TextElement$ContentCase getContentCase() {
        switch (this.contentCase_) {
            case 0:
                return ElementsProto$TextElement$ContentCase.CONTENT_NOT_SET;
            case 2:
                return ElementsProto$TextElement$ContentCase.PARAMETERIZED_TEXT_BINDING;
            case 3:
                return ElementsProto$TextElement$ContentCase.PARAMETERIZED_TEXT;
            case 4:
                return ElementsProto$TextElement$ContentCase.CHUNKED_TEXT_BINDING;
            case 5:
                return ElementsProto$TextElement$ContentCase.CHUNKED_TEXT;
            default:
                return null;
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed yet. Later calls return the stored total without
        // recounting.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // Counts the same fields writeTo emits. Since contentCase_ holds a single value, at most
        // one of the content branches below adds to the total.
        int computeMessageSize = (this.bitField0_ & 16) == 16 ? 0 + CodedOutputStream.computeMessageSize(1, getStyleReferences()) : 0;
        if (this.contentCase_ == 2) {
            computeMessageSize += CodedOutputStream.computeMessageSize(2, (BindingRefsProto$ParameterizedTextBindingRef) this.content_);
        }
        if (this.contentCase_ == 3) {
            computeMessageSize += CodedOutputStream.computeMessageSize(3, (TextProto$ParameterizedText) this.content_);
        }
        if (this.contentCase_ == 4) {
            computeMessageSize += CodedOutputStream.computeMessageSize(4, (BindingRefsProto$ChunkedTextBindingRef) this.content_);
        }
        if (this.contentCase_ == 5) {
            computeMessageSize += CodedOutputStream.computeMessageSize(5, (TextProto$ChunkedText) this.content_);
        }
        // Extensions and unknown fields kept from parsing are added, so the size matches the bytes
        // writeTo produces.
        int extensionsSerializedSize = computeMessageSize + extensionsSerializedSize();
        int serializedSize = this.unknownFields.getSerializedSize() + extensionsSerializedSize;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Deprecated
    public StylesProto$StyleIdsStack getStyleReferences() {
        StylesProto$StyleIdsStack styleReferences = this.styleReferences_;
        return styleReferences == null ? StylesProto$StyleIdsStack.DEFAULT_INSTANCE : styleReferences;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // The extension writer is created first, so extensions can be written after field 5 and
        // before the unknown fields.
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter newExtensionWriter = newExtensionWriter();
        if ((this.bitField0_ & 16) == 16) {
            codedOutputStream.writeMessage(1, getStyleReferences());
        }
        if (this.contentCase_ == 2) {
            codedOutputStream.writeMessage(2, (BindingRefsProto$ParameterizedTextBindingRef) this.content_);
        }
        if (this.contentCase_ == 3) {
            codedOutputStream.writeMessage(3, (TextProto$ParameterizedText) this.content_);
        }
        if (this.contentCase_ == 4) {
            codedOutputStream.writeMessage(4, (BindingRefsProto$ChunkedTextBindingRef) this.content_);
        }
        if (this.contentCase_ == 5) {
            codedOutputStream.writeMessage(5, (TextProto$ChunkedText) this.content_);
        }
        // The bound 536870912 is 2^29, one above the largest field number protobuf allows, so no
        // extension number reaches it.
        newExtensionWriter.writeUntil(536870912, codedOutputStream);
        this.unknownFields.writeTo(codedOutputStream);
    }

    /**
     * Returns the shared parser that dynamicMethod creates lazily.
     */
    public static Parser<ElementsProto$TextElement> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

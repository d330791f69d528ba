/*
 * Holds a module element as a protocol buffer lite message whose only declared field is a one-of:
 * a module binding reference (field 2) or inline module element data (field 3), alongside
 * extensions and unknown fields. dynamicMethod serves each operation, keyed by the ordinal of the
 * requested one, including stream parsing and merging with another message. writeTo and
 * getSerializedSize emit and measure the one-of, then extensions, then unknown fields.
 * contentCase_ tells every reader how to cast content_, so the two must be set together. The
 * frozen DEFAULT_INSTANCE backs the parser and the builders.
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

public final class ElementsProto$ModuleElement extends GeneratedMessageLite$ExtendableMessage<ElementsProto$ModuleElement, ElementsProto$ModuleElement$Builder> implements MessageLiteOrBuilder {
    /**
     * Shared empty message, frozen in the static block, used as the template for PARSER and for
     * builders.
     */
    public static final ElementsProto$ModuleElement DEFAULT_INSTANCE = new ElementsProto$ModuleElement();
    /**
     * Filled in lazily by dynamicMethod case 7. It is volatile so that a non-null read sees a
     * complete parser.
     */
    public static volatile Parser<ElementsProto$ModuleElement> PARSER;
    /**
     * In the code shown, no bit is set here except by ORing in another message's bits during a
     * merge.
     */
    public int bitField0_;
    /**
     * 0 means none, 2 a ModuleBindingRef, 3 a ModuleElementData. The value selects the cast
     * applied to content_.
     */
    public int contentCase_ = 0;
    public Object content_;
    /**
     * -1 means unknown, 0 means known uninitialized, 1 means known initialized.
     */
    public byte memoizedIsInitialized = -1;

    static {
        // Freezes the shared default so that parsing or merging cannot change it.
        ElementsProto$ModuleElement.DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<ElementsProto$ModuleElement> parser() {
        return ElementsProto$ModuleElement.DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object param, Object param2) {
        // Dispatches on the operation ordinal. 0 checks initialization, 1 visits another message,
        // 2 merges from a stream, 3 has nothing to freeze, 4 and 5 create an instance or builder,
        // 6 returns the default, and 7 returns the parser.
        switch (method.ordinal()) {
            case 0:
                // Initialization check; the result is memoized when the argument is true.
                byte memoized = this.memoizedIsInitialized;
                if (memoized == 1) {
                    return ElementsProto$ModuleElement.DEFAULT_INSTANCE;
                }
                if (memoized == 0) {
                    return null;
                }
                // Only module element data is checked for required fields, and a binding reference
                // is accepted as is. The extensions must then also be initialized. Each failure is
                // cached only when param is true.
                if (this.contentCase_ == 3 && !((ElementsProto$ModuleElementData) this.content_).isInitialized()) {
                    if (((Boolean) param).booleanValue()) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (!extensionsAreInitialized()) {
                    if (((Boolean) param).booleanValue()) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else {
                    if (((Boolean) param).booleanValue()) {
                        this.memoizedIsInitialized = 1;
                    }
                    return ElementsProto$ModuleElement.DEFAULT_INSTANCE;
                }
            case 1:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) param;
                ElementsProto$ModuleElement other = (ElementsProto$ModuleElement) param2;
                // Converts the other message's raw case to the enum here; an unknown raw value
                // becomes null.
                ElementsProto$ModuleElement$ContentCase otherContentCase;
                switch (other.contentCase_) {
                    case 0:
                        otherContentCase = ElementsProto$ModuleElement$ContentCase.CONTENT_NOT_SET;
                        break;
                    case 2:
                        otherContentCase = ElementsProto$ModuleElement$ContentCase.MODULE_BINDING;
                        break;
                    case 3:
                        otherContentCase = ElementsProto$ModuleElement$ContentCase.MODULE_ELEMENT_DATA;
                        break;
                    default:
                        otherContentCase = null;
                        break;
                }
                switch (otherContentCase) {
                    case MODULE_BINDING:
                        // The flag says whether this message already holds the same member,
                        // letting the visitor combine the values rather than only replace them.
                        this.content_ = visitor.visitOneofMessage(this.contentCase_ == 2, this.content_, other.content_);
                        break;
                    case MODULE_ELEMENT_DATA:
                        this.content_ = visitor.visitOneofMessage(this.contentCase_ == 3, this.content_, other.content_);
                        break;
                    case CONTENT_NOT_SET:
                        visitor.visitOneofNotSet(this.contentCase_ != 0);
                        break;
                }
                // Only a merge copies the case and the bits. An unset case in other keeps this
                // message's case.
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
                        // Tag 18 is field 2 and tag 26 is field 3, each length-delimited. A tag 10
                        // for field 1 has no branch here and goes to the unknown-field handling.
                        int readTag = input.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 18) {
                            BindingRefsProto$ModuleBindingRef$Builder builder = null;
                            // A second binding is merged into the one already held. If data was
                            // held instead, the data is dropped and the case becomes 2.
                            if (this.contentCase_ == 2) {
                                builder = (BindingRefsProto$ModuleBindingRef$Builder) ((BindingRefsProto$ModuleBindingRef) this.content_).toBuilder();
                            }
                            this.content_ = input.readMessage(BindingRefsProto$ModuleBindingRef.DEFAULT_INSTANCE.getParserForType(), registry);
                            if (builder != null) {
                                builder.copyOnWrite();
                                builder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (BindingRefsProto$ModuleBindingRef) this.content_);
                                this.content_ = builder.buildPartial();
                            }
                            this.contentCase_ = 2;
                        } else if (readTag == 26) {
                            ElementsProto$ModuleElementData$Builder builder2 = null;
                            // Existing data is merged with the newly read data only when the case
                            // is already 3; otherwise the one-of is overwritten.
                            if (this.contentCase_ == 3) {
                                builder2 = (ElementsProto$ModuleElementData$Builder) ((ElementsProto$ModuleElementData) this.content_).toBuilder();
                            }
                            this.content_ = input.readMessage(ElementsProto$ModuleElementData.DEFAULT_INSTANCE.getParserForType(), registry);
                            if (builder2 != null) {
                                builder2.copyOnWrite();
                                builder2.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (ElementsProto$ModuleElementData) this.content_);
                                this.content_ = builder2.buildPartial();
                            }
                            this.contentCase_ = 3;
                        } else if (!parseUnknownField((ElementsProto$ModuleElement) getDefaultInstanceForType(), input, registry, readTag)) {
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
                // A non-null marker only; the parsed content is in this message.
                return ElementsProto$ModuleElement.DEFAULT_INSTANCE;
            case 3:
                return null;
            case 4:
                return new ElementsProto$ModuleElement();
            case 5:
                return new ElementsProto$ModuleElement$Builder(null);
            case 6:
                return ElementsProto$ModuleElement.DEFAULT_INSTANCE;
            case 7:
                // Double-checked locking creates at most one parser.
                if (ElementsProto$ModuleElement.PARSER == null) {
                    synchronized (ElementsProto$ModuleElement.class) {
                        if (ElementsProto$ModuleElement.PARSER == null) {
                            ElementsProto$ModuleElement.PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(ElementsProto$ModuleElement.DEFAULT_INSTANCE);
                        }
                    }
                }
                return ElementsProto$ModuleElement.PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter newExtensionWriter = newExtensionWriter();
        // Writes the one member named by contentCase_, then extensions, then unknown fields,
        // matching what getSerializedSize counts.
        if (this.contentCase_ == 2) {
            codedOutputStream.writeMessage(2, (BindingRefsProto$ModuleBindingRef) this.content_);
        }
        if (this.contentCase_ == 3) {
            codedOutputStream.writeMessage(3, (ElementsProto$ModuleElementData) this.content_);
        }
        // 536870912 is one past the largest protobuf field number, so all extensions are written.
        newExtensionWriter.writeUntil(536870912, codedOutputStream);
        this.unknownFields.writeTo(codedOutputStream);
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed yet. Otherwise the cached value is returned.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int serializedSize = 0;
        // For example, a binding reference with a 3-byte body adds 1 tag byte, plus 1 length byte,
        // plus 3 bytes, which is 5.
        if (this.contentCase_ == 2) {
            serializedSize = 0 + CodedOutputStream.computeMessageSize(2, (BindingRefsProto$ModuleBindingRef) this.content_);
        }
        if (this.contentCase_ == 3) {
            serializedSize += CodedOutputStream.computeMessageSize(3, (ElementsProto$ModuleElementData) this.content_);
        }
        // Extension bytes are added, then unknown-field bytes, before the total is cached.
        int extensionsSerializedSize = serializedSize + extensionsSerializedSize();
        this.memoizedSerializedSize = this.unknownFields.getSerializedSize() + extensionsSerializedSize;
        return this.memoizedSerializedSize;
    }
}

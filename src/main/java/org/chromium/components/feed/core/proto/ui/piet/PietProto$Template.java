/*
 * A protobuf-lite message for a template: an optional template id, a oneof holding either a
 * stylesheet id or an inline Stylesheet, optional stylesheets, child default style ids and a root
 * element, repeated media-query conditions, and extensions. dynamicMethod serves each library
 * operation by ordinal. Parsing fills this instance field by field and merges repeated singular
 * messages, while visiting combines another template into it. Singular-field presence lives in
 * bitField0_, and the oneof in templateStylesheetCase_ plus templateStylesheet_. Fields are sized
 * and written in order 1, 2, 3, 4, 6, 8, 11, then extensions and unknown fields.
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

public final class PietProto$Template extends GeneratedMessageLite$ExtendableMessage<PietProto$Template, PietProto$Template$Builder> implements MessageLiteOrBuilder {
    public static final PietProto$Template DEFAULT_INSTANCE;
    /**
     * Built lazily on the first parser request with double-checked locking on the class.
     */
    public static volatile Parser<PietProto$Template> PARSER = null;
    /**
     * Presence bits: 1 templateId, 8 stylesheets, 16 childDefaultStyleIds, 32 element.
     */
    public int bitField0_;
    public StylesProto$StyleIdsStack childDefaultStyleIds_;
    public ElementsProto$Element element_;
    public PietProto$Stylesheets stylesheets_;
    /**
     * Holds a String when templateStylesheetCase_ is 2 and a PietProto$Stylesheet when it is 3.
     */
    public Object templateStylesheet_;
    /**
     * 0 means the oneof is unset; 2 and 3 are the field numbers of its members.
     */
    public int templateStylesheetCase_ = 0;
    /**
     * Cached initialization result: -1 unknown, 1 initialized, 0 not.
     */
    public byte memoizedIsInitialized = -1;
    public String templateId_ = "";
    /**
     * Starts as the shared immutable empty list; parsing copies it before the first add.
     */
    public Internal$ProtobufList<MediaQueriesProto$MediaQueryCondition> conditions_ = (Internal$ProtobufList<MediaQueriesProto$MediaQueryCondition>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Operation by ordinal: 0 check, 1 visit, 2 parse, 3 freeze, 4 new instance, 5 builder, 6
        // default instance, 7 parser.
        switch (methodToInvoke.ordinal()) {
            case 0: {
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                boolean initialized = false;
                // Checks the inline stylesheet (case 3), stylesheets (bit 8), child default style
                // ids (bit 16), the element (bit 32) and extensions, stopping at the first
                // failure. Conditions are not checked.
                if ((this.templateStylesheetCase_ != 3 || ((PietProto$Stylesheet) this.templateStylesheet_).isInitialized()) && (((this.bitField0_ & 8) != 8 || getStylesheets().isInitialized()) && (((this.bitField0_ & 16) != 16 || getChildDefaultStyleIds().isInitialized()) && (((this.bitField0_ & 32) != 32 || getElement().isInitialized()) && extensionsAreInitialized())))) {
                    initialized = true;
                }
                if (initialized) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = (byte) 1;
                    }
                    return DEFAULT_INSTANCE;
                }
                if (shouldMemoize) {
                    this.memoizedIsInitialized = (byte) 0;
                }
                return null;
            }
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                PietProto$Template other = (PietProto$Template) arg1;
                // The id is visited with both presence flags, so the visitor can tell unset from
                // empty; the messages and the list are combined by the visitor.
                this.templateId_ = visitor.visitString((this.bitField0_ & 1) == 1, this.templateId_, (other.bitField0_ & 1) == 1, other.templateId_);
                this.stylesheets_ = (PietProto$Stylesheets) visitor.visitMessage(this.stylesheets_, other.stylesheets_);
                this.childDefaultStyleIds_ = (StylesProto$StyleIdsStack) visitor.visitMessage(this.childDefaultStyleIds_, other.childDefaultStyleIds_);
                this.element_ = (ElementsProto$Element) visitor.visitMessage(this.element_, other.element_);
                this.conditions_ = visitor.visitList(this.conditions_, other.conditions_);
                // Maps other's case number onto the enum, whose ordinals the branches below test.
                PietProto$Template$TemplateStylesheetCase otherCase = null;
                int otherCaseNumber = other.templateStylesheetCase_;
                if (otherCaseNumber == 0) {
                    otherCase = PietProto$Template$TemplateStylesheetCase.TEMPLATESTYLESHEET_NOT_SET;
                } else if (otherCaseNumber == 2) {
                    otherCase = PietProto$Template$TemplateStylesheetCase.STYLESHEET_ID;
                } else if (otherCaseNumber == 3) {
                    otherCase = PietProto$Template$TemplateStylesheetCase.STYLESHEET;
                }
                // Example: other holding an inline stylesheet has case 3, which maps to STYLESHEET
                // with ordinal 1, so the message branch runs.
                int i = otherCase.ordinal();
                if (i == 0) {
                    this.templateStylesheet_ = visitor.visitOneofString(this.templateStylesheetCase_ == 2, this.templateStylesheet_, other.templateStylesheet_);
                } else if (i == 1) {
                    this.templateStylesheet_ = visitor.visitOneofMessage(this.templateStylesheetCase_ == 3, this.templateStylesheet_, other.templateStylesheet_);
                } else if (i == 2) {
                    // When other's oneof is unset, the visitor is only told whether this one is
                    // set.
                    visitor.visitOneofNotSet(this.templateStylesheetCase_ != 0);
                }
                // Only a merge takes other's oneof case (when set) and ORs in its presence bits.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    int i2 = other.templateStylesheetCase_;
                    if (i2 != 0) {
                        this.templateStylesheetCase_ = i2;
                    }
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags are field number * 8 + 2: 10 id, 18 stylesheet id, 26 inline
                        // stylesheet, 34 child default style ids, 50 element, 66 conditions, 90
                        // stylesheets.
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 10) {
                            String templateId = codedInputStream.readString();
                            this.bitField0_ |= 1;
                            this.templateId_ = templateId;
                        } else if (readTag == 18) {
                            // A stylesheet id replaces whatever the oneof held, including an
                            // inline stylesheet.
                            String stylesheetId = codedInputStream.readString();
                            this.templateStylesheetCase_ = 2;
                            this.templateStylesheet_ = stylesheetId;
                        } else if (readTag == 26) {
                            // An inline stylesheet is merged into an existing one only when the
                            // case is already 3; an earlier stylesheet id is dropped.
                            PietProto$Stylesheet$Builder stylesheetBuilder = this.templateStylesheetCase_ == 3 ? (PietProto$Stylesheet$Builder) ((PietProto$Stylesheet) this.templateStylesheet_).toBuilder() : null;
                            this.templateStylesheet_ = codedInputStream.readMessage(PietProto$Stylesheet.parser(), extensionRegistryLite);
                            if (stylesheetBuilder != null) {
                                stylesheetBuilder.copyOnWrite();
                                stylesheetBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (PietProto$Stylesheet) this.templateStylesheet_);
                                this.templateStylesheet_ = stylesheetBuilder.buildPartial();
                            }
                            this.templateStylesheetCase_ = 3;
                        } else if (readTag == 34) {
                            // A repeated field 4 is merged into the earlier value when bit 16 is
                            // set, not replaced.
                            StylesProto$StyleIdsStack$Builder styleIdsBuilder = null;
                            if ((this.bitField0_ & 16) == 16) {
                                styleIdsBuilder = (StylesProto$StyleIdsStack$Builder) this.childDefaultStyleIds_.toBuilder();
                            }
                            StylesProto$StyleIdsStack styleIdsStack = (StylesProto$StyleIdsStack) codedInputStream.readMessage(StylesProto$StyleIdsStack.parser(), extensionRegistryLite);
                            this.childDefaultStyleIds_ = styleIdsStack;
                            if (styleIdsBuilder != null) {
                                styleIdsBuilder.copyOnWrite();
                                styleIdsBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, styleIdsStack);
                                this.childDefaultStyleIds_ = (StylesProto$StyleIdsStack) styleIdsBuilder.buildPartial();
                            }
                            this.bitField0_ |= 16;
                        } else if (readTag == 50) {
                            // The element is merged the same way, keyed on bit 32.
                            ElementsProto$Element$Builder elementBuilder = null;
                            if ((this.bitField0_ & 32) == 32) {
                                elementBuilder = (ElementsProto$Element$Builder) this.element_.toBuilder();
                            }
                            ElementsProto$Element element = (ElementsProto$Element) codedInputStream.readMessage(ElementsProto$Element.parser(), extensionRegistryLite);
                            this.element_ = element;
                            if (elementBuilder != null) {
                                elementBuilder.copyOnWrite();
                                elementBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, element);
                                this.element_ = (ElementsProto$Element) elementBuilder.buildPartial();
                            }
                            this.bitField0_ |= 32;
                        } else if (readTag == 66) {
                            // Each condition is appended, copying a frozen list first.
                            if (!((AbstractProtobufList) this.conditions_).isMutable) {
                                this.conditions_ = GeneratedMessageLite.mutableCopy(this.conditions_);
                            }
                            this.conditions_.add((MediaQueriesProto$MediaQueryCondition) codedInputStream.readMessage(MediaQueriesProto$MediaQueryCondition.parser(), extensionRegistryLite));
                        } else if (readTag == 90) {
                            // Stylesheets are merged on repeat, keyed on bit 8.
                            PietProto$Stylesheets$Builder stylesheetsBuilder = null;
                            if ((this.bitField0_ & 8) == 8) {
                                stylesheetsBuilder = (PietProto$Stylesheets$Builder) this.stylesheets_.toBuilder();
                            }
                            PietProto$Stylesheets stylesheets = (PietProto$Stylesheets) codedInputStream.readMessage(PietProto$Stylesheets.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                            this.stylesheets_ = stylesheets;
                            if (stylesheetsBuilder != null) {
                                stylesheetsBuilder.copyOnWrite();
                                stylesheetsBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, stylesheets);
                                this.stylesheets_ = (PietProto$Stylesheets) stylesheetsBuilder.buildPartial();
                            }
                            this.bitField0_ |= 8;
                        } else if (!parseUnknownField((PietProto$Template) getDefaultInstanceForType(), codedInputStream, extensionRegistryLite, readTag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors are rethrown unchecked, with plain I/O errors first wrapped as
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            }
            // conditions_ is the only list here, so it is the only thing to freeze.
            case 3:
                ((AbstractProtobufList) this.conditions_).isMutable = false;
                return null;
            case 4:
                return new PietProto$Template();
            case 5:
                return new PietProto$Template$Builder(null);
            // Operation 6 falls through to return DEFAULT_INSTANCE.
            case 6:
                break;
            case 7:
                // Double-checked locking builds the parser once; the volatile field publishes it.
                if (PARSER == null) {
                    synchronized (PietProto$Template.class) {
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

    @Override
    public int getSerializedSize() {
        // -1 means no size is cached yet.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // An absent template id adds nothing; a present one adds tag, length and bytes, so an id
        // "t" adds 3.
        int computeStringSize = (this.bitField0_ & 1) == 1 ? 0 + CodedOutputStream.computeStringSize(1, this.templateId_) : 0;
        if (this.templateStylesheetCase_ == 2) {
            computeStringSize += CodedOutputStream.computeStringSize(2, this.templateStylesheetCase_ == 2 ? (String) this.templateStylesheet_ : "");
        }
        if (this.templateStylesheetCase_ == 3) {
            computeStringSize += CodedOutputStream.computeMessageSize(3, (PietProto$Stylesheet) this.templateStylesheet_);
        }
        if ((this.bitField0_ & 16) == 16) {
            computeStringSize += CodedOutputStream.computeMessageSize(4, getChildDefaultStyleIds());
        }
        if ((this.bitField0_ & 32) == 32) {
            computeStringSize += CodedOutputStream.computeMessageSize(6, getElement());
        }
        // Each condition is sized with its own field-8 tag.
        for (int i2 = 0; i2 < this.conditions_.size(); i2++) {
            computeStringSize += CodedOutputStream.computeMessageSize(8, this.conditions_.get(i2));
        }
        if ((this.bitField0_ & 8) == 8) {
            computeStringSize += CodedOutputStream.computeMessageSize(11, getStylesheets());
        }
        // Extensions and unknown fields are counted so the total equals writeTo's output.
        int extensionsSerializedSize = computeStringSize + extensionsSerializedSize() + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = extensionsSerializedSize;
        return extensionsSerializedSize;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // The extension writer is taken before any field is written and is used after the last
        // known field.
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter newExtensionWriter = newExtensionWriter();
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeString(1, this.templateId_);
        }
        if (this.templateStylesheetCase_ == 2) {
            codedOutputStream.writeString(2, this.templateStylesheetCase_ == 2 ? (String) this.templateStylesheet_ : "");
        }
        if (this.templateStylesheetCase_ == 3) {
            codedOutputStream.writeMessage(3, (PietProto$Stylesheet) this.templateStylesheet_);
        }
        if ((this.bitField0_ & 16) == 16) {
            codedOutputStream.writeMessage(4, getChildDefaultStyleIds());
        }
        if ((this.bitField0_ & 32) == 32) {
            codedOutputStream.writeMessage(6, getElement());
        }
        for (int i = 0; i < this.conditions_.size(); i++) {
            codedOutputStream.writeMessage(8, this.conditions_.get(i));
        }
        if ((this.bitField0_ & 8) == 8) {
            codedOutputStream.writeMessage(11, getStylesheets());
        }
        // 536870912 is 2^29, one past the largest protobuf field number, so every extension is
        // written here.
        newExtensionWriter.writeUntil(536870912, codedOutputStream);
        // Unknown fields kept during parsing are written last.
        this.unknownFields.writeTo(codedOutputStream);
    }

    /**
     * Returns the default instance when absent; check bit 16 to tell absent from empty.
     */
    @Deprecated
    public StylesProto$StyleIdsStack getChildDefaultStyleIds() {
        StylesProto$StyleIdsStack styleIdsStack = this.childDefaultStyleIds_;
        return styleIdsStack == null ? StylesProto$StyleIdsStack.DEFAULT_INSTANCE : styleIdsStack;
    }

    /**
     * Returns the default element when absent; presence is bit 32.
     */
    public ElementsProto$Element getElement() {
        ElementsProto$Element element = this.element_;
        return element == null ? ElementsProto$Element.DEFAULT_INSTANCE : element;
    }

    /**
     * Returns the default Stylesheets when absent; presence is bit 8.
     */
    public PietProto$Stylesheets getStylesheets() {
        PietProto$Stylesheets stylesheets = this.stylesheets_;
        return stylesheets == null ? PietProto$Stylesheets.DEFAULT_INSTANCE : stylesheets;
    }

    static {
        // Built and frozen once at class load, before any builder or parser uses it.
        PietProto$Template template = new PietProto$Template();
        DEFAULT_INSTANCE = template;
        template.makeImmutable();
    }
}

/*
 * Represents one binding value as an extendable protocol buffer lite message with an optional
 * binding id, an optional host binding data message, and a oneof whose active member is one of
 * thirteen kinds: a message, a string or an enum number. dynamicMethod is the single entry point
 * for the protobuf runtime. It picks the operation by ordinal: creating instances and builders,
 * checking initialization, merging another message through a visitor, parsing from a
 * CodedInputStream, and handing out the shared parser. writeTo and getSerializedSize encode the
 * same fields in ascending field-number order, then extensions and unknown fields. Typed getters
 * fall back to default instances, so presence must be checked through the has methods or
 * getValuesCase.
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

/**
 * The oneof is stored as a pair: valuesCase_ holds the field number of the active member, and
 * values_ holds its object. Any code that sets one of the two must also set the other, or the
 * getters and the encoder will disagree.
 */
public final class ElementsProto$BindingValue extends GeneratedMessageLite$ExtendableMessage<ElementsProto$BindingValue, ElementsProto$BindingValue$Builder> implements MessageLiteOrBuilder {
    /**
     * Returned by getters of other messages when the field is absent, and used as the prototype
     * for the parser. The static block at the end freezes it.
     */
    public static final ElementsProto$BindingValue DEFAULT_INSTANCE = new ElementsProto$BindingValue();
    /**
     * Volatile so that the double-checked lazy creation in dynamicMethod publishes a fully built
     * parser to other threads.
     */
    public static volatile Parser<ElementsProto$BindingValue> PARSER;
    /**
     * Presence bits for the non-oneof fields. Bit value 1 marks bindingId_ and bit value 16384
     * marks hostBindingData_; the oneof members use valuesCase_ instead.
     */
    public int bitField0_;
    /**
     * Starts as the empty string rather than null, so writeTo and the visitor can use it without a
     * null check. Its presence comes from bit 1, not from its content.
     */
    public String bindingId_ = "";
    /**
     * Stays null until set, and getHostBindingData substitutes the default instance. Presence
     * comes from bit 16384, not from a null test.
     */
    public ElementsProto$HostBindingData hostBindingData_;
    /**
     * Holds 0 when no oneof member is set, otherwise the member's field number, for example 13 for
     * visibility or 16 for the transcluding binding id.
     */
    public int valuesCase_ = 0;
    /**
     * Holds a message for most cases, a String for cases 7 and 16, and an Integer enum number for
     * case 13. getValuesCase tells which type the cast needs.
     */
    public Object values_;
    /**
     * Caches the initialization check: -1 means not yet computed, 0 means not initialized, 1 means
     * initialized.
     */
    public byte memoizedIsInitialized = -1;

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        // Ordinal 4 makes a fresh mutable instance, 0 checks initialization, 3 does nothing here,
        // 5 makes a builder, 1 runs a visitor against another message, 2 parses from a stream, 6
        // and a finished parse fall through to return the default instance, and 7 returns the
        // parser. Any other ordinal throws UnsupportedOperationException.
        switch (method.ordinal()) {
            case 4:
                return new ElementsProto$BindingValue();
            case 0:
                // A cached answer short-circuits the check. A non-null return means initialized
                // and null means not, so DEFAULT_INSTANCE stands for true.
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                // Only when the caller passes true is the verdict stored in memoizedIsInitialized;
                // otherwise every call walks the checks again.
                boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                // Only the oneof members that are message types with their own required content
                // are checked, plus host binding data and extensions. The first uninitialized one
                // found ends the check with null. Each check runs only when its member is present,
                // because the getters return default instances otherwise.
                if (hasActions() && !getActions().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (hasBoundStyle() && !getBoundStyle().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (hasChunkedText() && !getChunkedText().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (hasCustomElementData() && !getCustomElementData().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (hasElement() && !getElement().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (hasImage() && !getImage().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (hasTemplateInvocation() && !getTemplateInvocation().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (hasLogData() && !getLogData().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (hasHostBindingData() && !getHostBindingData().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (!extensionsAreInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 1;
                    }
                    return DEFAULT_INSTANCE;
                }
            case 3:
                return null;
            case 5:
                return new ElementsProto$BindingValue$Builder(null);
            case 1:
                // arg0 is the visitor and arg1 is the message being visited. The results are
                // written back into this object's fields.
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                ElementsProto$BindingValue other = (ElementsProto$BindingValue) arg1;
                // visitString receives both presence flags, so the visitor can decide from them
                // whether other's binding id replaces this one.
                this.bindingId_ = visitor.visitString(hasBindingId(), this.bindingId_, other.hasBindingId(), other.bindingId_);
                // Host binding data is visited unconditionally, with either side possibly null.
                this.hostBindingData_ = visitor.visitMessage(this.hostBindingData_, other.hostBindingData_);
                // Cases are ordinals of the other message's ValuesCase.
                switch (other.getValuesCase().ordinal()) {
                    case 0:
                        // Each branch passes whether this message already holds the same member,
                        // so the visitor can, for example, merge two messages of one kind or
                        // simply take other's value. The branches for cases 13, 7 and 16 use the
                        // int and string forms to match what values_ stores.
                        this.values_ = visitor.visitOneofMessage(this.valuesCase_ == 10, this.values_, other.values_);
                        break;
                    case 1:
                        this.values_ = visitor.visitOneofInt(this.valuesCase_ == 13, this.values_, other.values_);
                        break;
                    case 2:
                        this.values_ = visitor.visitOneofString(this.valuesCase_ == 16, this.values_, other.values_);
                        break;
                    case 3:
                        this.values_ = visitor.visitOneofMessage(this.valuesCase_ == 11, this.values_, other.values_);
                        break;
                    case 4:
                        this.values_ = visitor.visitOneofMessage(this.valuesCase_ == 9, this.values_, other.values_);
                        break;
                    case 5:
                        this.values_ = visitor.visitOneofMessage(this.valuesCase_ == 4, this.values_, other.values_);
                        break;
                    case 6:
                        this.values_ = visitor.visitOneofMessage(this.valuesCase_ == 2, this.values_, other.values_);
                        break;
                    case 7:
                        this.values_ = visitor.visitOneofMessage(this.valuesCase_ == 15, this.values_, other.values_);
                        break;
                    case 8:
                        this.values_ = visitor.visitOneofMessage(this.valuesCase_ == 5, this.values_, other.values_);
                        break;
                    case 9:
                        this.values_ = visitor.visitOneofMessage(this.valuesCase_ == 3, this.values_, other.values_);
                        break;
                    case 10:
                        this.values_ = visitor.visitOneofMessage(this.valuesCase_ == 8, this.values_, other.values_);
                        break;
                    case 11:
                        this.values_ = visitor.visitOneofString(this.valuesCase_ == 7, this.values_, other.values_);
                        break;
                    case 12:
                        this.values_ = visitor.visitOneofMessage(this.valuesCase_ == 17, this.values_, other.values_);
                        break;
                    case 13:
                        // Reached when other has no member set, so the visitor sees only whether
                        // this side has one.
                        visitor.visitOneofNotSet(this.valuesCase_ != 0);
                        break;
                    default:
                        break;
                }
                // Only a merge adopts other's oneof case and presence bits. If other has no member
                // set, this one keeps its own case, because values_ was left to the visitor above.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    int otherCase = other.valuesCase_;
                    if (otherCase != 0) {
                        this.valuesCase_ = otherCase;
                    }
                    // OR-ing the bits makes a field present if either side had it. For example,
                    // this with bit 1 and other with bit 16384 ends with both.
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case 2:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tags until the end of input (tag 0) or until parseUnknownField declines a
                // tag. Each tag is field number times eight plus wire type, so 10 is field 1
                // length-delimited and 104 is field 13 varint.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Field 1 is a plain string; setting bit 1 records presence even when
                            // the string read is empty.
                            case 10:
                                String bindingId = input.readString();
                                this.bitField0_ |= 1;
                                this.bindingId_ = bindingId;
                                break;
                            // If field 2 is already the active member, the old and new messages
                            // are merged through a builder, so repeated occurrences combine. If
                            // another member was active, the new message simply replaces it and
                            // the case switches to 2. The same pattern repeats for every
                            // message-typed member below.
                            case 18:
                                ElementsProto$CustomElementData$Builder customDataBuilder = null;
                                if (this.valuesCase_ == 2) {
                                    customDataBuilder = (ElementsProto$CustomElementData$Builder) ((ElementsProto$CustomElementData) this.values_).toBuilder();
                                }
                                ElementsProto$CustomElementData customData = (ElementsProto$CustomElementData) input.readMessage(ElementsProto$CustomElementData.parser(), extensionRegistry);
                                this.values_ = customData;
                                if (customDataBuilder != null) {
                                    customDataBuilder.mergeFrom(customData);
                                    this.values_ = customDataBuilder.buildPartial();
                                }
                                this.valuesCase_ = 2;
                                break;
                            case 26:
                                TextProto$ParameterizedText$Builder paramTextBuilder = null;
                                if (this.valuesCase_ == 3) {
                                    paramTextBuilder = (TextProto$ParameterizedText$Builder) ((TextProto$ParameterizedText) this.values_).toBuilder();
                                }
                                TextProto$ParameterizedText paramText = (TextProto$ParameterizedText) input.readMessage(TextProto$ParameterizedText.parser(), extensionRegistry);
                                this.values_ = paramText;
                                if (paramTextBuilder != null) {
                                    paramTextBuilder.mergeFrom(paramText);
                                    this.values_ = paramTextBuilder.buildPartial();
                                }
                                this.valuesCase_ = 3;
                                break;
                            case 34:
                                TextProto$ChunkedText$Builder chunkedTextBuilder = null;
                                if (this.valuesCase_ == 4) {
                                    chunkedTextBuilder = (TextProto$ChunkedText$Builder) ((TextProto$ChunkedText) this.values_).toBuilder();
                                }
                                TextProto$ChunkedText chunkedText = (TextProto$ChunkedText) input.readMessage(TextProto$ChunkedText.parser(), extensionRegistry);
                                this.values_ = chunkedText;
                                if (chunkedTextBuilder != null) {
                                    chunkedTextBuilder.mergeFrom(chunkedText);
                                    this.values_ = chunkedTextBuilder.buildPartial();
                                }
                                this.valuesCase_ = 4;
                                break;
                            case 42:
                                ImagesProto$Image$Builder imageBuilder = null;
                                if (this.valuesCase_ == 5) {
                                    imageBuilder = (ImagesProto$Image$Builder) ((ImagesProto$Image) this.values_).toBuilder();
                                }
                                ImagesProto$Image image = (ImagesProto$Image) input.readMessage(ImagesProto$Image.parser(), extensionRegistry);
                                this.values_ = image;
                                if (imageBuilder != null) {
                                    imageBuilder.mergeFrom(image);
                                    this.values_ = imageBuilder.buildPartial();
                                }
                                this.valuesCase_ = 5;
                                break;
                            // Field 7 is a string member, so a later occurrence overwrites values_
                            // instead of merging with it.
                            case 58:
                                String ved = input.readString();
                                this.valuesCase_ = 7;
                                this.values_ = ved;
                                break;
                            case 66:
                                ElementsProto$TemplateInvocation$Builder templateBuilder = null;
                                if (this.valuesCase_ == 8) {
                                    templateBuilder = (ElementsProto$TemplateInvocation$Builder) ((ElementsProto$TemplateInvocation) this.values_).toBuilder();
                                }
                                ElementsProto$TemplateInvocation template = (ElementsProto$TemplateInvocation) input.readMessage(ElementsProto$TemplateInvocation.parser(), extensionRegistry);
                                this.values_ = template;
                                if (templateBuilder != null) {
                                    templateBuilder.mergeFrom(template);
                                    this.values_ = templateBuilder.buildPartial();
                                }
                                this.valuesCase_ = 8;
                                break;
                            case 74:
                                ElementsProto$GridCellWidth$Builder cellWidthBuilder = null;
                                if (this.valuesCase_ == 9) {
                                    cellWidthBuilder = (ElementsProto$GridCellWidth$Builder) ((ElementsProto$GridCellWidth) this.values_).toBuilder();
                                }
                                ElementsProto$GridCellWidth cellWidth = (ElementsProto$GridCellWidth) input.readMessage(ElementsProto$GridCellWidth.parser(), extensionRegistry);
                                this.values_ = cellWidth;
                                if (cellWidthBuilder != null) {
                                    cellWidthBuilder.mergeFrom(cellWidth);
                                    this.values_ = cellWidthBuilder.buildPartial();
                                }
                                this.valuesCase_ = 9;
                                break;
                            case 82:
                                ActionsProto$Actions$Builder actionsBuilder = null;
                                if (this.valuesCase_ == 10) {
                                    actionsBuilder = (ActionsProto$Actions$Builder) ((ActionsProto$Actions) this.values_).toBuilder();
                                }
                                ActionsProto$Actions actions = (ActionsProto$Actions) input.readMessage(ActionsProto$Actions.parser(), extensionRegistry);
                                this.values_ = actions;
                                if (actionsBuilder != null) {
                                    actionsBuilder.mergeFrom(actions);
                                    this.values_ = actionsBuilder.buildPartial();
                                }
                                this.valuesCase_ = 10;
                                break;
                            case 90:
                                StylesProto$BoundStyle$Builder boundStyleBuilder = null;
                                if (this.valuesCase_ == 11) {
                                    boundStyleBuilder = (StylesProto$BoundStyle$Builder) ((StylesProto$BoundStyle) this.values_).toBuilder();
                                }
                                StylesProto$BoundStyle boundStyle = (StylesProto$BoundStyle) input.readMessage(StylesProto$BoundStyle.parser(), extensionRegistry);
                                this.values_ = boundStyle;
                                if (boundStyleBuilder != null) {
                                    boundStyleBuilder.mergeFrom(boundStyle);
                                    this.values_ = boundStyleBuilder.buildPartial();
                                }
                                this.valuesCase_ = 11;
                                break;
                            // Only enum numbers known to forNumber become the active member. An
                            // unknown number is kept as an unknown varint field 13 and leaves the
                            // current oneof untouched, so it is still written back out with the
                            // unknown fields.
                            case 104:
                                int visibility = input.readEnum();
                                if (ElementsProto$Visibility.forNumber(visibility) != null) {
                                    this.valuesCase_ = 13;
                                    this.values_ = Integer.valueOf(visibility);
                                    break;
                                } else {
                                    super.mergeVarintField(13, visibility);
                                    break;
                                }
                            // Field 14 is outside the oneof, so presence is tracked by bit 16384
                            // rather than valuesCase_. An earlier occurrence is merged with the
                            // new one.
                            case 114:
                                ElementsProto$HostBindingData$Builder hostDataBuilder = null;
                                if ((this.bitField0_ & 16384) == 16384) {
                                    hostDataBuilder = (ElementsProto$HostBindingData$Builder) this.hostBindingData_.toBuilder();
                                }
                                ElementsProto$HostBindingData hostData = (ElementsProto$HostBindingData) input.readMessage(ElementsProto$HostBindingData.parser(), extensionRegistry);
                                this.hostBindingData_ = hostData;
                                if (hostDataBuilder != null) {
                                    hostDataBuilder.mergeFrom(hostData);
                                    this.hostBindingData_ = (ElementsProto$HostBindingData) hostDataBuilder.buildPartial();
                                }
                                this.bitField0_ |= 16384;
                                break;
                            case 122:
                                ElementsProto$Element$Builder elementBuilder = null;
                                if (this.valuesCase_ == 15) {
                                    elementBuilder = (ElementsProto$Element$Builder) ((ElementsProto$Element) this.values_).toBuilder();
                                }
                                ElementsProto$Element element = (ElementsProto$Element) input.readMessage(ElementsProto$Element.parser(), extensionRegistry);
                                this.values_ = element;
                                if (elementBuilder != null) {
                                    elementBuilder.mergeFrom(element);
                                    this.values_ = elementBuilder.buildPartial();
                                }
                                this.valuesCase_ = 15;
                                break;
                            // Field 16 takes two bytes of tag: 16 times eight plus 2 gives 130.
                            // Like field 7, it is a string member that simply overwrites.
                            case 130:
                                String transcludingBindingId = input.readString();
                                this.valuesCase_ = 16;
                                this.values_ = transcludingBindingId;
                                break;
                            case 138:
                                LogDataProto$LogData$Builder logDataBuilder = null;
                                if (this.valuesCase_ == 17) {
                                    logDataBuilder = (LogDataProto$LogData$Builder) ((LogDataProto$LogData) this.values_).toBuilder();
                                }
                                LogDataProto$LogData logData = (LogDataProto$LogData) input.readMessage(LogDataProto$LogData.parser(), extensionRegistry);
                                this.values_ = logData;
                                if (logDataBuilder != null) {
                                    logDataBuilder.mergeFrom(logData);
                                    this.values_ = logDataBuilder.buildPartial();
                                }
                                this.valuesCase_ = 17;
                                break;
                            // Unrecognized tags go to parseUnknownField with the default instance
                            // and the extension registry. A false return ends the loop.
                            default:
                                if (parseUnknownField((ElementsProto$BindingValue) getDefaultInstanceForType(), input, extensionRegistry, tag)) {
                                    break;
                                } else {
                                    done = true;
                                    break;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                break;
            case 6:
                break;
            // Double-checked locking creates a single parser built around DEFAULT_INSTANCE; every
            // later call returns that same object.
            case 7:
                if (PARSER == null) {
                    synchronized (ElementsProto$BindingValue.class) {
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
     * Tests the presence bit, not the string, so an explicitly set empty id still counts as
     * present.
     */
    public boolean hasBindingId() {
        return (this.bitField0_ & 1) == 1;
    }

    /**
     * Returns the empty string both when field 16 is the active member with an empty value and
     * when another member is active, so only getValuesCase tells the two apart.
     */
    public String getBindingIdFromTranscludingTemplate() {
        return this.valuesCase_ == 16 ? (String) this.values_ : "";
    }

    /**
     * Never returns null; an unset field yields the default instance. hasHostBindingData tells
     * whether it was set.
     */
    public ElementsProto$HostBindingData getHostBindingData() {
        ElementsProto$HostBindingData hostBindingData = this.hostBindingData_;
        return hostBindingData == null ? ElementsProto$HostBindingData.DEFAULT_INSTANCE : hostBindingData;
    }

    /**
     * Maps the stored field number to the case enum. A number outside the listed cases gives null,
     * so callers that switch on the result must handle null.
     */
    public ElementsProto$BindingValue$ValuesCase getValuesCase() {
        ElementsProto$BindingValue$ValuesCase valuesCase;
        switch (this.valuesCase_) {
            case 0:
                valuesCase = ElementsProto$BindingValue$ValuesCase.VALUES_NOT_SET;
                break;
            case 2:
                valuesCase = ElementsProto$BindingValue$ValuesCase.CUSTOM_ELEMENT_DATA;
                break;
            case 3:
                valuesCase = ElementsProto$BindingValue$ValuesCase.PARAMETERIZED_TEXT;
                break;
            case 4:
                valuesCase = ElementsProto$BindingValue$ValuesCase.CHUNKED_TEXT;
                break;
            case 5:
                valuesCase = ElementsProto$BindingValue$ValuesCase.IMAGE;
                break;
            case 7:
                valuesCase = ElementsProto$BindingValue$ValuesCase.VED;
                break;
            case 8:
                valuesCase = ElementsProto$BindingValue$ValuesCase.TEMPLATE_INVOCATION;
                break;
            case 9:
                valuesCase = ElementsProto$BindingValue$ValuesCase.CELL_WIDTH;
                break;
            case 10:
                valuesCase = ElementsProto$BindingValue$ValuesCase.ACTIONS;
                break;
            case 11:
                valuesCase = ElementsProto$BindingValue$ValuesCase.BOUND_STYLE;
                break;
            case 13:
                valuesCase = ElementsProto$BindingValue$ValuesCase.VISIBILITY;
                break;
            case 15:
                valuesCase = ElementsProto$BindingValue$ValuesCase.ELEMENT;
                break;
            case 16:
                valuesCase = ElementsProto$BindingValue$ValuesCase.BINDING_ID_FROM_TRANSCLUDING_TEMPLATE;
                break;
            case 17:
                valuesCase = ElementsProto$BindingValue$ValuesCase.LOG_DATA;
                break;
            default:
                valuesCase = null;
                break;
        }
        return valuesCase;
    }

    public boolean hasCustomElementData() {
        return this.valuesCase_ == 2;
    }

    /**
     * As with every typed getter here, this returns the default instance rather than null when
     * another member is active, which is also what the initialization check in dynamicMethod
     * relies on.
     */
    public ElementsProto$CustomElementData getCustomElementData() {
        if (this.valuesCase_ == 2) {
            return (ElementsProto$CustomElementData) this.values_;
        }
        return ElementsProto$CustomElementData.DEFAULT_INSTANCE;
    }

    public boolean hasParameterizedText() {
        return this.valuesCase_ == 3;
    }

    public TextProto$ParameterizedText getParameterizedText() {
        if (this.valuesCase_ == 3) {
            return (TextProto$ParameterizedText) this.values_;
        }
        return TextProto$ParameterizedText.DEFAULT_INSTANCE;
    }

    public boolean hasChunkedText() {
        return this.valuesCase_ == 4;
    }

    public TextProto$ChunkedText getChunkedText() {
        if (this.valuesCase_ == 4) {
            return (TextProto$ChunkedText) this.values_;
        }
        return TextProto$ChunkedText.DEFAULT_INSTANCE;
    }

    public boolean hasImage() {
        return this.valuesCase_ == 5;
    }

    public ImagesProto$Image getImage() {
        if (this.valuesCase_ == 5) {
            return (ImagesProto$Image) this.values_;
        }
        return ImagesProto$Image.DEFAULT_INSTANCE;
    }

    public boolean hasTemplateInvocation() {
        return this.valuesCase_ == 8;
    }

    public ElementsProto$TemplateInvocation getTemplateInvocation() {
        if (this.valuesCase_ == 8) {
            return (ElementsProto$TemplateInvocation) this.values_;
        }
        return ElementsProto$TemplateInvocation.DEFAULT_INSTANCE;
    }

    public boolean hasActions() {
        return this.valuesCase_ == 10;
    }

    public ActionsProto$Actions getActions() {
        if (this.valuesCase_ == 10) {
            return (ActionsProto$Actions) this.values_;
        }
        return ActionsProto$Actions.DEFAULT_INSTANCE;
    }

    public boolean hasBoundStyle() {
        return this.valuesCase_ == 11;
    }

    public StylesProto$BoundStyle getBoundStyle() {
        if (this.valuesCase_ == 11) {
            return (StylesProto$BoundStyle) this.values_;
        }
        return StylesProto$BoundStyle.DEFAULT_INSTANCE;
    }

    /**
     * Uses the presence bit, so a message that was set and then left at defaults still reports
     * true.
     */
    public boolean hasHostBindingData() {
        return (this.bitField0_ & 16384) == 16384;
    }

    public boolean hasElement() {
        return this.valuesCase_ == 15;
    }

    public ElementsProto$Element getElement() {
        if (this.valuesCase_ == 15) {
            return (ElementsProto$Element) this.values_;
        }
        return ElementsProto$Element.DEFAULT_INSTANCE;
    }

    public boolean hasLogData() {
        return this.valuesCase_ == 17;
    }

    public LogDataProto$LogData getLogData() {
        if (this.valuesCase_ == 17) {
            return (LogDataProto$LogData) this.values_;
        }
        return LogDataProto$LogData.DEFAULT_INSTANCE;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // The writer is made before any field is written so that extensions can be emitted in
        // field-number order.
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter extensionWriter = newExtensionWriter();
        // Fields are written in ascending field number, with the non-oneof field 14 placed between
        // 13 and 15. This keeps the output in the same order that getSerializedSize counts.
        if ((this.bitField0_ & 1) == 1) {
            output.writeString(1, this.bindingId_);
        }
        if (this.valuesCase_ == 2) {
            output.writeMessage(2, (ElementsProto$CustomElementData) this.values_);
        }
        if (this.valuesCase_ == 3) {
            output.writeMessage(3, (TextProto$ParameterizedText) this.values_);
        }
        if (this.valuesCase_ == 4) {
            output.writeMessage(4, (TextProto$ChunkedText) this.values_);
        }
        if (this.valuesCase_ == 5) {
            output.writeMessage(5, (ImagesProto$Image) this.values_);
        }
        if (this.valuesCase_ == 7) {
            output.writeString(7, this.valuesCase_ == 7 ? (String) this.values_ : "");
        }
        if (this.valuesCase_ == 8) {
            output.writeMessage(8, (ElementsProto$TemplateInvocation) this.values_);
        }
        if (this.valuesCase_ == 9) {
            output.writeMessage(9, (ElementsProto$GridCellWidth) this.values_);
        }
        if (this.valuesCase_ == 10) {
            output.writeMessage(10, (ActionsProto$Actions) this.values_);
        }
        if (this.valuesCase_ == 11) {
            output.writeMessage(11, (StylesProto$BoundStyle) this.values_);
        }
        if (this.valuesCase_ == 13) {
            // The enum is stored as an Integer and written as an int32 varint.
            output.writeInt32(13, ((Integer) this.values_).intValue());
        }
        if ((this.bitField0_ & 16384) == 16384) {
            // Written through the getter, so a present bit with a null field would encode the
            // default instance.
            output.writeMessage(14, getHostBindingData());
        }
        if (this.valuesCase_ == 15) {
            output.writeMessage(15, (ElementsProto$Element) this.values_);
        }
        if (this.valuesCase_ == 16) {
            output.writeString(16, getBindingIdFromTranscludingTemplate());
        }
        if (this.valuesCase_ == 17) {
            output.writeMessage(17, (LogDataProto$LogData) this.values_);
        }
        // Writes every extension whose field number is below the given bound, after all declared
        // fields. Unknown fields, including unrecognized visibility values kept during parsing, go
        // last.
        extensionWriter.writeUntil(536870912, output);
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // The cached size is reused until it is reset by code outside this class; -1 means not
        // computed yet.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        if ((this.bitField0_ & 1) == 1) {
            // For example, bindingId "ab" adds one tag byte, one length byte and two content
            // bytes, for 4 bytes in total.
            size = 0 + CodedOutputStream.computeStringSize(1, this.bindingId_);
        }
        if (this.valuesCase_ == 2) {
            size += CodedOutputStream.computeMessageSize(2, (ElementsProto$CustomElementData) this.values_);
        }
        if (this.valuesCase_ == 3) {
            size += CodedOutputStream.computeMessageSize(3, (TextProto$ParameterizedText) this.values_);
        }
        if (this.valuesCase_ == 4) {
            size += CodedOutputStream.computeMessageSize(4, (TextProto$ChunkedText) this.values_);
        }
        if (this.valuesCase_ == 5) {
            size += CodedOutputStream.computeMessageSize(5, (ImagesProto$Image) this.values_);
        }
        if (this.valuesCase_ == 7) {
            size += CodedOutputStream.computeStringSize(7, this.valuesCase_ == 7 ? (String) this.values_ : "");
        }
        if (this.valuesCase_ == 8) {
            size += CodedOutputStream.computeMessageSize(8, (ElementsProto$TemplateInvocation) this.values_);
        }
        if (this.valuesCase_ == 9) {
            size += CodedOutputStream.computeMessageSize(9, (ElementsProto$GridCellWidth) this.values_);
        }
        if (this.valuesCase_ == 10) {
            size += CodedOutputStream.computeMessageSize(10, (ActionsProto$Actions) this.values_);
        }
        if (this.valuesCase_ == 11) {
            size += CodedOutputStream.computeMessageSize(11, (StylesProto$BoundStyle) this.values_);
        }
        if (this.valuesCase_ == 13) {
            // computeEnumSize counts the same varint bytes that writeInt32 emits for a
            // non-negative enum number, so the size matches writeTo.
            size += CodedOutputStream.computeEnumSize(13, ((Integer) this.values_).intValue());
        }
        if ((this.bitField0_ & 16384) == 16384) {
            size += CodedOutputStream.computeMessageSize(14, getHostBindingData());
        }
        if (this.valuesCase_ == 15) {
            size += CodedOutputStream.computeMessageSize(15, (ElementsProto$Element) this.values_);
        }
        if (this.valuesCase_ == 16) {
            size += CodedOutputStream.computeStringSize(16, getBindingIdFromTranscludingTemplate());
        }
        if (this.valuesCase_ == 17) {
            size += CodedOutputStream.computeMessageSize(17, (LogDataProto$LogData) this.values_);
        }
        // Extensions and unknown fields are added last, mirroring the order in writeTo. The total
        // is stored before being returned.
        int total = size + extensionsSerializedSize() + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = total;
        return total;
    }

    /**
     * Returns the lazily created shared parser from the default instance, the same object that
     * ordinal 7 of dynamicMethod hands out.
     */
    public static Parser<ElementsProto$BindingValue> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Freezes the shared default instance when the class loads, before any getter can return
        // it.
        DEFAULT_INSTANCE.makeImmutable();
    }
}

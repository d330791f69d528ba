/*
 * Protobuf-lite message whose root is one of four alternatives held in a single oneof slot: an
 * element (field 1), an element binding reference (field 2), a template invocation (field 3) or a
 * template binding reference (field 4). contentType_ holds the chosen object and contentTypeCase_
 * holds its field number. Every reader, writer and size routine switches on that number, so the
 * two fields must always change together. dynamicMethod handles initialization checks, merging,
 * stream parsing and instance creation, and the initialization check uses the typed getters.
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

/**
 * Message to wrap the different ways you can have a root of an element tree.
 */
public final class ElementsProto$Content extends
    GeneratedMessageLite<
        ElementsProto$Content, ElementsProto$Content$Builder> implements
    MessageLiteOrBuilder {
  public static volatile Parser<ElementsProto$Content> PARSER;
  public static final ElementsProto$Content DEFAULT_INSTANCE = new ElementsProto$Content();
  /**
   * Only touched during a merge, where it takes in the other message's bits.
   */
  public int bitField0_;
  /**
   * Holds the current oneof value. Its runtime type must match contentTypeCase_, because the casts
   * in parsing, sizing and writing rely on it.
   */
  public Object contentType_;
  /**
   * Field number of the set alternative, or 0 when none is set. The values match the
   * ElementsProto$Content$ContentTypeCase numbers.
   */
  public int contentTypeCase_ = 0;
  /**
   * Cached initialization result: -1 unchecked, 0 not initialized, 1 initialized.
   */
  public byte memoizedIsInitialized = -1;

  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  /**
   * Returns the shared parser that case 7 creates once; the default instance supplies it.
   */
  public static Parser<ElementsProto$Content> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method.ordinal()) {
      case 0: {
        // Checks that the set element or template invocation is initialized.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return DEFAULT_INSTANCE;
        if (isInitialized == 0) return null;

        boolean shouldMemoize = ((Boolean) arg0).booleanValue();
        // Only the element and template invocation alternatives are checked. The two
        // binding-reference cases and the unset case pass without inspection.
        if (contentTypeCase_ == 1) {
          if (!getElement().isInitialized()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
        }
        if (contentTypeCase_ == 3) {
          if (!getTemplateInvocation().isInitialized()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
        }
        if (shouldMemoize) {
          memoizedIsInitialized = 1;
        }
        return DEFAULT_INSTANCE;
      }
      case 1: {
        GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
        ElementsProto$Content other = (ElementsProto$Content) arg1;
        // The switch follows the other message's case. The visitor is told whether this message
        // already holds the same alternative, so it can merge the two values or take the other's
        // value.
        switch (other.getContentTypeCase()) {
          case ELEMENT:
            contentType_ = visitor.visitOneofMessage(
                contentTypeCase_ == 1, contentType_, other.contentType_);
            break;
          case BOUND_ELEMENT:
            contentType_ = visitor.visitOneofMessage(
                contentTypeCase_ == 2, contentType_, other.contentType_);
            break;
          case TEMPLATE_INVOCATION:
            contentType_ = visitor.visitOneofMessage(
                contentTypeCase_ == 3, contentType_, other.contentType_);
            break;
          case TEMPLATE_BINDING:
            contentType_ = visitor.visitOneofMessage(
                contentTypeCase_ == 4, contentType_, other.contentType_);
            break;
          case CONTENTTYPE_NOT_SET:
            visitor.visitOneofNotSet(contentTypeCase_ != 0);
            break;
        }
        // A merge also adopts the other message's case when that case is set. For example, if this
        // holds an element and the other holds a template invocation, the result is case 3 with
        // the other's invocation. An unset other leaves this case and value as they were.
        if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
          if (other.contentTypeCase_ != 0) {
            this.contentTypeCase_ = other.contentTypeCase_;
          }
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case 2: {
        // Reads fields from the stream; a message of the already set type is merged into the old one.
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              // Tag 0 marks the end of input and stops the loop.
              case 0:
                done = true;
                break;
              default: {
                // Unrecognized tags are stored as unknown fields, and reading stops if
                // parseUnknownField returns false.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
              // Tag 10 is field 1 with wire type 2, since (1 << 3) | 2 = 10.
              case 10: {
                ElementsProto$Element$Builder subBuilder = null;
                // When an element is already set, its builder is kept so the newly read element is
                // merged into it instead of replacing it. Repeated field-1 entries on the wire
                // therefore combine.
                if (contentTypeCase_ == 1) {
                  subBuilder = (ElementsProto$Element$Builder) ((ElementsProto$Element) contentType_).toBuilder();
                }
                contentType_ =
                    input.readMessage(ElementsProto$Element.parser(), extensionRegistry);
                if (subBuilder != null) {
                  // Prepares the builder's instance for writing and merges the new element into it
                  // with the merge visitor. buildPartial then returns the combined element without
                  // checking initialization.
                  subBuilder.copyOnWrite();
                  subBuilder.instance.visit(
                      GeneratedMessageLite$MergeFromVisitor.INSTANCE, (ElementsProto$Element) contentType_);
                  contentType_ = subBuilder.buildPartial();
                }
                // The case is set after the value, so both describe the same alternative at the
                // end of the branch. A later tag for a different field number replaces both.
                contentTypeCase_ = 1;
                break;
              }
              // Tag 18 is field 2 with the same wire type. It is read as an element binding
              // reference and merged the same way when one is already set.
              case 18: {
                BindingRefsProto$ElementBindingRef$Builder subBuilder = null;
                if (contentTypeCase_ == 2) {
                  subBuilder = (BindingRefsProto$ElementBindingRef$Builder)
                      ((BindingRefsProto$ElementBindingRef) contentType_).toBuilder();
                }
                contentType_ =
                    input.readMessage(
                        BindingRefsProto$ElementBindingRef.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.copyOnWrite();
                  subBuilder.instance.visit(
                      GeneratedMessageLite$MergeFromVisitor.INSTANCE, (BindingRefsProto$ElementBindingRef) contentType_);
                  contentType_ = subBuilder.buildPartial();
                }
                contentTypeCase_ = 2;
                break;
              }
              // Tag 26 is field 3, a template invocation, handled like the element case.
              case 26: {
                ElementsProto$TemplateInvocation$Builder subBuilder = null;
                if (contentTypeCase_ == 3) {
                  subBuilder = (ElementsProto$TemplateInvocation$Builder)
                      ((ElementsProto$TemplateInvocation) contentType_).toBuilder();
                }
                contentType_ =
                    input.readMessage(
                        ElementsProto$TemplateInvocation.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.copyOnWrite();
                  subBuilder.instance.visit(
                      GeneratedMessageLite$MergeFromVisitor.INSTANCE, (ElementsProto$TemplateInvocation) contentType_);
                  contentType_ = subBuilder.buildPartial();
                }
                contentTypeCase_ = 3;
                break;
              }
              // Tag 34 is field 4, a template binding reference.
              case 34: {
                BindingRefsProto$TemplateBindingRef$Builder subBuilder = null;
                if (contentTypeCase_ == 4) {
                  subBuilder = (BindingRefsProto$TemplateBindingRef$Builder)
                      ((BindingRefsProto$TemplateBindingRef) contentType_).toBuilder();
                }
                contentType_ =
                    input.readMessage(
                        BindingRefsProto$TemplateBindingRef.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.copyOnWrite();
                  subBuilder.instance.visit(
                      GeneratedMessageLite$MergeFromVisitor.INSTANCE, (BindingRefsProto$TemplateBindingRef) contentType_);
                  contentType_ = subBuilder.buildPartial();
                }
                contentTypeCase_ = 4;
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Parse errors become unchecked exceptions. An IOException is wrapped as
          // InvalidProtocolBufferException, keeping its message.
          throw new RuntimeException(e);
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()));
        }
        return DEFAULT_INSTANCE;
      }
      case 3: {
        // Freezing needs no work here, since the message holds no list to mark immutable.
        return null;
      }
      case 4: {
        return new ElementsProto$Content();
      }
      case 5: {
        return new ElementsProto$Content$Builder(null);
      }
      case 6: {
        return DEFAULT_INSTANCE;
      }
      case 7: {
        // Double-checked locking: the volatile field is read once without the lock and again
        // inside it, so only one parser is ever stored.
        Parser<ElementsProto$Content> parser = PARSER;
        if (parser == null) {
          synchronized (ElementsProto$Content.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite$DefaultInstanceBasedParser<ElementsProto$Content>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      default:
        throw new UnsupportedOperationException();
    }
  }

  /**
   * Maps the stored field number to its enum constant. A number outside 0 to 4 yields null.
   */
  public ElementsProto$Content$ContentTypeCase getContentTypeCase() {
    switch (contentTypeCase_) {
      case 0: return ElementsProto$Content$ContentTypeCase.CONTENTTYPE_NOT_SET;
      case 1: return ElementsProto$Content$ContentTypeCase.ELEMENT;
      case 2: return ElementsProto$Content$ContentTypeCase.BOUND_ELEMENT;
      case 3: return ElementsProto$Content$ContentTypeCase.TEMPLATE_INVOCATION;
      case 4: return ElementsProto$Content$ContentTypeCase.TEMPLATE_BINDING;
      default: return null;
    }
  }

  /**
   * Returns the element tree, or the default element if another content type is set.
   */
  public ElementsProto$Element getElement() {
    if (contentTypeCase_ == 1) {
       return (ElementsProto$Element) contentType_;
    }
    return ElementsProto$Element.DEFAULT_INSTANCE;
  }

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize is -1 until computed; after that the cached value is returned.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    int fieldsSize = 0;
    // At most one branch runs, because contentTypeCase_ holds a single number. Each branch adds
    // its tag, length prefix and message size.
    if (contentTypeCase_ == 1) {
      fieldsSize += CodedOutputStream.computeMessageSize(1, (ElementsProto$Element) contentType_);
    }
    if (contentTypeCase_ == 2) {
      fieldsSize += CodedOutputStream.computeMessageSize(2, (BindingRefsProto$ElementBindingRef) contentType_);
    }
    if (contentTypeCase_ == 3) {
      fieldsSize += CodedOutputStream.computeMessageSize(3, (ElementsProto$TemplateInvocation) contentType_);
    }
    if (contentTypeCase_ == 4) {
      fieldsSize += CodedOutputStream.computeMessageSize(4, (BindingRefsProto$TemplateBindingRef) contentType_);
    }
    return memoizedSerializedSize = unknownFields.getSerializedSize() + fieldsSize;
  }

  /**
   * Returns the template invocation, or the default one if another content type is set.
   */
  public ElementsProto$TemplateInvocation getTemplateInvocation() {
    if (contentTypeCase_ == 3) {
       return (ElementsProto$TemplateInvocation) contentType_;
    }
    return ElementsProto$TemplateInvocation.DEFAULT_INSTANCE;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Writes only the set alternative under its own field number and then the unknown fields, in
    // the same order getSerializedSize counts them.
    if (contentTypeCase_ == 1) {
      output.writeMessage(1, (ElementsProto$Element) contentType_);
    }
    if (contentTypeCase_ == 2) {
      output.writeMessage(2, (BindingRefsProto$ElementBindingRef) contentType_);
    }
    if (contentTypeCase_ == 3) {
      output.writeMessage(3, (ElementsProto$TemplateInvocation) contentType_);
    }
    if (contentTypeCase_ == 4) {
      output.writeMessage(4, (BindingRefsProto$TemplateBindingRef) contentType_);
    }
    unknownFields.writeTo(output);
  }
}

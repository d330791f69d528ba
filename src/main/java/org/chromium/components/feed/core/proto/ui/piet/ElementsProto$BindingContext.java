/*
 * Protobuf-lite message holding one repeated field (field 1) of binding values. dynamicMethod
 * switches on the ordinal of the requested operation: it checks initialization, merges by visitor,
 * parses a stream, freezes the list, and creates instances, builders and the shared parser.
 * getSerializedSize and writeTo encode the list and then any unknown fields. The frozen
 * DEFAULT_INSTANCE is the start of every builder, and it is also returned as the non-null
 * "success" value.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.AbstractProtobufList;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtobufArrayList;

import java.io.IOException;

/**
 * Holds the binding values used as the context for binding a template.
 */
public final class ElementsProto$BindingContext extends
    GeneratedMessageLite<
        ElementsProto$BindingContext, ElementsProto$BindingContext$Builder> implements
    MessageLiteOrBuilder {
  /**
   * Created lazily in case 7 under the class lock. The field is volatile, so a thread that reads
   * it as non-null also sees the fully built parser.
   */
  public static volatile Parser<ElementsProto$BindingContext> PARSER;
  public static final ElementsProto$BindingContext DEFAULT_INSTANCE = new ElementsProto$BindingContext();
  /**
   * Cached initialization result: -1 not yet checked, 0 some value is uninitialized, 1 all values
   * are initialized.
   */
  public byte memoizedIsInitialized = -1;
  /**
   * Starts as the shared empty list, which is immutable, so anything that adds must first swap in
   * a mutable copy, as case 2 does.
   */
  public Internal$ProtobufList<ElementsProto$BindingValue> bindingValues_ =
      (Internal$ProtobufList<ElementsProto$BindingValue>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

  static {
    // Freezes the default instance, because every builder and parser shares it.
    DEFAULT_INSTANCE.makeImmutable();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method.ordinal()) {
      case 0: {
        // Checks that all binding values are initialized.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return DEFAULT_INSTANCE;
        if (isInitialized == 0) return null;

        // arg0 says whether the answer may be cached. An empty list passes the loop and is cached
        // as 1.
        boolean shouldMemoize = ((Boolean) arg0).booleanValue();
        for (int i = 0; i < getBindingValuesCount(); i++) {
          if (!bindingValues_.get(i).isInitialized()) {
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
        ElementsProto$BindingContext other = (ElementsProto$BindingContext) arg1;
        bindingValues_ = visitor.visitList(bindingValues_, other.bindingValues_);
        return this;
      }
      case 2: {
        // Reads fields from the stream until the end tag.
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.readTag();
            if (tag != 0) {
              // Tag 10 is field 1 with wire type 2, since (1 << 3) | 2 = 10, so each occurrence
              // appends one length-delimited binding value.
              if (tag == 10) {
                if (!((AbstractProtobufList) bindingValues_).isMutable) {
                  bindingValues_ = GeneratedMessageLite.mutableCopy(bindingValues_);
                }
                bindingValues_.add(
                    input.readMessage(ElementsProto$BindingValue.parser(), extensionRegistry));
                continue;
              }
              // Other tags are kept as unknown fields. Tag 0, or a false result from
              // parseUnknownField, ends the loop.
              if (parseUnknownField(tag, input)) {
                continue;
              }
            }
            done = true;
          } catch (InvalidProtocolBufferException e) {
            // Parse failures become unchecked exceptions. An IOException is first wrapped in
            // InvalidProtocolBufferException, keeping its message.
            throw new RuntimeException(e);
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(e.getMessage()));
          }
        }
        return DEFAULT_INSTANCE;
      }
      case 3: {
        ((AbstractProtobufList) bindingValues_).isMutable = false;
        return null;
      }
      case 4: {
        return new ElementsProto$BindingContext();
      }
      case 5: {
        return new ElementsProto$BindingContext$Builder(null);
      }
      case 6: {
        return DEFAULT_INSTANCE;
      }
      case 7: {
        Parser<ElementsProto$BindingContext> parser = PARSER;
        if (parser == null) {
          synchronized (ElementsProto$BindingContext.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite$DefaultInstanceBasedParser<ElementsProto$BindingContext>(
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

  public int getBindingValuesCount() {
    return bindingValues_.size();
  }

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize is -1 until the first call; after that the cached total is returned
    // without walking the list.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    int fieldsSize = 0;
    for (int i = 0; i < bindingValues_.size(); i++) {
      // Each value costs its field-1 tag, a length prefix and its own encoded size.
      fieldsSize += CodedOutputStream.computeMessageSize(1, bindingValues_.get(i));
    }
    return memoizedSerializedSize = unknownFields.getSerializedSize() + fieldsSize;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    for (int i = 0; i < bindingValues_.size(); i++) {
      output.writeMessage(1, bindingValues_.get(i));
    }
    unknownFields.writeTo(output);
  }
}

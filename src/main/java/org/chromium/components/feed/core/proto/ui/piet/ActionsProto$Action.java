/*
 * Defines a protobuf-lite message with no declared fields, so it carries only extensions and
 * unknown fields. Runtime requests such as parsing, building, init checks and merging arrive
 * through dynamicMethod, chosen by the MethodToInvoke value. Parsing hands every tag to the
 * extension-aware unknown-field parser, and serializing writes the extensions and then the unknown
 * fields. One immutable DEFAULT_INSTANCE, built in the static block, backs the builder, the parser
 * and the getters of messages that hold an Action.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$ExtendableMessage;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Actions that can be performed upon interacting with a UI Action element in the Piet mobile UI
 */
public final class ActionsProto$Action extends
    GeneratedMessageLite$ExtendableMessage<
      ActionsProto$Action, ActionsProto$Action$Builder> implements MessageLiteOrBuilder {
  public ActionsProto$Action() {
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ActionsProto$Action();
      }
      case IS_INITIALIZED: {
        // memoizedIsInitialized caches the answer: -1 not yet computed, 1 initialized, 0 not; a
        // non-null return means initialized.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return DEFAULT_INSTANCE;
        if (isInitialized == 0) return null;

        // arg0 says whether to store the result; with no declared fields, only the extensions
        // decide it.
        boolean shouldMemoize = ((Boolean) arg0).booleanValue();
        if (!extensionsAreInitialized()) {
          if (shouldMemoize) {
            memoizedIsInitialized = 0;
          }
          return null;
        }
        if (shouldMemoize) {
          memoizedIsInitialized = 1;
        }
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new ActionsProto$Action$Builder(null);
      }
      case VISIT: {
        GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
        ActionsProto$Action other = (ActionsProto$Action) arg1;
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            // readTag returns 0 at end of input, which ends the loop.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Every nonzero tag is offered here together with the registry, so registered
                // extensions get parsed; a false return stops the loop.
                if (!parseUnknownField((ActionsProto$Action) getDefaultInstanceForType(),
                    input, extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Parse failures leave as unchecked exceptions; a plain IOException is first rewrapped
          // as InvalidProtocolBufferException with the same message.
          throw new RuntimeException(e);
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()));
        } catch (Throwable t) {
          throw t;
        }
      }
      // MERGE_FROM_STREAM has no return, so after the loop ends normally control falls into this
      // case and returns DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked lazy creation: the volatile PARSER lets other threads see the finished
        // parser, and the class lock keeps it to one instance.
        if (PARSER == null) {    synchronized (ActionsProto$Action.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<ActionsProto$Action>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final ActionsProto$Action DEFAULT_INSTANCE;
  static {
    ActionsProto$Action defaultInstance = new ActionsProto$Action();
    // Frozen before it is published as the shared default.
    defaultInstance.makeImmutable();
    DEFAULT_INSTANCE = defaultInstance;
  }

  public static volatile Parser<ActionsProto$Action> PARSER;

  public byte memoizedIsInitialized = -1;

  public static Parser<ActionsProto$Action> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize holds -1 until first computed; afterwards the cached total is
    // returned without re-reading anything.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = extensionsSerializedSize();
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    newExtensionWriter().writeUntil(536870912, output);
    unknownFields.writeTo(output);
  }

}

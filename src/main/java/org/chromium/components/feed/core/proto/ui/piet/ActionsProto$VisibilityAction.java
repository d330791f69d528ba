/*
 * Describes one action tied to how much of a component is visible: a float share in
 * proportionVisible_ and an Action in action_. bitField0_ records presence, and serialization,
 * merging and the init check consult these bits rather than the values. dynamicMethod serves
 * parsing, merging, init checks and the parser, while getSerializedSize and writeTo emit field 1
 * then field 2, followed by unknown fields.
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
 * Represents an action that is executed when a component is visible
 */
public final class ActionsProto$VisibilityAction extends
    GeneratedMessageLite<
      ActionsProto$VisibilityAction, ActionsProto$VisibilityAction$Builder> implements MessageLiteOrBuilder {
  public ActionsProto$VisibilityAction() {
    // An unset proportion reads as 1.0, the whole view, even though bit 1 stays clear and nothing
    // is written for it.
    proportionVisible_ = 1F;
  }

  /**
   * Bit 1: proportionVisible_ set; bit 2: action_ set.
   */
  public int bitField0_;
  // The proportion of the view that should be visible, in the unit interval [0,1].
  public float proportionVisible_;

  public ActionsProto$Action action_;
  public ActionsProto$Action getAction() {
    // Returns the shared Action default when action_ is null, so callers always get a message.
    return action_ == null ? ActionsProto$Action.DEFAULT_INSTANCE : action_;
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ActionsProto$VisibilityAction();
      }
      case IS_INITIALIZED: {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return DEFAULT_INSTANCE;
        if (isInitialized == 0) return null;

        boolean shouldMemoize = ((Boolean) arg0).booleanValue();
        // Only a set action_ needs checking, since a float has nothing to initialize; the result
        // is cached in memoizedIsInitialized (1 yes, 0 no) when arg0 is true.
        if ((bitField0_ & 2) == 2) {
          if (!getAction().isInitialized()) {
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
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new ActionsProto$VisibilityAction$Builder(null);
      }
      case VISIT: {
        GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
        ActionsProto$VisibilityAction other = (ActionsProto$VisibilityAction) arg1;
        // visitFloat receives both values and both presence flags, so the visitor can decide by
        // presence rather than by value.
        proportionVisible_ = visitor.visitFloat(
            ((bitField0_ & 1) == 1), proportionVisible_,
            ((other.bitField0_ & 1) == 1), other.proportionVisible_);
        action_ = (ActionsProto$Action) visitor.visitMessage(action_, other.action_);
        if (visitor == GeneratedMessageLite$MergeFromVisitor
            .INSTANCE) {
          // Bits are OR-ed only for the merge visitor, keeping any field set in either message
          // marked set.
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            // Tag 13 is field 1 with wire type 5 (1 times 8 plus 5), a fixed 32-bit float; tag 18
            // is field 2, length-delimited (2 times 8 plus 2); 0 ends the input.
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Other tags are stored as unknown fields, which writeTo emits again; a false
                // return stops the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
              case 13: {
                // A repeated field 1 simply overwrites the earlier float, so the last value read
                // wins.
                bitField0_ |= 1;
                proportionVisible_ = input.readFloat();
                break;
              }
              case 18: {
                ActionsProto$Action$Builder subBuilder = null;
                // A repeated field 2 is merged into the earlier action through a builder instead
                // of replacing it.
                if (((bitField0_ & 2) == 2)) {
                  subBuilder = (ActionsProto$Action$Builder) action_.toBuilder();
                }
                action_ = input.readMessage(
                    ActionsProto$Action.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.copyOnWrite();
                  subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, action_);
                  action_ = subBuilder.buildPartial();
                }
                bitField0_ |= 2;
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Read failures leave as unchecked exceptions; an IOException is rewrapped as
          // InvalidProtocolBufferException with its message.
          throw new RuntimeException(e);
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()));
        } catch (Throwable t) {
          throw t;
        }
      }
      // MERGE_FROM_STREAM has no return, so a finished parse falls through here and yields
      // DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked lazy init; the volatile PARSER makes the finished parser visible to other
        // threads.
        if (PARSER == null) {    synchronized (ActionsProto$VisibilityAction.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<ActionsProto$VisibilityAction>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final ActionsProto$VisibilityAction DEFAULT_INSTANCE;
  static {
    ActionsProto$VisibilityAction defaultInstance = new ActionsProto$VisibilityAction();
    defaultInstance.makeImmutable();
    DEFAULT_INSTANCE = defaultInstance;
  }

  public static volatile Parser<ActionsProto$VisibilityAction> PARSER;

  public byte memoizedIsInitialized = -1;

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      // A set float costs 5 bytes: one tag byte for field 1 plus four value bytes.
      size += CodedOutputStream
        .computeFloatSize(1, proportionVisible_);
    }
    if (((bitField0_ & 2) == 2)) {
      size += CodedOutputStream
        .computeMessageSize(2, getAction());
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Written in field order, matching the size computed above; unset fields write nothing.
    if (((bitField0_ & 1) == 1)) {
      output.writeFloat(1, proportionVisible_);
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeMessage(2, getAction());
    }
    unknownFields.writeTo(output);
  }

}

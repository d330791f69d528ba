/*
 * Holds the interaction actions for one component: single messages for click, long press and force
 * touch, and repeated visibility actions for when it is shown or hidden. Presence of the three
 * single fields is tracked in bitField0_, while the two lists rely on their size. Parsing,
 * merging, init checks and freezing go through dynamicMethod; getSerializedSize and writeTo walk
 * the fields in the same number order 1 to 5 and then append unknown fields. The three getters
 * fall back to the Action default instance, so they return a message even when the field is null.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.AbstractProtobufList;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtobufArrayList;

import java.io.IOException;

/**
 * Represents multiple actions
 */
public final class ActionsProto$Actions extends
    GeneratedMessageLite<
      ActionsProto$Actions, ActionsProto$Actions$Builder> implements MessageLiteOrBuilder {
  public ActionsProto$Actions() {
    // Both lists start as the shared immutable empty list; the parser swaps each for a mutable
    // copy before its first add.
    onViewActions_ = (Internal$ProtobufList<ActionsProto$VisibilityAction>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;
    onHideActions_ = (Internal$ProtobufList<ActionsProto$VisibilityAction>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;
  }

  /**
   * Presence bits: 1 for onClickAction_, 2 for onLongClickAction_, 4 for onForceTouchAction_; the
   * lists have no bit.
   */
  public int bitField0_;
  public ActionsProto$Action onClickAction_;
  /**
   * Single-click action for a component
   */
  public boolean hasOnClickAction() {
    return ((bitField0_ & 1) == 1);
  }
  /**
   * Single-click action for a component
   */
  public ActionsProto$Action getOnClickAction() {
    // A null field yields the shared default rather than null, so use hasOnClickAction to tell an
    // unset field from an empty one.
    return onClickAction_ == null ? ActionsProto$Action.DEFAULT_INSTANCE : onClickAction_;
  }

  public ActionsProto$Action onLongClickAction_;
  /**
   * Long-press action for a component
   */
  public boolean hasOnLongClickAction() {
    return ((bitField0_ & 2) == 2);
  }
  /**
   * Long-press action for a component
   */
  public ActionsProto$Action getOnLongClickAction() {
    return onLongClickAction_ == null ? ActionsProto$Action.DEFAULT_INSTANCE : onLongClickAction_;
  }

  // Actions when a component is visible
  public Internal$ProtobufList<ActionsProto$VisibilityAction> onViewActions_;

  // Actions when a component is no longer visible
  public Internal$ProtobufList<ActionsProto$VisibilityAction> onHideActions_;

  public ActionsProto$Action onForceTouchAction_;
  /**
   * Action to perform upon force touch of a component
   */
  public ActionsProto$Action getOnForceTouchAction() {
    return onForceTouchAction_ == null ? ActionsProto$Action.DEFAULT_INSTANCE : onForceTouchAction_;
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ActionsProto$Actions();
      }
      case IS_INITIALIZED: {
        // Cached result: -1 unknown, 1 initialized, 0 not; a non-null return means initialized.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return DEFAULT_INSTANCE;
        if (isInitialized == 0) return null;

        boolean shouldMemoize = ((Boolean) arg0).booleanValue();
        // Each set single field and every list element must itself be initialized; the first
        // failure returns null and, if arg0 asked, caches 0. Unset single fields are skipped and
        // empty lists pass.
        if (hasOnClickAction()) {
          if (!getOnClickAction().isInitialized()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
        }
        if (hasOnLongClickAction()) {
          if (!getOnLongClickAction().isInitialized()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
        }
        for (int i = 0; i < onViewActions_.size(); i++) {
          if (!onViewActions_.get(i).isInitialized()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
        }
        for (int i = 0; i < onHideActions_.size(); i++) {
          if (!onHideActions_.get(i).isInitialized()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
        }
        // Bit 4 marks onForceTouchAction_ as set.
        if ((bitField0_ & 4) == 4) {
          if (!getOnForceTouchAction().isInitialized()) {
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
      // Freezing only turns the two lists read-only; the single message fields are left as they
      // are.
      case MAKE_IMMUTABLE: {
        ((AbstractProtobufList) onViewActions_).isMutable = false;
        ((AbstractProtobufList) onHideActions_).isMutable = false;
        return null;
      }
      case NEW_BUILDER: {
        return new ActionsProto$Actions$Builder(null);
      }
      case VISIT: {
        GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
        ActionsProto$Actions other = (ActionsProto$Actions) arg1;
        // visitMessage combines each single field with the matching field of other, leaving the
        // choice of how to the visitor.
        onClickAction_ = (ActionsProto$Action) visitor.visitMessage(onClickAction_, other.onClickAction_);
        onLongClickAction_ = (ActionsProto$Action) visitor.visitMessage(onLongClickAction_, other.onLongClickAction_);
        // Lists are combined by visitList, again as the visitor decides.
        onViewActions_= visitor.visitList(onViewActions_, other.onViewActions_);
        onHideActions_= visitor.visitList(onHideActions_, other.onHideActions_);
        onForceTouchAction_ = (ActionsProto$Action) visitor.visitMessage(onForceTouchAction_, other.onForceTouchAction_);
        // Presence bits are OR-ed only when merging, so a field set in either message stays marked
        // set.
        if (visitor == GeneratedMessageLite$MergeFromVisitor
            .INSTANCE) {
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
            // A tag is field number times 8 plus wire type: 10 is field 1, 18 field 2, 26 field 3,
            // 34 field 4 and 42 field 5, all length-delimited (type 2); 0 marks end of input.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unrecognised tags are kept as unknown fields and a false return stops the loop;
                // the position of default among the case labels does not affect matching.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
              case 10: {
                ActionsProto$Action$Builder subBuilder = null;
                // If field 1 was already read, the new occurrence is merged into the earlier one
                // instead of replacing it: the old message becomes a builder, the new one is
                // visited into it, and buildPartial takes the result without an init check.
                if (((bitField0_ & 1) == 1)) {
                  subBuilder = (ActionsProto$Action$Builder) onClickAction_.toBuilder();
                }
                onClickAction_ = input.readMessage(
                    ActionsProto$Action.parser(), extensionRegistry);
                if (subBuilder != null) {
                  // copyOnWrite makes sure the builder writes into an instance of its own before
                  // the merge.
                  subBuilder.copyOnWrite();
                  subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, onClickAction_);
                  onClickAction_ = subBuilder.buildPartial();
                }
                // Set only after the read returns, so the bit is marked only when the sub-message
                // parsed without throwing.
                bitField0_ |= 1;
                break;
              }
              case 18: {
                ActionsProto$Action$Builder subBuilder = null;
                if (((bitField0_ & 2) == 2)) {
                  subBuilder = (ActionsProto$Action$Builder) onLongClickAction_.toBuilder();
                }
                onLongClickAction_ = input.readMessage(
                    ActionsProto$Action.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.copyOnWrite();
                  subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, onLongClickAction_);
                  onLongClickAction_ = subBuilder.buildPartial();
                }
                bitField0_ |= 2;
                break;
              }
              case 26: {
                // The list may still be the shared or frozen one, so it is copied before adding;
                // each tag-26 occurrence appends exactly one element.
                if (!((AbstractProtobufList) onViewActions_).isMutable) {
                  onViewActions_ =
                    GeneratedMessageLite.mutableCopy(onViewActions_);
                }
                onViewActions_.add(
                    input.readMessage(ActionsProto$VisibilityAction.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                break;
              }
              case 34: {
                // Same copy-before-add rule as field 3, for the hidden-state list.
                if (!((AbstractProtobufList) onHideActions_).isMutable) {
                  onHideActions_ =
                    GeneratedMessageLite.mutableCopy(onHideActions_);
                }
                onHideActions_.add(
                    input.readMessage(ActionsProto$VisibilityAction.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                break;
              }
              case 42: {
                ActionsProto$Action$Builder subBuilder = null;
                // Same merge-on-repeat handling as fields 1 and 2, with presence bit 4.
                if (((bitField0_ & 4) == 4)) {
                  subBuilder = (ActionsProto$Action$Builder) onForceTouchAction_.toBuilder();
                }
                onForceTouchAction_ = input.readMessage(
                    ActionsProto$Action.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.copyOnWrite();
                  subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, onForceTouchAction_);
                  onForceTouchAction_ = subBuilder.buildPartial();
                }
                bitField0_ |= 4;
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Read errors leave as unchecked exceptions; an IOException is first rewrapped as
          // InvalidProtocolBufferException keeping its message.
          throw new RuntimeException(e);
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()));
        } catch (Throwable t) {
          throw t;
        }
      }
      // Also reached by fall-through from MERGE_FROM_STREAM, which has no return of its own.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the class; PARSER is volatile so a parser built by one thread
        // is seen whole by others.
        if (PARSER == null) {    synchronized (ActionsProto$Actions.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<ActionsProto$Actions>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final ActionsProto$Actions DEFAULT_INSTANCE;
  static {
    ActionsProto$Actions defaultInstance = new ActionsProto$Actions();
    // The default is frozen before being published, which also freezes its two empty lists.
    defaultInstance.makeImmutable();
    DEFAULT_INSTANCE = defaultInstance;
  }

  public static volatile Parser<ActionsProto$Actions> PARSER;

  public byte memoizedIsInitialized = -1;

  public static Parser<ActionsProto$Actions> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed; once set, the cached total is returned without re-reading fields.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += CodedOutputStream
        .computeMessageSize(1, getOnClickAction());
    }
    if (((bitField0_ & 2) == 2)) {
      size += CodedOutputStream
        .computeMessageSize(2, getOnLongClickAction());
    }
    // Each list element counts separately with its own tag and length, so two view actions add two
    // computeMessageSize(3, ...) terms.
    for (int i = 0; i < onViewActions_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, onViewActions_.get(i));
    }
    for (int i = 0; i < onHideActions_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(4, onHideActions_.get(i));
    }
    if (((bitField0_ & 4) == 4)) {
      size += CodedOutputStream
        .computeMessageSize(5, getOnForceTouchAction());
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fields are written in number order 1 to 5, matching getSerializedSize; unset single fields
    // and empty lists write nothing.
    if (((bitField0_ & 1) == 1)) {
      output.writeMessage(1, getOnClickAction());
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeMessage(2, getOnLongClickAction());
    }
    for (int i = 0; i < onViewActions_.size(); i++) {
      output.writeMessage(3, onViewActions_.get(i));
    }
    for (int i = 0; i < onHideActions_.size(); i++) {
      output.writeMessage(4, onHideActions_.get(i));
    }
    if (((bitField0_ & 4) == 4)) {
      output.writeMessage(5, getOnForceTouchAction());
    }
    unknownFields.writeTo(output);
  }

}

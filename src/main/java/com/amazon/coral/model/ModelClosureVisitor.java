/*
 * Walks from a starting model through every model it depends on and hands each one to a delegate
 * visitor, at most once. Each on-method checks and records the model in the visited set before
 * forwarding it with model.accept(delegate), so a model reached by several paths or through a
 * cycle is forwarded only the first time and the walk ends. Composite models then recurse: lists
 * into their member reference, maps into key and value references, references into their target,
 * structures into member references and parent, operations into input, output and errors, and
 * services into their operations. Ids are resolved through the index, and ids it doesn't know are
 * skipped. onBegin and onEnd throw UnsupportedOperationException, so a walk starts by passing this
 * visitor to a model's accept. The visited set lives as long as the instance, so a second walk
 * with the same instance skips everything the first one already forwarded.
 */
package com.amazon.coral.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A visitor that passes to its delegate only the set of models that are
 * needed to define the type of a given model, i.e. The transitive closure of
 * the model's type model set.
 *
 *
 * @see ModelVisitor
 */
public class ModelClosureVisitor implements ModelVisitor {
  /** set of visited models */
  private final Set<Model> visited = new HashSet<Model>();

  /**
   * Turns the ids held by operations, references, structures and services into models.
   */
  private final ModelIndex index;
  /**
   * Receives the models of the closure in the order they are first reached, each model before the
   * models it depends on.
   */
  private final ModelVisitor delegate;

  /**
   * Construct an instance of this class.
   *
   * @param index the index from which to lookup dependencies. Must not be
   *                   {@code null}.
   * @param delegate the delegate to receive the visited models. Must not be
   *                 {@code null}.
   * @throw IllegalArgumentException if {@code index} or {@code delegate} is
   *                                 {@code null}.
   */
  public ModelClosureVisitor(ModelIndex index, ModelVisitor delegate) {
    if(index == null)
      throw new IllegalArgumentException("Must specify a ModelIndex");

    if(delegate == null)
      throw new IllegalArgumentException("Must specify a delegate ModelVisitor");

    this.index = index;
    this.delegate = delegate;
  }


  /**
   * Returns the delegate visitor.
   *
   * @return the underlying {@code ModelVisitor}
   */
  public ModelVisitor getDelegate() {
    return delegate;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onBegin(ModelIndex index) {
    // This visitor only reacts to individual models and has no begin or end step.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onEnd(ModelIndex index) {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onBigDecimalModel(BigDecimalModel model) {
    // Marking before forwarding is what stops repeats; every scalar model follows this same
    // pattern and has nothing further to follow.
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onBigIntegerModel(BigIntegerModel model) {
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onBooleanModel(BooleanModel model) {
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onByteModel(ByteModel model) {
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onBlobModel(BlobModel model) {
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onCharacterModel(CharacterModel model) {
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDoubleModel(DoubleModel model) {
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onEnvelopeModel(EnvelopeModel model) {
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onFloatModel(FloatModel model) {
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onIntegerModel(IntegerModel model) {
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onListModel(ListModel model) {
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);

      // Called directly rather than through accept, so the member reference itself is recorded and
      // forwarded before its target is followed.
      onReferenceModel(model.getMemberModel());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onLongModel(LongModel model) {
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onMapModel(MapModel model) {
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);

      // Key and value are followed in turn; if both are the same reference model, the second call
      // finds it visited and does nothing.
      onReferenceModel(model.getKeyModel());
      onReferenceModel(model.getValueModel());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onOperationModel(OperationModel model) {
    // For an operation with input A, output B and error E, the delegate sees the operation, then A
    // and its dependencies, then B and its dependencies, then E and its dependencies.
    if(!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);

      // input
      Model.Id id = model.getInput();
      // NONE is compared by identity; it is the single instance built by the private constructor,
      // and the public constructors reject an empty name.
      if(id != Model.Id.NONE) {
        Model m = index.getModel(id);
        // An id absent from the index is skipped, so the closure holds only models the index can
        // supply.
        if(m != null)
          m.accept(this);
      }

      // output
      id = model.getOutput();
      if(id != Model.Id.NONE) {
        Model m = index.getModel(id);
        if(m != null)
          m.accept(this);
      }

      // errors
      for(Model.Id e : model.getErrors()) {
        // Each error id is resolved on its own; an error shared with the input or output is
        // forwarded only once because of the visited set.
        Model m = index.getModel(e);
        if(m != null)
          m.accept(this);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onReferenceModel(ReferenceModel model) {
    // Lists, maps and structures call this directly for their member references, as well as
    // through accept.
    if(!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);

      Model.Id id = model.getTarget();
      // A reference with no target stops here, after the reference itself has been forwarded.
      if(id != Model.Id.NONE) {
        Model m = index.getModel(id);
        if(m != null)
          m.accept(this);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onServiceModel(ServiceModel model) {
    if(!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);

      // Each operation goes back through m.accept(this), which leads into onOperationModel and
      // pulls in that operation's input, output and errors.
      for(Model.Id id : model.getOperations()) {
        Model m = index.getModel(id);
        if(m != null) {
          m.accept(this);
        }
      }
    }
  }


  /**
   * {@inheritDoc}
   */
   @Override
   public void onShortModel(ShortModel model) {
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onStringModel(StringModel model) {
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onStructureModel(StructureModel model) {
    if(!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);

      // Each named member's reference is followed first, then the parent structure, so the
      // parent's own members are reached as well.
      for(CharSequence name : model.getMemberNames()) {
        onReferenceModel(model.getMemberModel(name));
      }

      // A null parent is skipped; any other parent id is resolved through the index like the other
      // ids.
      if (model.getParent() != null) {
        Model m = index.getModel(model.getParent());
        if (m != null) {
          m.accept(this);
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onTimestampModel(TimestampModel model) {
    // Like the other scalar models, a timestamp has no ids to follow.
    if (!visited.contains(model)) {
      visited.add(model);
      model.accept(delegate);
    }
  }
}

package com.amazon.coral.model.immutable;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.ModelVisitor;
import com.amazon.coral.model.StructureModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Creates a model index that cannot be modified.
 */
public class ImmutableModelIndex implements ModelIndex {

    /**
     * Models are keyed by id, so a model with a duplicate id replaces the earlier one.
     */
    private final HashMap<Model.Id,Model> models = new HashMap<>();
    /**
     * For each structure id, the structures recorded as inheriting from it, including the
     * structure itself.
     */
    private final HashMap<Model.Id,Set<Model>> ancestry = new HashMap<>();

    /**
     * Creates a copy of the toCopy model index.  Changes to the model index after
     * this call will not be reflected in the new immutable copy.
     * @param toCopy
     */
    public ImmutableModelIndex(ModelIndex toCopy) {
        // Built by visiting the source once, so later changes to the source are not reflected.
        ImmutableModelGenerator generator = new ImmutableModelGenerator();
        toCopy.accept(generator);
        for (ImmutableModel immutableModel : generator.getModels()) {
            models.put(immutableModel.getId(), immutableModel);
        }
        for (ImmutableModel immutableModel : generator.getModels()) {
            addModel(immutableModel);
        }
    }

    @Override
    public Iterable<Model.Id> getModels() {
        // Read-only view of the live key set. The map is only filled in the constructor, so the
        // view does not change afterwards.
        return Collections.unmodifiableCollection(models.keySet());
    }

    @Override
    public Iterable<Model.Id> getModels(Class<? extends Model> modelType) {
        if (modelType == null) {
            throw new IllegalArgumentException();
        }
        // A fresh set on each call. isInstance matching means subtypes of modelType are included.
        Set<Model.Id> ids = new HashSet<>();
        for (Model model : models.values()) {
            if (modelType.isInstance(model)) {
                ids.add(model.getId());
            }
        }
        return ids;
    }

    @Override
    public Model getModel(Model.Id id) {
        return models.get(id);
    }

    @Override
    public void accept(ModelVisitor visitor) {
        if (visitor == null) {
            throw new IllegalArgumentException();
        }

        visitor.onBegin(this);
        for (Model model : models.values()) {
            model.accept(visitor);
        }
        visitor.onEnd(this);
    }

    /**
     * Records a structure under its own id and under each ancestor id, following getParent until
     * the identity check against Model.Id.NONE stops the walk. Example: with A the parent of B,
     * adding A then B gives A = {A, B} and B = {B}.
     */
    private void addModel(Model model) {
        Model.Id id = model.getId();
        models.put(id, model);
        if (model instanceof StructureModel) {
            Model.Id parentId = id;
            while (parentId != Model.Id.NONE) {
                Set<Model> list = ancestry.get(parentId);
                // if this is the first structure we have seen in the hierarchy, create the list to store our descendants
                if (list == null) {
                    list = new HashSet<Model>();
                    ancestry.put(parentId, list);
                }
                // if we have already been added as a child of the parent, then we have already added ourselves to all
                // the ancestors of the parent and can go no farther
                if (list.contains(model)) {
                    break;
                }
                // add ourselves to the parent list
                list.add(model);
                // now get our parent's parent
                StructureModel sm = (StructureModel)getModel(parentId);
                // If the parent is not indexed, parentId stays the same. The next pass finds
                // the model already in that set and stops, so the walk only goes on through
                // indexed ancestors.
                if (sm != null) {
                    parentId = sm.getParent();
                }
            }
        }
    }

    /**
     * Returns the structure plus the structures recorded under it. An unknown id, or the id of a
     * model that is not a structure, gives an empty set.
     */
    public Set<Model> getCompatibleModels(Model.Id id) {
        Set<Model> result = ancestry.get(id);
        if(result == null) {
            result = Collections.<Model>emptySet();
        }

        return result;
    }


    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o == this) {
            // this instance is equal to itself
            result = true;
        } else if (o instanceof ImmutableModelIndex == false) {
            // do not compare immutable against mutable model
            result = false;
        } else {
            // need to compare each property
            ImmutableModelIndex other = (ImmutableModelIndex) o;
            // Only models are compared, since ancestry is derived from them.
            result = this.models.equals(other.models);
        }

        return result;
    }

    @Override
    public int hashCode() {
        return this.models.hashCode();
    }

    @Override
    public String toString() {
        return this.models.values().toString();
    }
}

/*
 * Stores models keyed by their Id. Callers can list ids, filter ids by model class, fetch one
 * model, or walk every model with a ModelVisitor between onBegin and onEnd. addModel allows
 * re-adding a model equal to the stored one but throws DuplicateIdException for a different model
 * under the same id.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.DuplicateIdException;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.ModelVisitor;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class BasicModelIndex implements ModelIndex {
    private final HashMap< Model.Id, Model > models = new HashMap< Model.Id, Model >();

    @Override
    public Iterable< Model.Id > getModels() {
        // A read-only view backed by the map, so models added later show up in a view taken
        // earlier.
        return Collections.unmodifiableCollection(models.keySet());
    }
    
    @Override
    public Iterable<Model.Id> getModels(final Class<? extends Model> modelType) {
        if (modelType == null) {
            throw new IllegalArgumentException();
        }

        // A fresh set is built on each call, giving a snapshot; isInstance also matches subclasses
        // and implementations of modelType.
        final HashSet<Model.Id> ids = new HashSet<Model.Id>();
        for (final Model model : this.models.values()) {
            if (modelType.isInstance(model)) {
                ids.add(model.getId());
            }
        }

        return ids;
    }

    @Override
    public Model getModel( final Model.Id id ) {
        // Returns null for an id that is not in the index.
        return this.models.get(id);
    }
    
    @Override
    public void accept( final ModelVisitor visitor ) {
        if (visitor == null) {
            throw new IllegalArgumentException();
        }
        
        // onBegin fires before any model and onEnd after the last one; the model order in between
        // follows HashMap iteration.
        visitor.onBegin( this );

        for (final Model model : this.models.values()) {
            model.accept(visitor);
        }
        
        visitor.onEnd( this );
    }

    public void addModel( final Model model ) {
        Model.Id id = model.getId();
        // An equal model under an existing id just replaces the stored one, so adding the same
        // model twice is harmless, but a model with different traits under that id throws.
        if (!models.containsKey(id) || model.equals(models.get(id))) {
            models.put(id, model);
        } else {
            throw new DuplicateIdException(
                    "Could not add " + model
                    + " conflicted since ModelIndex already contains a "
                    + "model " + models.get(id));
        }
    }
    
    @Override
    public boolean equals(final Object o) {
        boolean allMatch = true;
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ModelIndex) {
            final ModelIndex other = (ModelIndex)o;
            int matched = 0;
            // Walks the other index's ids and returns false at the first id that is missing here
            // or maps to an unequal model.
            for(Model.Id id : other.getModels()) {
                Model model = this.getModel(id);
                if (model != null && model.equals(other.getModel(id))) {
                    matched ++;
                } else {
                    return result;
                }
            }

            // The size check catches models present here but absent from the other index: if this
            // holds {a, b} and the other holds {a}, matched is 1 against a size of 2, so the
            // result is false.
            result = (this.models.size() != matched) ? false : allMatch;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the whole map, both ids and models, so the result depends on each Model's
        // hashCode.
        return this.models.hashCode();
    }

    @Override
    public String toString() {
        return this.models.values().toString();
    }
}

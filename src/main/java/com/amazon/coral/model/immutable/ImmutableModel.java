/*
 * Base for the immutable model copies: it records the source's model type and id, and snapshots
 * its traits by running an ImmutableTraitsGenerator over the source and storing each generated
 * trait under its traits type. Subclasses pass the source to this constructor first, then copy
 * their own fields. Trait lookup, trait visiting, equality, hashing and the text form all work
 * from these three captured values.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.Traits;
import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.basic.TraitsHelper;

import java.util.HashMap;

abstract class ImmutableModel implements Model {

    /**
     * Filled only in the constructor, with one entry per traits type.
     */
    private final HashMap<Class<?>, Traits> traits = new HashMap<Class<?>, Traits>();
    private final Model.Id id;
    private final Class<? extends Model> type;

    /**
     * Create an immutable model from a model tracking its state at the time of
     * this call.
     * @param toCopy
     *          The model to copy
     */
    protected ImmutableModel(Model toCopy) {

        this.type = toCopy.getModelType();
        this.id = toCopy.getId();

        ImmutableTraitsGenerator generator = new ImmutableTraitsGenerator();
        toCopy.accept(generator);
        for (ImmutableTraits immutableTrait : generator.getTraits()) {
            Class<?> key = immutableTrait.getTraitsType();
            // A later generated trait with the same traits type replaces an earlier one in the
            // map.
            traits.put(key, immutableTrait);
        }
    }

    @Override
    public Class<? extends Model> getModelType() {
        return this.type;
    }

    @Override
    public <TRAITS extends Traits> TRAITS getTraits(Class<TRAITS> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException();
        }
        // Unchecked cast: entries are keyed by traits type, so the entry for clazz is expected to
        // be of that type; a type with no entry returns null.
        return (TRAITS) traits.get(clazz);
    }

    @Override
    public Id getId() {
        return this.id;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        if (visitor == null) {
            throw new IllegalArgumentException();
        }
        // Traits are visited in HashMap iteration order, which is not defined.
        for (Traits trait : traits.values()) {
            trait.accept(visitor);
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o == this) {
            // this instance is equal to itself
            result = true;
        } else if (o instanceof ImmutableModel) {
            // need to compare each property
            ImmutableModel other = (ImmutableModel)o;
            if ((this.getId().equals(other.getId())) &&
                (this.getModelType().equals(other.getModelType())) ) {
                result = TraitsHelper.compareTraits(this.traits, other.traits);
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Sums the hashes of id, model type and traits map; int addition wraps around on overflow.
        return this.getId().hashCode() + this.getModelType().hashCode() + this.traits.hashCode();
    }

    @Override
    public String toString() {
        return this.getModelType().getSimpleName() + ' ' + this.getId();
    }

}

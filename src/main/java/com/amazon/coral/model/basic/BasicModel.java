/*
 * Base class for model objects. Each model has a model type fixed at construction, a mutable Id
 * starting at Id.NONE, and at most one traits object per traits type. accept forwards a visitor to
 * every stored traits object. Equality needs matching id, type and traits, the traits compared
 * through TraitsHelper.compareTraits, while hashCode uses only id and type.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.Traits;
import com.amazon.coral.model.TraitsVisitor;

import java.util.HashMap;

public abstract class BasicModel implements Model {
    /**
     * Keyed by each traits object's getTraitsType, so storing a second traits object of the same
     * type replaces the first.
     */
    private final HashMap< Class<?>, Traits > traits = new HashMap< Class<?>, Traits >();
    private Id id;

    private final Class< ? extends Model > type;

    {
        this.id = Id.NONE;
    }

    /**
     * The type is required and never changes afterwards; getModelType, equals, hashCode and
     * toString all read it.
     */
    protected BasicModel(final Class< ? extends Model > type) {
        if (type == null) {
            throw new IllegalArgumentException();
        }

        this.type = type;
    }

    @Override
	public Class< ? extends Model > getModelType() {
        return this.type;
    }

    /**
     * Returns the traits previously stored under the same type, or null if there were none; the
     * cast is unchecked.
     */
    public <TRAITS extends Traits> TRAITS setTraits(final TRAITS trait ) {
        if (trait == null) {
            throw new IllegalArgumentException();
        }

        Class< ? > key = trait.getTraitsType();
        TRAITS v = (TRAITS)this.traits.put( key, trait );

        return v;
    }

    @Override
    public <TRAITS extends Traits> TRAITS getTraits( final Class<TRAITS> clazz ) {
        if (clazz == null) {
            throw new IllegalArgumentException();
        }

        // Returns null when no traits of that type has been set; the cast is unchecked.
        TRAITS v = (TRAITS)this.traits.get(clazz);

        return v;
    }

    @Override
    public void accept( final TraitsVisitor visitor ) {
        if (visitor == null) {
            throw new IllegalArgumentException();
        }

        // The order follows HashMap iteration, not insertion, so visitors should not rely on the
        // order in which traits were added.
        for (final Traits trait : traits.values()) {
            trait.accept(visitor);
        }
    }

    @Override
    public Id getId() {
        return this.id;
    }
    
    public void setId( final Id id ) {
        if (id == null) {
            throw new IllegalArgumentException();
        }

        this.id = id;
    }

    @Override
    public boolean equals(final Object o) {
         boolean result = false;
         if (o == this) {
             result = true;
         } else if (o instanceof BasicModel) {
             final BasicModel other = (BasicModel)o;
             if (this.getId().equals(other.getId()) &&
                 this.getModelType().equals(other.getModelType())) {
                 // This runs only after id and type match, so a difference in traits alone makes
                 // two models unequal.
                 result = TraitsHelper.compareTraits(this.traits, other.traits);
             }
         }

         return result;
    }

    @Override
    public int hashCode() {
        // Uses id and type only, which equal models always share, so two models that differ only
        // in traits still get the same hash.
        return this.getId().hashCode()
                + 3 * this.getModelType().hashCode();
    }

    @Override
    public String toString() {
        return this.getModelType().getSimpleName() + " " + this.getId();
    }
}

/*
 * Freezes a MapModel: the base constructor copies id, type and traits, and the key and value
 * references are each wrapped in a new ImmutableReferenceModel. accept sends the map to the
 * visitor's map callback; equals checks key, then value, then base fields, stopping at the first
 * mismatch.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.MapModel;
import com.amazon.coral.model.ModelVisitor;
import com.amazon.coral.model.ReferenceModel;

public class ImmutableMapModel extends ImmutableModel implements MapModel {

    private final ReferenceModel key;
    private final ReferenceModel value;

    public ImmutableMapModel(MapModel toCopy) {
        super(toCopy);
        this.key = new ImmutableReferenceModel(toCopy.getKeyModel());
        this.value = new ImmutableReferenceModel(toCopy.getValueModel());
    }

    @Override
    public ReferenceModel getKeyModel() {
        return this.key;
    }

    @Override
    public ReferenceModel getValueModel() {
        return this.value;
    }

    @Override
    public void accept(ModelVisitor visitor) {
        visitor.onMapModel(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableMapModel) {
            ImmutableMapModel other = (ImmutableMapModel) o;
            if (this.getKeyModel().equals(other.getKeyModel())) {
                // The value model is compared only once keys match, and both must be equal before
                // the id, type and traits check runs.
                if (this.getValueModel().equals(other.getValueModel())) {
                    result = super.equals(o);
                }
            }
        }
        return result;
    }

}

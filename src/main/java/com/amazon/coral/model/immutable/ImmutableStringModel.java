/*
 * Freezes a StringModel by copying base model state and its encoding string; accept routes the
 * visitor to its string callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.ModelVisitor;
import com.amazon.coral.model.StringModel;

public class ImmutableStringModel extends ImmutableModel implements StringModel {

    private final String encoding;

    public ImmutableStringModel(StringModel toCopy) {
        super(toCopy);
        this.encoding = toCopy.getEncoding();
    }

    @Override
    public String getEncoding() {
        return this.encoding;
    }

    @Override
    public void accept(ModelVisitor visitor) {
        visitor.onStringModel(this);
    }

    @Override
    public boolean equals(Object o) {

        boolean result;
        if (o == this) {
            // this instance is equal to itself
            result = true;
        } else if (o instanceof ImmutableStringModel == false) {
            // do not compare immutable against mutable model
            result = false;
        } else {
            // need to compare each property
            ImmutableStringModel other = (ImmutableStringModel) o;
            // Base id, type and traits are checked first; encodings are compared only after that
            // and must be equal strings, with this model's encoding expected to be set.
            result = (super.equals(other) && this.getEncoding().equals(other.getEncoding()));
        }

        return result;
    }

}

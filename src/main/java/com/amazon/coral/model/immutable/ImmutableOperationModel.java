/*
 * Freezes an OperationModel: base state comes from ImmutableModel, the input and output ids are
 * kept as given, and the error ids are copied into a set behind an unmodifiable view. Equality
 * checks input, output, the error sets and then the base fields, in that order.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelVisitor;
import com.amazon.coral.model.OperationModel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImmutableOperationModel extends ImmutableModel implements OperationModel {

    private final Model.Id input;
    private final Model.Id output;
    private final Set<Model.Id> errors;

    public ImmutableOperationModel(OperationModel toCopy) {
        super(toCopy);
        this.input = toCopy.getInput();
        this.output = toCopy.getOutput();
        // Copying into a HashSet drops duplicate error ids and their order; the unmodifiable
        // wrapper stops callers changing the set through getErrors.
        Set<Id> errors = new HashSet<>();
        for(Model.Id error : toCopy.getErrors()) {
            errors.add(error);
        }
        this.errors = Collections.unmodifiableSet(errors);
    }

    @Override
    public Model.Id getInput() {
        return this.input;
    }

    @Override
    public Model.Id getOutput() {
        return this.output;
    }

    @Override
    public Iterable<Model.Id> getErrors() {
        return this.errors;
    }

    @Override
    public void accept(ModelVisitor visitor) {
        visitor.onOperationModel(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableOperationModel) {
            ImmutableOperationModel other = (ImmutableOperationModel)o;
            // Input and output are compared with equals on this object's ids, so both are expected
            // to be set.
            if (this.getInput().equals(other.getInput())) {
                if (this.getOutput().equals(other.getOutput())) {
                    // Both error lists are gathered into fresh sets so the comparison ignores
                    // order and duplicates; for example errors [A, B] and [B, A, A] compare equal.
                    Set<Model.Id> thisErrors = new HashSet<>();
                    Set<Model.Id> otherErrors = new HashSet<>();
                    for (Model.Id id : this.getErrors()) {
                        thisErrors.add(id);
                    }
                    for (Model.Id id : other.getErrors()) {
                        otherErrors.add(id);
                    }
                    if (thisErrors.equals(otherErrors)) {
                        result = super.equals(o);
                    }
                }
            }
        }
        return result;
    }

}

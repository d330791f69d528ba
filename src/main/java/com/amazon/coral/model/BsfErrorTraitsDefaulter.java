package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicBsfErrorTraits;

/**
 * Defaults {@link BsfErrorTraits} for all exception structures. If the exception is a fault, the
 * defaulted traits will default to {@link BsfErrorTraits.Error#ServiceFailure}. If the exception
 * was not a fault, then it will default to {@link BsfErrorTraits.Error#BadArgs}.
 */
public class BsfErrorTraitsDefaulter extends AbstractTraitsDefaulter {
    private final ModelIndex index;

    /**
     * Constructs a new {@link BsfErrorTraitsDefaulter} with the given Model to decorate.
     * 
     * @param index
     *            The model to decorate.
     */
    public BsfErrorTraitsDefaulter(ModelIndex index) {
        if (index == null) {
            throw new IllegalArgumentException();
        }

        this.index = index;
    }

    @Override
    public void onStructureModel(StructureModel m) {
        // Non-exception structures are left untouched.
        if (m.getTraits(ExceptionTraits.class) != null) {
            BasicBsfErrorTraits e = new BasicBsfErrorTraits();

            // This mirrors the AWS sender-fault rule. Having no FaultTraits gives BadArgs, and any
            // FaultTraits gives ServiceFailure. DependencyFailure is never produced here.
            if (m.getTraits(FaultTraits.class) == null) {
                e.setError(BsfErrorTraits.Error.BadArgs);
            } else {
                e.setError(BsfErrorTraits.Error.ServiceFailure);
            }

            defaultTraits(m, e);
        }
    }
}

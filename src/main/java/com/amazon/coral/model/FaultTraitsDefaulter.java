package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicFaultTraits;
import com.amazon.coral.model.validation.FaultTraitsChecker;

/**
 * Defaults {@link com.amazon.coral.model.FaultTraits} on exceptions that have
 * <em>no</em> explicit fault traits, when the checker finds fault traits
 * and no non-fault traits.
 */
public class FaultTraitsDefaulter extends AbstractTraitsDefaulter {
    @Override
    public void onStructureModel(StructureModel m) {
        // Only exceptions without explicit fault traits are considered, so an explicit declaration
        // is never overridden here.
        if (m.getTraits(ExceptionTraits.class) != null && m.getTraits(FaultTraits.class) == null) {
            FaultTraitsChecker ftc = new FaultTraitsChecker(m);
            // Fault traits are defaulted only when the checker finds some fault traits and no
            // non-fault traits. When the fault set is empty, neither branch runs and nothing is
            // added.
            if (ftc.getFaultTraitSet().size() > 0 && ftc.getNonFaultTraitSet().size() > 0) {
                // mixed fault and non-fault traits: leave the model untouched
            } else if (ftc.getFaultTraitSet().size() > 0) {
                FaultTraits faultTraits = new BasicFaultTraits();
                defaultTraits(m, faultTraits);
            }
        }
    }
}

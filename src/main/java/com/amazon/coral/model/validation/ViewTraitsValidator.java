package com.amazon.coral.model.validation;

import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.StructureModel;
import com.amazon.coral.model.ViewTraits;

/**
 * Validator for view traits; checks that the projection of a view exists. 
 *
 */
class ViewTraitsValidator extends TraitsAttachmentRestrictionValidator {

    private final ModelIndex index;

    /**
     * Create the view traits validator that will use the given ModelIndex
     * to resolve view projections. 
     * @param index The ModelIndex to use for resolution.
     * Cannot be {@code null}.
     * @throws IllegalArgumentException if index is {@code null}.
     */
    public ViewTraitsValidator(ModelIndex index) {
        super(ViewTraits.class);
        if (index == null) {
            throw new IllegalArgumentException();
        }
        this.index = index;
    }
    
    /**
     * Structures without view traits are skipped. When present, the projection id must resolve in
     * the index; an unknown id fails the whole validation instead of being logged.
     */
    @Override
    public void onStructureModel(StructureModel m) {
        ViewTraits t = m.getTraits(ViewTraits.class);
        if (t != null) {
            if (index.getModel(t.getProjection()) == null) {
                throw new ModelValidationException(
                    "View projection " + 
                        t.getProjection() + " does not exist");
            }
        }
    }

}

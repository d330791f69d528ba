package com.amazon.coral.model;

/**
 * A Coral {@link StructureModel structure model} with the ViewTraits indicates that it is a View
 * projected from another Coral structure.
 *
 */
public interface ViewTraits extends Traits {

    /**
     * Returns the id of the Coral structure that this View is projecting.
     *
     * @return identifier of the Coral structure that this View is projecting
     */
    public Model.Id getProjection();

}

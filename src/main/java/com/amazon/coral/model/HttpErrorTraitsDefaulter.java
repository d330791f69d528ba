package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicHttpErrorTraits;

/**
 * Defaults {@link com.amazon.coral.model.HttpErrorTraits} on exception models
 * that have <em>no</em> explicitly defined traits. If a model is a fault,
 * response code 500 (Internal Server Error) is used. Otherwise,
 * response code 400 (Bad Request) is used.
 */
public class HttpErrorTraitsDefaulter extends AbstractTraitsDefaulter {
    private final ModelIndex index;

    /**
     * Constructs a defaulter with a backing model index.
     *
     * @param index A model index.
     * @throws IllegalArgumentException if index is null.
     */
    public HttpErrorTraitsDefaulter(ModelIndex index) {
        if (index == null) {
            throw new IllegalArgumentException();
        }

        this.index = index;
    }

    @Override
    public void onStructureModel(StructureModel m) {
        // Every exception model gets a candidate: 400 when it has no fault traits, 500 when it
        // does. The code is chosen from the FaultTraits the model carries at this moment.
        if (m.getTraits(ExceptionTraits.class) != null) {
            // A new traits object is created for each model, so models never share one instance.
            BasicHttpErrorTraits errorTraits = new BasicHttpErrorTraits();
            if (m.getTraits(FaultTraits.class) == null) {
                errorTraits.setHttpResponseCode(400);
            }
            else {
                errorTraits.setHttpResponseCode(500);
            }
            defaultTraits(m, errorTraits);
        }
    }
}

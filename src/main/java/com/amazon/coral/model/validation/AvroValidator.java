package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.ModelIndex;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Validates a Model for Avro compatibility.
 */
class AvroValidator extends AbstractModelVisitor {

    /**
     * Logger for this validator; no method shown here writes to it.
     */
    private final Log log = LogFactory.getLog(AvroValidator.class);

    /**
     * Index for model lookups, stored as given; the constructor does not reject null.
     */
    private ModelIndex index;

    /**
     * Constructor
     * 
     * @param index
     *            model index for lookups.
     */
    public AvroValidator(ModelIndex index) {
        this.index = index;
    }

}

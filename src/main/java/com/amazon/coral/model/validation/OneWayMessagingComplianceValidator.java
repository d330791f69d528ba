package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.OperationModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This validator enforces very practical constraints which if not followed can cause undesired or ill-defined results
 * if used over the appropriate transports. Do note that the constraint validated by this validator is not
 * essentially invalid per se and should adhere to the general constraint for a well-defined model.
 */
public class OneWayMessagingComplianceValidator extends AbstractModelVisitor {

    private final Log log = LogFactory.getLog(OneWayMessagingComplianceValidator.class);

    private final ModelIndex index;

    /**
     * Create the validator.
     *
     * @param index the index of models to validate.
     */
    public OneWayMessagingComplianceValidator(final ModelIndex index) {
        if (index == null) {
            throw new IllegalArgumentException("Model index is null");
        }

        this.index = index;
    }

    /**
     * This only logs and never throws, so an operation with an output still passes validation.
     */
    @Override
    public void onOperationModel(OperationModel operationModel) {

        final Model.Id outputModelId = operationModel.getOutput();

        // Any id other than NONE triggers the message, even one that does not resolve in the
        // index.
        if (outputModelId != Model.Id.NONE) {
            log.error("One way transports do not support operations with return value. You will not be able " +
                      "to send messages to the operation with model " + operationModel.getId() + " using one-way " +
                      "transport");
        }
    }
}

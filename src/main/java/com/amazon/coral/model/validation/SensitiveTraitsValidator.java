/*
 * Rejects SensitiveTraits on envelope, operation, reference and service models, each of which
 * routes through one shared check. Model kinds without an override here are not checked by this
 * class.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.EnvelopeModel;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.OperationModel;
import com.amazon.coral.model.ReferenceModel;
import com.amazon.coral.model.SensitiveTraits;
import com.amazon.coral.model.ServiceModel;

/**
 * Enforces that the sensitive trait is set on the correct models:
 * attached to shape models.
 */
public class SensitiveTraitsValidator extends AbstractModelVisitor {
    /**
     * Throws only when the trait is present, so these models pass if they carry no sensitive
     * trait.
     */
    private void unsupportedModel(Model model) {
        if (model.getTraits(SensitiveTraits.class) != null) {
            throw new ModelValidationException("sensitive traits apply only to shapes. " + model);
        }
    }

    @Override
    public void onEnvelopeModel(EnvelopeModel envelopeModel) {
        unsupportedModel(envelopeModel);
    }

    @Override
    public void onOperationModel(OperationModel operationModel) {
        unsupportedModel(operationModel);
    }

    @Override
    public void onReferenceModel(ReferenceModel referenceModel) {
        unsupportedModel(referenceModel);
    }

    @Override
    public void onServiceModel(ServiceModel serviceModel) {
        unsupportedModel(serviceModel);
    }
}

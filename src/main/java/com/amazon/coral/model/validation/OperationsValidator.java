/*
 * Checks that every operation id of a service resolves to an operation model, and that each
 * operation's input, output and errors resolve to the right kinds of model. Input and output are
 * optional and are marked absent by Model.Id.NONE. When present, each must be a structure or an
 * envelope. Every listed error must exist, be a structure and carry ExceptionTraits. Each check
 * throws ModelValidationException at the first problem, so one call reports only one problem.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.EnvelopeModel;
import com.amazon.coral.model.ExceptionTraits;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.OperationModel;
import com.amazon.coral.model.ServiceModel;
import com.amazon.coral.model.StructureModel;

/**
 * Ensures operations are defined correctly.
 */
class OperationsValidator extends AbstractModelVisitor
{
  private final ModelIndex index;

  public OperationsValidator(ModelIndex index)
  {
    this.index = index;
  }

  @Override
  public void onServiceModel(ServiceModel service)
  {
    // The null check must come first, because the second message calls getModelType on the
    // resolved model, which a missing id would not provide.
    for (Model.Id id : service.getOperations()) {
      Model m = index.getModel(id);
      if (m == null) {
        throw new ModelValidationException("Operation " + id + " does not exist in model!");
      }
      if (!(m instanceof OperationModel)) {
        throw new ModelValidationException("Operation " + id + " refers to a " + m.getModelType() + " model!");
      }
    }
  }

  @Override
  public void onOperationModel(OperationModel operationModel)
  {
    // Check input
    Model.Id inputModelId = operationModel.getInput();
    // NONE marks an operation without input, so no lookup is made. Output below follows the same
    // convention.
    if (Model.Id.NONE != inputModelId) {
      Model inputModel = index.getModel(inputModelId);

      if (inputModel == null) {
        throw new ModelValidationException(
            "Input " + inputModelId + " for operation: " + operationModel.getId()
            + " refers to a non-existent structure or envelope model");
      }

      // Input and output accept an envelope as well as a structure, unlike errors, which must be
      // structures.
      if (!(inputModel instanceof StructureModel) && !(inputModel instanceof EnvelopeModel)) {
        throw new ModelValidationException(
            "Input " + inputModelId + " for operation: " + operationModel.getId()
            + " must reference a structure or envelope model");
      }
    }

    // Check output
    Model.Id outputModelId = operationModel.getOutput();
    if (Model.Id.NONE != outputModelId) {
      Model outputModel = index.getModel(outputModelId);

      if (outputModel == null) {
        throw new ModelValidationException(
            "Output " + outputModelId + " for operation: " + operationModel.getId()
            + " refers to a non-existent structure or envelope model");
      }

      if (!(outputModel instanceof StructureModel) && !(outputModel instanceof EnvelopeModel)) {
        throw new ModelValidationException(
            "Output " + outputModelId + " for operation: " + operationModel.getId()
            + " must reference a structure or envelope model");
      }
    }

    // All errors should be structure models and have an exception trait.
    for (Model.Id errorModelId : operationModel.getErrors()) {
      Model errorModel = index.getModel(errorModelId);

      if (errorModel == null) {
        throw new ModelValidationException(
            "Error " + errorModelId + " for operation: " + operationModel.getId()
            + " refers to a non-existent model");
      }

      if (!(errorModel instanceof StructureModel)) {
        throw new ModelValidationException(
            "Error " + errorModelId + " for operation: " + operationModel.getId()
            + " must reference a structure model");
      }

      // An error that is a structure but lacks ExceptionTraits is still rejected; for example, a
      // plain request structure listed among the errors fails here.
      ExceptionTraits e = errorModel.getTraits(ExceptionTraits.class);
      if (e == null) {
        throw new ModelValidationException(
            "Error " + errorModelId + " for operation: " + operationModel.getId()
            + " must be associated with an Exception trait");
      }
    }
  }
}

package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.OperationModel;
import com.amazon.coral.model.ServiceModel;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Checks that all operation models are referenced.
 */
public class OrphanOperationsValidator extends AbstractModelVisitor
{
  private static final Log log = LogFactory.getLog(OrphanOperationsValidator.class);

  /**
   * Built once in the constructor, so services added to the index afterwards are not counted as
   * referencing anything.
   */
  private final Set<Model.Id> operations = new HashSet<Model.Id>();

  public OrphanOperationsValidator(ModelIndex index)
  {
    // Build set from all service models in the index
    if (index == null) {
      throw new IllegalArgumentException();
    }
    for (Model.Id id: index.getModels(ServiceModel.class)) {
      // The cast relies on getModels(ServiceModel.class) returning ids of service models only.
      ServiceModel model = (ServiceModel) index.getModel(id);
      for (Model.Id op : model.getOperations()) {
        operations.add(op);
      }
    }
  }

  /**
   * @return True if the given OperationModel is used (i.e. referenced) by the
   * index originally passed to the constructor; false otherwise.
   */
  private boolean isReferenced(final OperationModel model)
  {
    return operations.contains(model.getId());
  }

  /**
   * Called on operations not used by the model. Note that this
   * method by default only logs a warning.
   */
  void handleUnreferenced(final OperationModel model)
  {
    // Only a warning, so orphan operations never fail validation here. A subclass in this package
    // can override this method to change that.
    log.warn("Operation is not included within any service definition: " + model.getId());
  }

  @Override
  public void onOperationModel(final OperationModel operationModel)
  {
    if (!isReferenced(operationModel)) {
      handleUnreferenced(operationModel);
    }
  }
}

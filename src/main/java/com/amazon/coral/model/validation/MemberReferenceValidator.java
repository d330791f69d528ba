/*
 * Rejects list members, map keys and values, and structure members that resolve to a service or
 * operation model. Each visit method follows the reference's target id through the index supplied
 * at construction and compares the resolved model's type. The first offending reference stops
 * validation with a ModelValidationException naming the model that holds it.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.ListModel;
import com.amazon.coral.model.MapModel;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.OperationModel;
import com.amazon.coral.model.ServiceModel;
import com.amazon.coral.model.StructureModel;

/**
 * Checks common rules regarding the references between models.
 */
class MemberReferenceValidator extends AbstractModelVisitor
{
  private final ModelIndex index;

  /**
   * A null index is refused here so that the visit methods can resolve references without checking
   * for it.
   */
  public MemberReferenceValidator(ModelIndex index)
  {
    if (index == null) {
      throw new IllegalArgumentException();
    }
    this.index = index;
  }

  @Override
  public void onListModel(ListModel listModel)
  {
    Model member = index.getModel(listModel.getMemberModel().getTarget());
    if (member.getModelType() == ServiceModel.class ||
        member.getModelType() == OperationModel.class) {
      throw new ModelValidationException("Invalid member type " + member.getModelType().getSimpleName() +
                                         " for model " + listModel + ". ServiceModel and OperationModel may not " +
                                         "be used as list members.");
    }
  }

  @Override
  public void onMapModel(MapModel mapModel)
  {
    // Both key and value are resolved before either is checked. The key is tested first, so a map
    // with a bad key and a bad value reports only the key.
    Model key = index.getModel(mapModel.getKeyModel().getTarget());
    Model value = index.getModel(mapModel.getValueModel().getTarget());
    if (key.getModelType() == ServiceModel.class ||
        key.getModelType() == OperationModel.class) {
      throw new ModelValidationException("Invalid key type " + key.getModelType().getSimpleName() +
                                         " for model " + mapModel + ". ServiceModel and OperationModel " +
                                         "may not be used as map keys.");
    }

    if (value.getModelType() == ServiceModel.class ||
        value.getModelType() == OperationModel.class) {
      throw new ModelValidationException("Invalid value type " + value.getModelType().getSimpleName() +
                                         " for model " + mapModel + ". ServiceModel and OperationModel " +
                                         "may not be used as map values.");
    }
  }

  @Override
  public void onStructureModel(StructureModel structureModel)
  {
    // Members are checked in the order getMemberNames returns them. The loop ends at the first
    // service or operation member, so later offending members go unreported.
    for (CharSequence memberName : structureModel.getMemberNames()) {
      Model member = index.getModel(structureModel.getMemberModel(memberName).getTarget());
      if (member.getModelType() == ServiceModel.class ||
          member.getModelType() == OperationModel.class) {
        throw new ModelValidationException("Invalid member type " + member.getModelType().getSimpleName() +
                                           " for model " + structureModel + ". ServiceModel and OperationModel " +
                                           "may not be used as structure members.");
      }
    }
  }
}

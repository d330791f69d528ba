/*
 * Visits map models and rejects any map whose key is not a string model. The key's type is found
 * by resolving the key reference's target id through the index given at construction.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.MapModel;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.StringModel;

/**
 * Ensures that MapModels use a StringModel as their key type.
 */
class MapKeyTypeValidator extends AbstractModelVisitor
{
  private final ModelIndex index;

  public MapKeyTypeValidator(ModelIndex index)
  {
    if (index == null) {
      throw new IllegalArgumentException();
    }
    this.index = index;
  }

  @Override
  public void onMapModel(MapModel mapModel)
  {
    // The key is held as a reference, so its target id is looked up in the index before the
    // resolved model's type is compared.
    Model key = index.getModel(mapModel.getKeyModel().getTarget());
    if (key.getModelType() != StringModel.class) {
      throw new ModelValidationException("Invalid key type for model " + mapModel +
                                         ". Map models must have keys of type String.");
    }
  }
}

/*
 * Fails when a structure names a parent id, other than Model.Id.NONE, that the index cannot
 * resolve. Only the immediate parent is checked, not its type or its own ancestors.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.StructureModel;

/**
 * Ensures that the parent of StructureModels exists.
 */
class ParentExistsValidator extends AbstractModelVisitor
{
  private ModelIndex index;

  public ParentExistsValidator(ModelIndex index)
  {
    this.index = index;
  }

  @Override
  public void onStructureModel(StructureModel structureModel)
  {
    Model.Id id = structureModel.getParent();
    if (id != Model.Id.NONE) {
      if (index.getModel(id) == null) {
        throw new ModelValidationException("Parent " + id + " for " + structureModel.getId() + " does not exist");
      }
    }
  }
}

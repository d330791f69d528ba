/*
 * Walks up the parent chain of each structure model, recording every id seen, and fails if a
 * parent id repeats, since that means the chain loops. The walk stops at a parent of Model.Id.NONE
 * or one the index cannot resolve. It fails if a parent is not a structure.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.StructureModel;

import java.util.HashSet;

/**
 * Ensures that structure inheritance hierarchies do not contain any cycles.
 */
class NoCircularInheritanceValidator extends AbstractModelVisitor
{
  private ModelIndex index;

  public NoCircularInheritanceValidator(ModelIndex index)
  {
    this.index = index;
  }

  @Override
  public void onStructureModel(final StructureModel structureModel)
  {
    // Seeding the set with the starting id catches a structure that is its own parent: for A with
    // parent A, the first parent check already finds A.
    HashSet<Model.Id> ancestors = new HashSet<Model.Id>();
    ancestors.add(structureModel.getId());

    StructureModel curModel = structureModel;
    Model.Id parentId = curModel.getId();

    while ((parentId = curModel.getParent()) != Model.Id.NONE) {
      if (ancestors.contains(parentId)) {
        throw new ModelValidationException("Circular references found! Check relationship between the following models: " +
            ancestors + " @source: " + curModel.getId().getSource());
      } else {
        ancestors.add(parentId);
      }

      Model parent = index.getModel(parentId);
      if (parent == null) {
        break;
      }
      if (!(parent instanceof StructureModel)) {
        throw new ModelValidationException("Parent, " + parentId + ", of " + curModel.getId() + " must be a StructureModel.");
      }
      curModel = (StructureModel) parent;
    }
  }
}

package com.amazon.coral.model.validation;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.ReferenceModel;
import com.amazon.coral.model.RequiredTraits;
import com.amazon.coral.model.StructureModel;

/**
 * Validates that "Required" traits are only attached to the members of a structure model.
 */
class RequiredTraitsValidator extends ReferenceTraitsAttachmentRestrictionValidator
{
  public RequiredTraitsValidator(ReferenceModelIndex referenceIndex)
  {
    super(RequiredTraits.class, referenceIndex);
  }

  /**
   * Empty, so a structure member carrying the trait raises nothing here.
   */
  @Override
  public void onStructureMemberReferenceModel(ReferenceModel model, StructureModel ownerModel)
  {
    // "Required" traits are allowed on structure members.
  }

  @Override
  protected void error(Model model)
  {
    throw new ModelValidationException("\"Required\" traits can only be attached to the members " +
                                       "of a structure model. Cannot attach trait to: " + model);
  }

  @Override
  protected void referenceError(ReferenceModel referenceModel, Model owner)
  {
    // The message names the reference itself, not its owner.
    error(referenceModel);
  }
}

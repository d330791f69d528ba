/*
 * Collects member names from a structure and then from each of its ancestors in turn. It fails
 * when a name was already seen in the structure or a closer descendant, so a subclass cannot
 * redeclare an inherited member.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.StructureModel;

import java.util.HashMap;

/**
 * Ensures that structure inheritance hierarchies (descendent classes) do not
 * contain duplicate members.
 */
public class NoDupMemberInheritanceValidator extends AbstractModelVisitor
{
  private final ModelIndex index;

  public NoDupMemberInheritanceValidator(ModelIndex index)
  {
    this.index = index;
  }

  @Override
  public void onStructureModel(final StructureModel structureModel)
  {
    // Maps each member name to the id of the first structure seen declaring it, so the error can
    // name both structures. For example, if B extends A and both declare x, B is visited first and
    // A's x triggers the exception.
    HashMap<CharSequence, Model.Id> memberMap = new HashMap<CharSequence, Model.Id>();

    StructureModel curStruct = structureModel;
    while (curStruct != null) {
      for (CharSequence memberName : curStruct.getMemberNames()) {
        if (memberMap.get(memberName)!= null) {
          throw new ModelValidationException("Duplicated member field: " + memberName
              + " from " + curStruct.getId() + " and "+ memberMap.get(memberName));
        }
        else {
          memberMap.put(memberName, curStruct.getId());
        }
      }
      //move one level up in the inheritance hierarchy
      Model.Id parentModelId = curStruct.getParent();
      // Both null and NONE end the walk. If the index returns null for the parent id, curStruct
      // becomes null and the loop ends as well.
      if (parentModelId == null || Model.Id.NONE == parentModelId) {
        curStruct = null;
      }
      else {
        curStruct = (StructureModel)index.getModel(parentModelId);
      }
    }
  }
}

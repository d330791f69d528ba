package com.amazon.coral.model.validation;

import com.amazon.coral.model.ListModel;
import com.amazon.coral.model.MapModel;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.ReferenceModel;
import com.amazon.coral.model.StructureModel;
import com.amazon.coral.model.WrappedModelIndex;

import java.util.HashMap;
import java.util.Map;

/**
 * A wrapped model index that can associate ReferenceModels with their owner.
 */
class ReferenceModelIndex extends WrappedModelIndex<ModelIndex>
{
  /**
   * Keys are the ReferenceModel objects taken from their owners, so getOwner finds only references
   * that match one collected here.
   */
  private final Map<ReferenceModel, Model> referenceOwners = new HashMap<ReferenceModel, Model>();

  public ReferenceModelIndex(ModelIndex index)
  {
    // The call to super has to come first in the constructor. A null index is still rejected
    // before any lookup.
    super(index);
    if (index == null) {
      throw new IllegalArgumentException();
    }

    // Explicitly build reference-owner mapping for structure, list, and map members.
    for (Model.Id id : index.getModels(StructureModel.class)) {
      StructureModel structureModel = (StructureModel) index.getModel(id);

      for (CharSequence memberName : structureModel.getMemberNames()) {
        ReferenceModel memberModel = structureModel.getMemberModel(memberName);
        referenceOwners.put(memberModel, structureModel);
      }
    }

    for (Model.Id id : index.getModels(ListModel.class)) {
      ListModel listModel = (ListModel)index.getModel(id);
      referenceOwners.put(listModel.getMemberModel(), listModel);
    }

    for (Model.Id id : index.getModels(MapModel.class)) {
      MapModel mapModel = (MapModel)index.getModel(id);
      // The key and value references both map to the same owner. If equal references appear under
      // several owners, the last put wins: maps over lists over structures.
      referenceOwners.put(mapModel.getKeyModel(), mapModel);
      referenceOwners.put(mapModel.getValueModel(), mapModel);
    }
  }

  /**
   * Returns the owner model for the given reference model.
   * @param referenceModel A reference model contained in this index
   * @return The owner of the given reference model
   */
  public Model getOwner(ReferenceModel referenceModel)
  {
    // Returns null for a reference that is not a structure, list or map member in the index.
    return referenceOwners.get(referenceModel);
  }
}

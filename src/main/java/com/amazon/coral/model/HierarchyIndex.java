package com.amazon.coral.model;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A model index that contains hierarchy information.
 */
public class HierarchyIndex extends WrappedModelIndex<ModelIndex> {
    /**
     * This maps each structure model's id to itself plus its ancestors, in order from the model
     * upward. Non-structure models have no entry.
     */
    private final Map<Model.Id, Set<Model.Id>> assignmentMap = new HashMap<Model.Id, Set<Model.Id>>();

    /**
     * Constructs an index of hierarchy data from a model index.
     *
     * @param index A model index.
     */
    public HierarchyIndex(ModelIndex index) {
        super(index);

        // The map is built once here. Models added to the wrapped index later are not reflected.
        for (Model.Id id : index.getModels(Model.class)) {
            Model model = index.getModel(id);
            Set<Model.Id> assignmentSet = createAssignmentSet(index, model);
            if (assignmentSet != null) {
                this.assignmentMap.put(id, assignmentSet);
            }
        }
    }

    /**
     * @param id A possible ancestor id.
     * @param from A model id.
     *
     * @return true if id equals from or is an ancestor of from (and
     *         therefore from can be assigned to id), false otherwise.
     */
    public boolean isAssignable(Model.Id id, Model.Id from) {
        if (id == null) throw new IllegalArgumentException();
        if (from == null) throw new IllegalArgumentException();

        boolean result;
        // An id is always assignable to itself, even for non-structure models or ids missing from
        // the map. For any other pair, the result comes only from the precomputed set.
        if (id.equals(from)) {
            result = true;
        }
        else {
            Set<Model.Id> assignmentSet = this.assignmentMap.get(from);
            result = assignmentSet == null ? false : assignmentSet.contains(id);
        }

        return result;
    }

    private static Set<Model.Id> createAssignmentSet(ModelIndex index, Model model) {
        return model instanceof StructureModel ? createAssignmentSet(index, (StructureModel)model)
                                               : null;
    }

    private static Set<Model.Id> createAssignmentSet(ModelIndex index, StructureModel model) {
        Set<Model.Id> assignable = new LinkedHashSet<Model.Id>();
        StructureModel nextModel = model;
        Model.Id nextId = model.getId();

        // walk up the parent chain, collecting the model and all its ancestors
        while (true) {
            assignable.add(nextId);

            nextId = nextModel.getParent();
            // NONE is compared by reference, so only that exact instance ends the walk.
            if (nextId == null || nextId == Model.Id.NONE) {
                break;
            }

            nextModel = (StructureModel)index.getModel(nextId);
        }

        return assignable;
    }
}

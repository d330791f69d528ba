package com.amazon.coral.model;

import java.util.HashMap;

/**
 * <p>
 * Index providing access to models based on the BSF class name of a {@link StructureModel}.
 * </p>
 * <p>
 * Note: This Index approaches naming in a very strict capacity. However, in some cases, duplicate
 * schema definitions can be the correct approach to model the underlying interface. For instance,
 * duplicating a type that declared inheritance from an abstract type so that it is viewable as it's
 * own full unique type (e.g. an S3 service exception like AccountExpired which is visible from a
 * service operation with its own response and from a parenting response in an AbstractRestResponse)
 * </p>
 * 
 */
public class BsfTraitsIndex extends WrappedModelIndex<ModelIndex> {

    /**
     * A mapping of the BSF class names to their structure models.
     */
    private final HashMap<String, StructureModel> map = new HashMap<String, StructureModel>();

    /**
     * A mapping of all structure member models structure names and their member names.
     */
    private final HashMap<StructureModel, HashMap<String, Model>> memberMap = new HashMap<StructureModel, HashMap<String, Model>>();

    /**
     * Constructs a new index which uses the BSF class name to resolve modelled structures.
     * 
     * @param index
     *            The model index to access by class name.
     */
    public BsfTraitsIndex(ModelIndex index) {
        super(index);

        for (Model.Id id : index.getModels(StructureModel.class)) {
            StructureModel model = (StructureModel) index.getModel(id);
            BsfTraits t = model.getTraits(BsfTraits.class);

            // Only put non-derived types
            if (t != null && model.getTraits(ViewTraits.class) == null) {
                map.put(t.getClassName(), model);
            }
        }

        // Every member of every structure must carry BsfNameTraits, otherwise construction fails
        // with IllegalArgumentException. This includes views and structures without BsfTraits.
        for (Model.Id id : index.getModels(StructureModel.class)) {
            StructureModel model = (StructureModel) index.getModel(id);

            for (CharSequence name : model.getMemberNames()) {
                Model member = model.getMemberModel(name);
                BsfNameTraits n = member.getTraits(BsfNameTraits.class);

                if (n == null) {
                    throw new IllegalArgumentException(member.getId() + " does not have any associated BsfNameTraits");
                }

                String memberName = n.getName();
                HashMap<String, Model> m = memberMap.get(model);

                if (m == null) {
                    m = new HashMap<String, Model>();
                    memberMap.put(model, m);
                }

                // Members are keyed by BSF name, not declared name. Two members with the same BSF
                // name leave only the later one.
                m.put(memberName, member);
            }
        }
    }

    /**
     * Access a structure member model from a parent model and member name.
     * 
     * @param model
     *            A known structure model for which to get the named member model.
     * @param name
     *            The BSF member name to access from the given structure.
     * @return A member model from the given structure.
     */
    public Model getMemberModel(StructureModel model, CharSequence name) {
        HashMap<String, Model> m = memberMap.get(model);
        // The name must be the BSF member name. A null name is looked up as "null", and a
        // structure with no members gives null.
        return (m == null) ? null : m.get(String.valueOf(name));
    }

    /**
     * Gets a structure model based on the BSF class name. To get non-indexed complex types access
     * Model objects by their identity ({@link #getModel(com.amazon.coral.model.Model.Id)}).
     * Synthetic models (like those for inputs, outputs, or exceptions) are accessible through their
     * parenting models, and not by their class name.
     * 
     * @param className
     *            A BSF class name to resolve to a model.
     * @return A structure model with the given BSF class name.
     */
    public StructureModel getModel(String className) {
        // A null class name is rejected. An unknown class name returns null.
        if (className == null) {
            throw new IllegalArgumentException();
        }

        return map.get(className);
    }
}

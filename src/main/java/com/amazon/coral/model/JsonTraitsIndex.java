package com.amazon.coral.model;

import java.util.HashMap;

/**
 * Maps Json class names to their associated structure models.
 * Also maps Json member names to member models.
 */
public class JsonTraitsIndex extends WrappedModelIndex<ModelIndex>
{
    // Json class name to model map.
    private final HashMap<String, StructureModel> classToModel;

    // Map of structure models to map of member json name and member model.
    private final HashMap<StructureModel, HashMap<String, ReferenceModel>> memberMap;

    /**
     * Constructor.
     */
    public JsonTraitsIndex(final ModelIndex index)
    {
        super(index);

        classToModel = new HashMap<String, StructureModel>();
        memberMap = new HashMap<StructureModel, HashMap<String, ReferenceModel>>();

        // build maps
        for (Model.Id id : index.getModels(StructureModel.class)) {
            StructureModel model = (StructureModel) index.getModel(id);
            JsonTraits t = model.getTraits(JsonTraits.class);
            if (t != null) {
                // If two structures share a JSON class name, the later one wins.
                classToModel.put(t.getClassName(), model);
            }
        }

        for (Model.Id id : index.getModels(StructureModel.class)) {
            StructureModel model = (StructureModel) index.getModel(id);

            for (CharSequence name : model.getMemberNames()) {
                ReferenceModel member = model.getMemberModel(name);
                JsonNameTraits t = member.getTraits(JsonNameTraits.class);
                // Every member must carry JsonNameTraits, so JsonTraitsDefaulter has to run before
                // this index is built.
                if (t == null) {
                    throw new IllegalArgumentException(member.getId()
                            + " does not have any associated JsonNameTraits");
                }
                String memberName = t.getName();

                HashMap<String, ReferenceModel> m = memberMap.get(model);
                if (m == null) {
                    // Keys are case-sensitive, unlike the Java name lookup.
                    m = new HashMap<String, ReferenceModel>();
                    memberMap.put(model, m);
                }
                m.put(memberName, member);
            }
        }

    }

    /**
     * Obtain the reference model by Json name.
     */
    public ReferenceModel getMemberModel(StructureModel model, CharSequence name)
    {
        HashMap<String, ReferenceModel> m = memberMap.get(model);
        // Converting to String lets any CharSequence match a String key. A null name becomes
        // "null".
        return m == null ? null : m.get(String.valueOf(name));
    }

    /**
     * Obtains the structure model by Json structure class name.
     * 
     * @param className The structure Json class.
     * @return The corresponding StructureModel, or <tt>null</tt> if not found.
     */
    public StructureModel getModel(String className)
    {
        if (className == null) {
            throw new IllegalArgumentException();
        }

        return classToModel.get(className);
    }
}

package com.amazon.coral.model;

import java.util.HashMap;

/**
 * <p>
 * Index providing access to models based on the Avro schema of a {@link StructureModel}. Given that
 * inaccuracies are often present in the model description, this will attempt to resolve as much as
 * it can. Synthetic models (like Operation inputs and outputs) will be resolved as declared from
 * their parents and those derived models from additional models are not indexed. Exceptions are
 * only as visible from the models they decorate. Literal types will be accessible. To guarantee
 * that the model is fully resolvable to the passed in model (which may be non-conforming), ensure
 * that the underlying Index is of a model known to conform to naming restrictions.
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
public class AvroTraitsIndex extends WrappedModelIndex<ModelIndex> {

    /**
     * A mapping of the schema names to their structure models.
     */
    private final HashMap<String, StructureModel> map = new HashMap<String, StructureModel>();

    /**
     * A mapping of all structure member models structure names and their member names.
     */
    private final HashMap<StructureModel, HashMap<String, Model>> memberMap = new HashMap<StructureModel, HashMap<String, Model>>();

    /**
     * Constructs a new index which uses the Avro schema to resolve modelled structures.
     * 
     * @param index
     *            The model index to access by schema name.
     */
    public AvroTraitsIndex(ModelIndex index) {
        super(index);

        // First pass: index by schema name only the structures that carry AvroTraits and no
        // ViewTraits, so only the non-derived structure is found by its schema.
        for (Model.Id id : index.getModels(StructureModel.class)) {
            StructureModel model = (StructureModel) index.getModel(id);
            AvroTraits t = model.getTraits(AvroTraits.class);

            // Only put non-derived types
            if (t != null && model.getTraits(ViewTraits.class) == null) {
                // If two structures share a schema name, the one visited later replaces the
                // earlier one, with no warning. Which one wins depends on the order getModels
                // returns.
                map.put(t.getSchema(), model);
            }
        }

        // Second pass covers every structure, including views and those without AvroTraits. A
        // structure with no members gets no entry, and member lookups on it return null.
        for (Model.Id id : index.getModels(StructureModel.class)) {
            StructureModel model = (StructureModel) index.getModel(id);

            for (CharSequence name : model.getMemberNames()) {
                Model member = model.getMemberModel(name);
                HashMap<String, Model> m = memberMap.get(model);

                if (m == null) {
                    m = new HashMap<String, Model>();
                    memberMap.put(model, m);
                }

                // Keys are Strings, so a lookup with any CharSequence matches by content. A
                // repeated member name would keep the last model.
                m.put(name.toString(), member);
            }
        }
    }

    /**
     * Access a structure member model from a parent model and member name.
     * 
     * @param model
     *            A known structure model for which to get the named member model.
     * @param name
     *            The member name to access from the given structure.
     * @return A member model from the given structure.
     */
    public Model getMemberModel(StructureModel model, CharSequence name) {
        HashMap<String, Model> m = memberMap.get(model);
        // String.valueOf turns a null name into "null", so a null name is looked up as that key
        // instead of throwing.
        return (m == null) ? null : m.get(String.valueOf(name));
    }

    /**
     * Gets a structure model based on the Avro schema name. To get non-indexed complex types access
     * Model objects by their identity ({@link #getModel(com.amazon.coral.model.Model.Id)}).
     * Synthetic models (like those for inputs, outputs, or exceptions) are accessible through their
     * parenting models, and not by their schema name.
     * 
     * @param schema
     *            An Avro schema to resolve to a model.
     * @return A structure model with the given Avro schema name.
     */
    public StructureModel getModel(String schema) {
        // A null schema is rejected up front. An unknown schema returns null.
        if (schema == null) {
            throw new IllegalArgumentException();
        }

        return map.get(schema);
    }
}

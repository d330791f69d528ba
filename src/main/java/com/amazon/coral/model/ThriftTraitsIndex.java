/*
 * Indexes the structures of a wrapped index for Apache Thrift lookups: a Thrift schema name leads
 * to its structure, a member name leads to the member's reference model, and an ordinal leads to a
 * member name. Both maps are filled by two passes in the constructor and are not rebuilt
 * afterwards, so they reflect the index at construction time.
 */
package com.amazon.coral.model;

import java.util.HashMap;
import java.util.Map;

public class ThriftTraitsIndex extends WrappedModelIndex<ModelIndex> {
    /**
     * Only structures with ThriftTraits and no ViewTraits are added; when two share a schema
     * string, the later one in iteration order wins.
     */
    private final Map<String, StructureModel> map = new HashMap<String, StructureModel>();
    private final Map<StructureModel, HashMap<String, Model>> schemaMap = new HashMap<StructureModel, HashMap<String, Model>>();
    /**
     * Filled only from members carrying ThriftIndexTraits; a structure with none of them has no
     * entry.
     */
    private final Map<StructureModel, Map<Integer, CharSequence>> indexMap = new HashMap<StructureModel, Map<Integer, CharSequence>>();

    public ThriftTraitsIndex(ModelIndex index) {
        super(index);

        for (Model.Id id : index.getModels(StructureModel.class)) {
            StructureModel model = (StructureModel) index.getModel(id);
            ThriftTraits t = model.getTraits(ThriftTraits.class);
            if (t != null && model.getTraits(ViewTraits.class) == null) {
                map.put(t.getSchema(), model);
            }
        }

        // pass to build static maps
        for (Model.Id id : index.getModels(StructureModel.class)) {
            StructureModel model = (StructureModel) index.getModel(id);
            // Every structure with members is covered here, with or without ThriftTraits.
            for (CharSequence name : model.getMemberNames()) {
                ReferenceModel member = model.getMemberModel(name);

                // build non-index map
                HashMap<String, Model> m = schemaMap.get(model);
                if (m == null) {
                    m = new HashMap<String, Model>();
                    schemaMap.put(model, m);
                }
                m.put(name.toString(), member);

                // build index-map
                ThriftIndexTraits t = member.getTraits(ThriftIndexTraits.class);
                if (t != null) {
                    Map<Integer, CharSequence> memberMap = indexMap.get(model);
                    if (memberMap == null) {
                        memberMap = new HashMap<Integer, CharSequence>();
                        indexMap.put(model, memberMap);
                    }
                    memberMap.put(t.getIndex(), name);
                }
            }
        }
    }

    public Model getMemberModel(StructureModel model, CharSequence name) {
        Map<String, Model> m = schemaMap.get(model);
        // String.valueOf lets a StringBuilder or other CharSequence match the String keys; a
        // missing structure or member name yields null.
        return (m == null) ? null : m.get(String.valueOf(name));
    }

    public StructureModel getModel(String schema) {
        // A null schema is rejected instead of being looked up; an unknown schema returns null.
        if (schema == null) {
            throw new IllegalArgumentException();
        }

        return map.get(schema);
    }

    public CharSequence getModel(StructureModel model, Integer member) {
        Map<Integer, CharSequence> memberMap = indexMap.get(model);
        // Returns the member name stored under that ordinal, or null if the structure has no
        // indexed members or none with that index.
        return (memberMap == null) ? null : memberMap.get(member);
    }
}

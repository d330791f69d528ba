package com.amazon.coral.model;

import com.amazon.coral.util.CharSequenceHashFunctor;
import com.amazon.coral.util.CharSequenceHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Caches a lookup for a Coral model given a Java structure class, and the Coral models of its members.
 */
public class JavaTraitsIndex extends WrappedModelIndex<ModelIndex>
{
    // The java class to model lookup table.
    private final HashMap<Class<?>, StructureModel> map;

    private final HashMap<StructureModel, Map<CharSequence, Model>> memberMap;

    /**
     * Constructor.
     */
    public JavaTraitsIndex(final ModelIndex index)
    {
        super(index);

        map = new HashMap<Class<?>, StructureModel>();
        memberMap = new HashMap<StructureModel, Map<CharSequence, Model>>();

        // build maps

        for (Model.Id id : index.getModels(StructureModel.class)) {

            // Structures without JavaTraits are skipped. Any failure to load a named class aborts
            // construction.
            try {
                StructureModel model = (StructureModel) index.getModel(id);
                JavaTraits t = model.getTraits(JavaTraits.class);
                if (t != null) {
                    Class<?> type = Class.forName(t.getClassName());
                    map.put(type, model);
                }
            }
            catch (Throwable t) {
                throw new RuntimeException(t);
            }

        }

        // A second pass builds the member tables. Every member must carry JavaNameTraits, unlike
        // the structure itself.
        for (Model.Id id : index.getModels(StructureModel.class)) {
            StructureModel model = (StructureModel) index.getModel(id);

            for (CharSequence name : model.getMemberNames()) {
                Model member = model.getMemberModel(name);
                JavaNameTraits t = member.getTraits(JavaNameTraits.class);
                if (t == null) {
                    throw new IllegalArgumentException(member.getId()
                            + " does not have any associated JavaNameTraits");
                }
                String memberName = t.getName();
                Map<CharSequence, Model> m = memberMap.get(model);
                if (m == null) {
                    // Lookup ignores case, so "fooBar" and "FOOBAR" hit the same entry. Of two
                    // members differing only in case, the later one wins.
                    m = new CharSequenceHashMap<Model>(CharSequenceHashFunctor.CASE_INSENSITIVE);
                    memberMap.put(model, m);
                }
                m.put(memberName, member);
            }
        }

    }

    /**
     * Obtain the reference model by java name.
     */
    public Model getMemberModel(StructureModel model, CharSequence name)
    {
        Map<CharSequence, Model> m = memberMap.get(model);
        // Returns null for a structure with no members or no entry.
        return m == null ? null : m.get(name);
    }

    /**
     * Obtains the structure model by java structure class object associated with
     * the given model.
     * 
     * @param type The structure Java class.
     * @return The corresponding StructureModel, or <tt>null</tt> if not found.
     */
    public StructureModel getModel(Class< ? > type)
    {
        if (type == null) {
            throw new IllegalArgumentException();
        }
        return findCompatibleModel(type, null);
    }

    /**
     * Obtains the structure model by java structure class object associated with
     * the given model.
     * 
     * @param type The structure Java class.
     * @param filter The models allowed in the class hierarchy lookup.
     * @return The corresponding StructureModel, or <tt>null</tt> if not found.
     */
    public StructureModel getModel(Class< ? > type, Set<Model> filter)
    {
        if (type == null) {
            throw new IllegalArgumentException();
        }
        // Null is rejected here. Internally, a null filter means nothing is filtered out.
        if (filter == null) {
            throw new IllegalArgumentException();
        }
        return findCompatibleModel(type, filter);
    }

    // PRIVATE -----------------------------------------------------------------

    /**
     * Tries to select a model for this object. If there is one associated with
     * the type's class, then that is returned. Otherwise, any model who is
     * associated with an interface from this type is returned.
     * 
     * @param type The lookup type; the model class is this class or any
     *            superclass of this class.
     * @param filter The filter set. If null, no model is filtered out.
     * @return The corresponding structure model, or <tt>null</tt> if none is
     *         found.
     */
    private StructureModel findCompatibleModel(final Class< ? > type, final Set<Model> filter)
    {
        // follow class hierarchy
        StructureModel model = null;
        // Walks superclasses until a mapped class passes the filter. A match the filter rejects
        // lets the walk continue upward.
        for (Class< ? > clazz = type; model == null && clazz != null; clazz = clazz.getSuperclass()) {
            model = map.get(clazz);
            if (filter != null && !filter.contains(model)) {
                model = null;
            }
        }

        // Interface fallback covers interfaces type implements directly or through inheritance.
        // With several matches, the first in HashMap key order is taken, and the filter is not
        // consulted.
        if (model == null) {
            // lookup by interfaces
            ArrayList<Class< ? >> matches = new ArrayList<Class< ? >>();
            for (Class< ? > clazz : map.keySet()) {
                if (clazz.isInterface() && clazz.isAssignableFrom(type)) {
                    matches.add(clazz);
                }
            }
            if (!matches.isEmpty()) {
                Class< ? > selection = matches.get(0);
                model = map.get(selection);
            }
        }

        return model;
    }

}

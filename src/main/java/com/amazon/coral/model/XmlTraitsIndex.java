package com.amazon.coral.model;

import com.amazon.coral.util.CharSequenceHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Serves as an indexing mechanism for XML names. This index enables querying by XML name to related
 * models. This is helpful to lookup members by an XML name instead of a Java name for software
 * like a SAX reader.
 * </p>
 *
 * <p>
 * The index is specific to an XML name, meaning that if several members of the same structure
 * use the same <code>xmlName</code> value, the last one added will be returned.
 * </p>
 *
 *
 */
public class XmlTraitsIndex extends WrappedModelIndex<ModelIndex> {

    /**
     * Per structure, maps member xml name to member model. Structures with no members get no
     * entry, so member lookups on them return null.
     */
    private final Map<StructureModel, Map<CharSequence, Model>> memberMap = new HashMap<StructureModel, Map<CharSequence, Model>>();
    /**
     * Maps xml namespace to a map of xml name to structure. A later structure with the same
     * namespace and name replaces an earlier one.
     */
    private final Map<CharSequence, Map<CharSequence, StructureModel>> modelMap = new CharSequenceHashMap<Map<CharSequence, StructureModel>>();

    /**
     * Create an index, given a delegate that provides the {@link Model models} to index
     *
     * @param index
     */
    public XmlTraitsIndex(final ModelIndex index) {
        super(index);
        // Every member needs XmlNameTraits, and every structure needs both XmlNamespaceTraits and
        // XmlNameTraits, or construction fails with IllegalArgumentException. The defaulters in
        // this package can add these traits beforehand.
        for (final Model.Id id : index.getModels(StructureModel.class)) {
            final StructureModel model = (StructureModel) index.getModel(id);

            // Members are checked before the structure itself. A failure may therefore report a
            // member id even when the structure is also missing traits.
            for (final CharSequence name : model.getMemberNames()) {
                final Model member = model.getMemberModel(name);

                final XmlNameTraits memberNameTraits = member.getTraits(XmlNameTraits.class);
                if (memberNameTraits == null) {
                    throw new IllegalArgumentException(member.getId() + " does not have any associated XmlNameTraits");
                }

                final String memberName = memberNameTraits.getXmlName();

                Map<CharSequence, Model> m = this.memberMap.get(model);
                if (m == null) {
                    m = new CharSequenceHashMap<Model>();
                    this.memberMap.put(model, m);
                }
                // When two members share an xml name, only the later one in member-name order is
                // kept.
                m.put(memberName, member);
            }

            final XmlNamespaceTraits modelNamespaceTraits = model.getTraits(XmlNamespaceTraits.class);
            if (modelNamespaceTraits == null) {
                throw new IllegalArgumentException(model.getId() + " does not have any associated XmlNamespaceTraits");
            }

            final XmlNameTraits modelNameTraits = model.getTraits(XmlNameTraits.class);
            if (modelNameTraits == null) {
                throw new IllegalArgumentException(model.getId() + " does not have any associated XmlNameTraits");
            }

            final CharSequence modelNamespace = modelNamespaceTraits.getXmlNamespace();
            final CharSequence modelName = modelNameTraits.getXmlName();

            Map<CharSequence, StructureModel> namespaceMap = this.modelMap.get(modelNamespace);
            if (namespaceMap == null) {
                namespaceMap = new CharSequenceHashMap<StructureModel>();
                this.modelMap.put(modelNamespace, namespaceMap);
            }
            namespaceMap.put(modelName, model);
        }
    }

    /**
     * Given the provided <code>name</code> return the {@link Model} that matches for the given
     * {@link StructureModel}.
     *
     * @param model
     *            a {@link StructureModel} containing <code>name</code>
     * @param name
     *            the name to query by
     * @return a {@link Model} instance or <code>null</code>
     */
    public Model getMemberModel(final StructureModel model, final CharSequence name) {
        // Lookup is by the structure object itself. An unknown structure or name gives null.
        final Map<CharSequence, Model> m = this.memberMap.get(model);
        return m == null ? null : m.get(name);
    }

    /**
     * Given the provided <code>namespace</code> and <code>name</code> return the
     * {@link StructureModel} that matches.
     *
     * @param namespace
     *            a namespace to match
     * @param name
     *            the name to query by
     * @return a {@link StructureModel} instance or <code>null</code>
     */
    public StructureModel getModel(final CharSequence namespace, final CharSequence name) {
        final Map<CharSequence, StructureModel> namespaceMap = this.modelMap.get(namespace);
        return namespaceMap == null ? null : namespaceMap.get(name);
    }

}

package com.amazon.coral.model;

import com.amazon.coral.util.CharSequenceHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Serves as an indexing mechanism for namespaces. This index enables querying the
 * {@link ServiceModel service models} that share an XML namespace.
 * </p>
 *
 */
public class XmlNamespaceIndex extends WrappedModelIndex<ModelIndex> {

    // using CharSequenceHashMap in this case because is allows easy lookup with
    // String or ByteBuffer keys
    private final Map<CharSequence, List<ServiceModel>> namespaceMap = new CharSequenceHashMap<List<ServiceModel>>();

    /**
     * Create an index, given a delegate that provides the {@link ServiceModel} instances to index
     *
     * @param index
     */
    public XmlNamespaceIndex(final ModelIndex index) {
        super(index);
        // Every service model must carry XmlNamespaceTraits. A single service without it makes the
        // whole constructor fail with IllegalArgumentException.
        for (final Model.Id id : index.getModels(ServiceModel.class)) {
            final ServiceModel model = (ServiceModel) index.getModel(id);
            final XmlNamespaceTraits modelNamespaceTraits = model.getTraits(XmlNamespaceTraits.class);
            if (modelNamespaceTraits == null) {
                throw new IllegalArgumentException(model.getId() + " does not have any associated XmlNamespaceTraits");
            }

            final CharSequence modelNamespace = modelNamespaceTraits.getXmlNamespace();

            // Several services may share a namespace. They are listed in the order the delegate
            // returns them.
            List<ServiceModel> d = namespaceMap.get(modelNamespace);
            if (d == null) {
                d = new ArrayList<ServiceModel>();
                namespaceMap.put(modelNamespace, d);
            }
            d.add(model);
        }
    }

    /**
     * Return a {@link Collection} of {@link ServiceModel models} matching the provided
     * <code>namespace</code>.
     *
     * @param namespace
     *            to query with
     * @return a {@link Collection} of {@link ServiceModel models}
     */
    public Collection<ServiceModel> getServiceModels(final CharSequence namespace) {
        final List<ServiceModel> d = namespaceMap.get(namespace);
        // Callers get a read-only view. An unknown namespace gives an empty list, never null.
        return d == null ? Collections.<ServiceModel> emptyList() : Collections.unmodifiableList(d);
    }

}

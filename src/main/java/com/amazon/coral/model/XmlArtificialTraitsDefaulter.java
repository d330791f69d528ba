package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicXmlArtificialTraits;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Will apply default {@link XmlArtificialTraits} to {@link MapModel MapModels}. The
 * <code>xmlName</code> is always <code>entry</code>. The namespace is taken from the map's
 * {@link XmlNamespaceTraits}, then from its {@link XmlTraits}; otherwise, a namespace is generated
 * based on the map's Coral id.
 *
 */
class XmlArtificialTraitsDefaulter extends AbstractTraitsDefaulter {

    /** Logger for this class */
    private static final Log log = LogFactory.getLog(XmlTraitsDefaulter.class);

    // javadoc inherited from superclass
    @Override
    public void onMapModel(MapModel mapModel) {
        // Every map entry element is named entry, whatever the map's own traits say.
        String name = "entry";
        String namespace = null;

        // The namespace comes from XmlNamespaceTraits, then XmlTraits, then a generated value.
        // Only a null namespace falls through to the next source; an empty string from either
        // trait is used as given.
        XmlTraits parentXmlTraits = mapModel.getTraits(XmlTraits.class);
        XmlNamespaceTraits parentXmlNamespaceTraits = mapModel.getTraits(XmlNamespaceTraits.class);
        // try to use an explicit namespace trait first
        if (parentXmlNamespaceTraits != null) {
            namespace = parentXmlNamespaceTraits.getXmlNamespace();
        }
        // try to use the xmlNamespace
        if (parentXmlTraits != null && namespace == null) {
            namespace = parentXmlTraits.getXmlNamespace();
        }
        // generate a namespace as the last strategy
        if (namespace == null) {
            namespace = generateNamespace(mapModel.getId());
        }

        // Construction goes through newXmlArtificialTraits, so every trait made here gets the
        // defaults set in newDefaultXmlArtificialTraits.
        XmlArtificialTraits artificialTraits = newXmlArtificialTraits(name, namespace);
        defaultTraits(mapModel, artificialTraits);
    }

    /**
     * Construct a new {@link XmlArtificialTraits}. Simply acts as an exclusive factory point for
     * creating {@link XmlArtificialTraits}.
     *
     * @param name
     *            xml name
     * @param namespace
     *            xml namespace
     * @return an {@link XmlArtificialTraits instance}
     */
    private XmlArtificialTraits newXmlArtificialTraits(String name, String namespace) {
        return newDefaultXmlArtificialTraits(name, namespace);
    }

    /*
     * Generate a namespace from the part of the id's namespace before '#', under a fixed URI base
     * and suffixed with '/'.
     */
    private String generateNamespace(final Model.Id id) {
        // The id's namespace must contain '#'. Otherwise indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException. For example, an id namespace of a.b#c becomes the fixed
        // base followed by a.b/.
        String namespace = id.getNamespace();
        namespace = namespace.substring(0, namespace.indexOf("#"));
        final String generatedNamespace = "http://internal.example/coral/" + namespace + "/";
        return generatedNamespace;
    }

    /**
     * Return an instance of {@link BasicXmlArtificialTraits} with some default values pre-populated.
     * This method is handy for when you need to get a {@link BasicXmlArtificialTraits} instance
     * without caring about what some of the fields mean and how they're being initialized, and for
     * when a user of this method just wants some value of {@link BasicXmlArtificialTraits} without
     * caring too much about specific values used.
     *
     * @param name
     *            xml name
     * @param namespace
     *            xml namespace
     * @return an instance of {@link BasicXmlArtificialTraits} with some defaults filled
     */
    public static BasicXmlArtificialTraits newDefaultXmlArtificialTraits(final String name, final String namespace) {
        // Defaulted artificial traits are always xsi-nillable. The method is public and static so
        // other callers get the same defaults for a given name and namespace.
        final boolean xsiNillable = true;

        final BasicXmlArtificialTraits xmlTraits = new BasicXmlArtificialTraits();
        xmlTraits.setXmlName(name);
        xmlTraits.setXmlNamespace(namespace);
        xmlTraits.setXsiNillable(xsiNillable);
        return xmlTraits;
    }
}

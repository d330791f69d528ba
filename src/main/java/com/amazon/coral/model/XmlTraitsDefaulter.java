/*
 * Makes sure every visited model has an XmlTraits with both a name and a namespace. Each
 * overridden callback forwards to apply, which treats an empty string as unset. When either value
 * is unset, apply fills it in, using the id's name for the name and a namespace generated from the
 * id, and attaches a fresh BasicXmlTraits. A model whose XmlTraits already has both values is left
 * untouched.
 */
package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicModel;
import com.amazon.coral.model.basic.BasicXmlTraits;

/**
 * Will apply default {@link XmlTraits} to {@link Model models} that do not have
 * {@link XmlTraits}. The default implementation will map to an equivalent named and namespaced
 * entity.
 *
 */
class XmlTraitsDefaulter extends AbstractModelVisitor {

    /**
     * Each callback only forwards to apply; model kinds not overridden here receive no XmlTraits
     * from this class.
     */
    @Override
    public void onBigDecimalModel(BigDecimalModel model) {
        apply(model);
    }

    @Override
    public void onBigIntegerModel(BigIntegerModel model) {
        apply(model);
    }

    @Override
    public void onBooleanModel(BooleanModel model) {
        apply(model);
    }

    @Override
    public void onBlobModel(BlobModel model) {
        apply(model);
    }

    @Override
    public void onByteModel(ByteModel model) {
        apply(model);
    }

    @Override
    public void onTimestampModel(TimestampModel model) {
        apply(model);
    }

    @Override
    public void onCharacterModel(CharacterModel model) {
        apply(model);
    }

    @Override
    public void onDoubleModel(DoubleModel model) {
        apply(model);
    }

    @Override
    public void onFloatModel(FloatModel model) {
        apply(model);
    }

    @Override
    public void onIntegerModel(IntegerModel model) {
        apply(model);
    }

    @Override
    public void onListModel(ListModel model) {
        apply(model);
    }

    @Override
    public void onLongModel(LongModel model) {
        apply(model);
    }

    @Override
    public void onMapModel(MapModel model) {
        apply(model);
    }

    @Override
    public void onReferenceModel(ReferenceModel model) {
        apply(model);
    }

    @Override
    public void onShortModel(ShortModel model) {
        apply(model);
    }

    @Override
    public void onStringModel(StringModel model) {
        apply(model);
    }

    @Override
    public void onOperationModel(OperationModel model) {
        apply(model);
    }

    @Override
    public void onServiceModel(ServiceModel model) {
        apply(model);
    }

    @Override
    public void onStructureModel(StructureModel model) {
        apply(model);
    }

    /*
     * apply default XML defaults to the Model
     */
    private void apply(final Model model) {
        final XmlTraits traits = model.getTraits(XmlTraits.class);
        String name = null;
        String namespace = null;

        if (traits != null) {
            // The empty string means "not set", and getXmlName and getXmlNamespace must not return
            // null, since equals is called on their results.
            if (!traits.getXmlName().equals("")) {
                name = traits.getXmlName();
            }
            if (!traits.getXmlNamespace().equals("")) {
                namespace = traits.getXmlNamespace();
            }
        }
        // For example, an existing name "Widget" with namespace "" keeps "Widget" and gets a
        // generated namespace. Only name and namespace are set on the replacement trait, so other
        // values of the old trait are not carried into it.
        if (name == null || namespace == null) {
            if (name == null) {
                name = model.getId().getName();
            }
            if (namespace == null) {
                namespace = generateNamespace(model.getId());
            }

            // The cast on the following line requires a BasicModel; another Model implementation
            // throws ClassCastException.
            final BasicXmlTraits t = new BasicXmlTraits();
            t.setXmlName(name);
            t.setXmlNamespace(namespace);
            ((BasicModel) model).setTraits(t);
        }
    }

    /*
     * Generate a namespace from the part of the id's namespace before '#', under a fixed URI base
     * and suffixed with '/'.
     */
    private String generateNamespace(final Model.Id id) {
        // The id namespace must contain '#'. Without it, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        String namespace = id.getNamespace();
        namespace = namespace.substring(0, namespace.indexOf("#"));
        return "http://internal.example/coral/" + namespace + "/";
    }
}

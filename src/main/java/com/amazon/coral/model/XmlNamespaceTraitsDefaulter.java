package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicModel;
import com.amazon.coral.model.basic.BasicXmlNamespaceTraits;

/**
 * Will apply default {@link XmlNamespaceTraits} to {@link Model models} that do not have
 * {@link XmlNamespaceTraits}. The namespace is taken from the model's {@link XmlTraits} if set;
 * otherwise it is generated from the namespace part of the model's {@link Model.Id}.
 *
 */
class XmlNamespaceTraitsDefaulter extends AbstractModelVisitor {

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
    public void onByteModel(ByteModel model) {
        apply(model);
    }

    @Override
    public void onBlobModel(BlobModel model) {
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
     * apply default XML namespace trait to the Model
     */
    private void apply(final Model model) {
        // A model that already has XmlNamespaceTraits is left untouched, so an explicit namespace
        // always wins.
        final XmlNamespaceTraits nsTraits = model.getTraits(XmlNamespaceTraits.class);
        if (nsTraits == null) {
            final XmlTraits xmlTraits = model.getTraits(XmlTraits.class);
            // An empty XmlTraits namespace counts as unset, and when XmlTraits is present its
            // namespace must not be null. The generated value matches what XmlTraitsDefaulter
            // produces, since both use the same formula.
            final String namespace;
            // use a non-empty XmlTraits namespace if present, otherwise the generated namespace
            if (xmlTraits != null && !xmlTraits.getXmlNamespace().equals("")) {
                namespace = xmlTraits.getXmlNamespace();
            } else {
                namespace = generateNamespace(model.getId());
            }

            // The model must be a BasicModel, or the cast below throws ClassCastException.
            final BasicXmlNamespaceTraits t = new BasicXmlNamespaceTraits();
            t.setXmlNamespace(namespace);
            ((BasicModel) model).setTraits(t);
        }
    }

    /*
     * Generate a namespace from the part of the id's namespace before '#', under a fixed URI base
     * and suffixed with '/'.
     */
    private String generateNamespace(final Model.Id id) {
        // The id's namespace must contain '#', else substring gets -1 and throws
        // StringIndexOutOfBoundsException. For example, a.b#c yields the fixed base followed by
        // a.b/.
        String namespace = id.getNamespace();
        namespace = namespace.substring(0, namespace.indexOf("#"));
        return "http://internal.example/coral/" + namespace + "/";
    }
}

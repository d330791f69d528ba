/*
 * Visits every model kind this visitor handles (scalar, blob, timestamp, list, map, reference,
 * operation, service and structure) and gives each one combined XML traits built from its separate
 * XML name and XML namespace traits. Each visit callback only delegates to apply. apply reads the
 * two source traits, copies their values into a new BasicXmlTraits and stores that on the model.
 */
package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicModel;
import com.amazon.coral.model.basic.BasicXmlTraits;

/**
 * Adds the XmlTraits from XmlNameTraits and XmlNamespaceTraits.
 */
class XmlTraitsSynthesizer extends AbstractModelVisitor {

    /**
     * All nineteen callbacks route to apply in the same way, so covering another model kind only
     * needs one more override of this shape.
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


    /**
     * Preconditions: both source traits are already attached to the model, and the model is a
     * BasicModel, since the result is stored through a cast to BasicModel.
     */
    private void apply(Model model) {

        XmlNameTraits nameTraits = model.getTraits(XmlNameTraits.class);
        XmlNamespaceTraits nsTraits = model.getTraits(XmlNamespaceTraits.class);

        // A missing trait stops processing with an Error rather than skipping the model, so
        // whatever attaches XmlName and XmlNamespace traits has to run before this visitor.
        if (nameTraits == null || nsTraits == null) {
            throw new Error("XmlName and XmlNamespace traits must be present");
        }

        // The name comes from XmlNameTraits and the namespace from XmlNamespaceTraits; the pair is
        // then attached as one traits object.
        BasicXmlTraits t = new BasicXmlTraits();
        t.setXmlName(nameTraits.getXmlName());
        t.setXmlNamespace(nsTraits.getXmlNamespace());

        ((BasicModel) model).setTraits(t);
    }
}

/*
 * Gives every visited model an XmlNameTraits if it lacks one. Each model callback that is
 * overridden forwards to apply, which leaves an existing XmlNameTraits as it is. Otherwise apply
 * takes the name from a non-empty XmlTraits name or, failing that, from the model id's name.
 * XmlTraitsIndex throws when a structure or one of its members has no XmlNameTraits, so this
 * visitor has to run before that index is built.
 */
package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicModel;
import com.amazon.coral.model.basic.BasicXmlNameTraits;

/**
 * Will apply default {@link XmlNameTraits} to {@link Model models} that do not have
 * {@link XmlNameTraits}. The name is taken from the model's {@link XmlTraits} if set, otherwise
 * from the name of the model's id.
 *
 */
class XmlNameTraitsDefaulter extends AbstractModelVisitor {

    /**
     * Each overridden callback only forwards to apply. A model kind with no override here gets no
     * default name from this class.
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

    /**
     * Structure members are reference models, as XmlOrderTraitsDefaulter's cast shows, so this
     * callback is what names the members that XmlTraitsIndex looks up.
     */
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
     * apply default XML name trait to the Model
     */
    private void apply(final Model model) {
        // An XmlNameTraits the model already has always wins and is never overwritten.
        final XmlNameTraits nameTraits = model.getTraits(XmlNameTraits.class);

        if (nameTraits == null) {
            final XmlTraits xmlTraits = model.getTraits(XmlTraits.class);
            final String name;
            // use a non-empty XmlTraits name if present, otherwise the id's name
            if (xmlTraits != null && !xmlTraits.getXmlName().equals("")) {
                // For example, an XmlTraits name of "Foo" yields "Foo". An empty XmlTraits name,
                // or no XmlTraits at all, on a model whose id is named "foo1" yields "foo1".
                name = xmlTraits.getXmlName();
            } else {
                name = model.getId().getName();
            }

            // Setting the trait requires the model to be a BasicModel; any other Model
            // implementation throws ClassCastException on the cast.
            final BasicXmlNameTraits t = new BasicXmlNameTraits();
            t.setXmlName(name);
            ((BasicModel) model).setTraits(t);
        }
    }

}

/*
 * Visits models and builds JavaTraits for each kind, taking the class name from
 * DefaultJavaClassname and handing it to the inherited defaultTraits(m, t). Most visit methods
 * share one path through defaultTraits(m). Two cases differ: blobs carrying StreamTraits are bound
 * to a fixed stream class name, and enum strings get an extra enum-specific traits object.
 * Reference models get no traits of their own here and pass the visit on to their target.
 */
package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicEnumJavaTraits;
import com.amazon.coral.model.basic.BasicJavaTraits;
import com.amazon.coral.model.defaults.DefaultJavaClassname;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Generate default Java traits for type values.
 */
class JavaTraitsDefaulter extends AbstractTraitsDefaulter
{
    private static final Log LOG = LogFactory.getLog(JavaTraitsDefaulter.class);

    private final DefaultJavaClassname defaults = new DefaultJavaClassname();

    private final ModelIndex index;

    /**
     * The index is required because onReferenceModel resolves targets through it.
     */
    public JavaTraitsDefaulter(ModelIndex index)
    {
        if (index == null) {
            throw new IllegalArgumentException();
        }

        this.index = index;
    }

    @Override
    public void onBigDecimalModel(BigDecimalModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onBigIntegerModel(BigIntegerModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onBooleanModel(BooleanModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onByteModel(ByteModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onBlobModel(BlobModel m)
    {
        // A streamed blob is mapped to the stream context class instead of the name
        // DefaultJavaClassname would produce for the model.
        if (m.getTraits(StreamTraits.class) != null) {
            defaultTraits(m, newJavaTraits("com.amazon.coral.value.StreamContext"));
        } else {
            defaultTraits(m);
        }
    }

    @Override
    public void onTimestampModel(TimestampModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onCharacterModel(CharacterModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onDoubleModel(DoubleModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onEnvelopeModel(EnvelopeModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onFloatModel(FloatModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onIntegerModel(IntegerModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onListModel(ListModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onLongModel(LongModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onMapModel(MapModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onOperationModel(OperationModel m)
    {
        defaultTraits(m);
    }

    /**
     * The target is looked up in the index and visited with this same defaulter, so the method for
     * its own model kind handles it; for example, a reference to a structure ends in
     * onStructureModel.
     */
    @Override
    public void onReferenceModel(ReferenceModel referenceModel)
    {
        // delegate to the real target
        Model target = index.getModel(referenceModel.getTarget());
        target.accept(this);
    }

    @Override
    public void onServiceModel(ServiceModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onShortModel(ShortModel m)
    {
        defaultTraits(m);
    }

    @Override
    public void onStringModel(StringModel m)
    {
        defaultTraits(m);
        // An enum string goes through defaultTraits twice: first with the plain class name, then
        // with BasicEnumJavaTraits named by newEnumClassname.
        if (m.getTraits(EnumTraits.class) != null) {
            defaultEnumTraits(m);
        }
    }

    @Override
    public void onStructureModel(StructureModel m)
    {
        defaultTraits(m);
    }

    /**
     * Wraps a class name in a BasicJavaTraits, used by every defaulting path in this class.
     */
    private JavaTraits newJavaTraits(String className)
    {
        BasicJavaTraits javaTraits = new BasicJavaTraits();
        javaTraits.setClassName(className);
        return javaTraits;
    }

    private void defaultTraits(Model m)
    {
        JavaTraits t = newJavaTraits(defaults.newJavaClassname(m));
        defaultTraits(m, t);
    }

    private void defaultEnumTraits(StringModel m)
    {
        BasicEnumJavaTraits t = new BasicEnumJavaTraits();
        t.setClassName(defaults.newEnumClassname(m));
        defaultTraits(m, t);
    }
}

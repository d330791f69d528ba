/*
 * Rejects any model other than a structure that carries CodigoChoiceTraits, throwing
 * ModelValidationException on the first one visited. Every non-structure visit handler forwards to
 * one private check, while onStructureModel does nothing, so the trait is allowed only there. No
 * state is held, so an instance can visit models in any order.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.BigDecimalModel;
import com.amazon.coral.model.BigIntegerModel;
import com.amazon.coral.model.BlobModel;
import com.amazon.coral.model.BooleanModel;
import com.amazon.coral.model.ByteModel;
import com.amazon.coral.model.CharacterModel;
import com.amazon.coral.model.CodigoChoiceTraits;
import com.amazon.coral.model.DoubleModel;
import com.amazon.coral.model.FloatModel;
import com.amazon.coral.model.IntegerModel;
import com.amazon.coral.model.ListModel;
import com.amazon.coral.model.LongModel;
import com.amazon.coral.model.MapModel;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.OperationModel;
import com.amazon.coral.model.ReferenceModel;
import com.amazon.coral.model.ServiceModel;
import com.amazon.coral.model.ShortModel;
import com.amazon.coral.model.StringModel;
import com.amazon.coral.model.StructureModel;
import com.amazon.coral.model.TimestampModel;

/**
 * Codigo Choice Traits Validator validates if the Choice trait has been applied
 * to a Structure model only.
 *
 */
public class CodigoChoiceTraitsValidator extends AbstractModelVisitor {

    /**
     * Throws as soon as the trait lookup returns non-null; the trait's contents are never read,
     * and a model without the trait passes silently. The message appends the model's own string
     * form to identify it.
     */
    private void onNonStructModel(Model model) {

        CodigoChoiceTraits c = model.getTraits(CodigoChoiceTraits.class);

        if (c != null) {
            throw new ModelValidationException(
                    "Codigo Choice trait can be applied to a Structure Model only. It cannot be applied to: "
                            + model);
        }
    }

    /**
     * Each handler from here on, including those for operations, references and services, only
     * forwards to onNonStructModel, so every model kind except a structure is treated alike.
     */
    @Override
    public void onBigDecimalModel(BigDecimalModel bigDecimalModel) {
        onNonStructModel(bigDecimalModel);
    }

    @Override
    public void onBigIntegerModel(BigIntegerModel bigIntegerModel) {
        onNonStructModel(bigIntegerModel);
    }

    @Override
    public void onBooleanModel(BooleanModel booleanModel) {
        onNonStructModel(booleanModel);
    }

    @Override
    public void onByteModel(ByteModel byteModel) {
        onNonStructModel(byteModel);
    }

    @Override
    public void onBlobModel(BlobModel blobModel) {
        onNonStructModel(blobModel);
    }

    @Override
    public void onTimestampModel(TimestampModel calendarModel) {
        onNonStructModel(calendarModel);
    }

    @Override
    public void onCharacterModel(CharacterModel characterModel) {
        onNonStructModel(characterModel);
    }

    @Override
    public void onDoubleModel(DoubleModel doubleModel) {
        onNonStructModel(doubleModel);
    }

    @Override
    public void onFloatModel(FloatModel floatModel) {
        onNonStructModel(floatModel);
    }

    @Override
    public void onIntegerModel(IntegerModel integerModel) {
        onNonStructModel(integerModel);
    }

    @Override
    public void onListModel(ListModel listModel) {
        onNonStructModel(listModel);
    }

    @Override
    public void onLongModel(LongModel longModel) {
        onNonStructModel(longModel);
    }

    @Override
    public void onMapModel(MapModel mapModel) {
        onNonStructModel(mapModel);
    }

    @Override
    public void onOperationModel(OperationModel operationModel) {
        onNonStructModel(operationModel);
    }

    /**
     * The check looks only at the reference model's own traits, so a reference carrying the trait
     * is rejected even if it points to a structure.
     */
    @Override
    public void onReferenceModel(ReferenceModel referenceModel) {
        onNonStructModel(referenceModel);
    }

    @Override
    public void onServiceModel(ServiceModel serviceModel) {
        onNonStructModel(serviceModel);
    }

    @Override
    public void onShortModel(ShortModel shortModel) {
        onNonStructModel(shortModel);
    }

    @Override
    public void onStringModel(StringModel stringModel) {
        onNonStructModel(stringModel);
    }

    /**
     * Empty body: a structure is accepted whether or not it has the trait, and nothing else about
     * it is checked here.
     */
    @Override
    public void onStructureModel(StructureModel structureModel) {
    }

}

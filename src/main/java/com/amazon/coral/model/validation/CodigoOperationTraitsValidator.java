/*
 * Throws ModelValidationException when CodigoOperationTraits sits on anything but an operation, or
 * when an operation's trait declares the ONE_WAY pattern while the operation still has an output.
 * Every handler except onOperationModel forwards to one shared check, which fails on the first
 * misplaced trait found. Operations are checked only against the ONE_WAY rule; an operation
 * without the trait, or with any other MEP, passes. The class holds no state.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.BigDecimalModel;
import com.amazon.coral.model.BigIntegerModel;
import com.amazon.coral.model.BlobModel;
import com.amazon.coral.model.BooleanModel;
import com.amazon.coral.model.ByteModel;
import com.amazon.coral.model.CharacterModel;
import com.amazon.coral.model.CodigoOperationTraits;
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
 * Codigo Operation Traits Validator validates if the Operation trait has been
 * applied to an Operation model only.
 *
 */
public class CodigoOperationTraitsValidator extends AbstractModelVisitor {

    /**
     * Only the presence of the trait matters here; its MEP value is not consulted, so any
     * non-operation model with the trait fails.
     */
    private void onNonOperationModel(Model model) {

        CodigoOperationTraits c = model.getTraits(CodigoOperationTraits.class);

        if (c != null) {
            throw new ModelValidationException(
                    "Codigo Operation trait can be applied to an Operation Model only. It cannot be applied to: "
                            + model);
        }
    }

    @Override
    public void onBigDecimalModel(BigDecimalModel bigDecimalModel) {
        onNonOperationModel(bigDecimalModel);
    }

    @Override
    public void onBigIntegerModel(BigIntegerModel bigIntegerModel) {
        onNonOperationModel(bigIntegerModel);
    }

    @Override
    public void onBooleanModel(BooleanModel booleanModel) {
        onNonOperationModel(booleanModel);
    }

    @Override
    public void onByteModel(ByteModel byteModel) {
        onNonOperationModel(byteModel);
    }

    @Override
    public void onBlobModel(BlobModel blobModel) {
        onNonOperationModel(blobModel);
    }

    @Override
    public void onTimestampModel(TimestampModel calendarModel) {
        onNonOperationModel(calendarModel);
    }

    @Override
    public void onCharacterModel(CharacterModel characterModel) {
        onNonOperationModel(characterModel);
    }

    @Override
    public void onDoubleModel(DoubleModel doubleModel) {
        onNonOperationModel(doubleModel);
    }

    @Override
    public void onFloatModel(FloatModel floatModel) {
        onNonOperationModel(floatModel);
    }

    @Override
    public void onIntegerModel(IntegerModel integerModel) {
        onNonOperationModel(integerModel);
    }

    @Override
    public void onListModel(ListModel listModel) {
        onNonOperationModel(listModel);
    }

    @Override
    public void onLongModel(LongModel longModel) {
        onNonOperationModel(longModel);
    }

    @Override
    public void onMapModel(MapModel mapModel) {
        onNonOperationModel(mapModel);
    }

    /**
     * On an operation the trait itself is always allowed; the only rule is that ONE_WAY requires
     * no output. Example: ONE_WAY with output Model.Id.NONE passes, while the same trait with an
     * output structure id throws.
     */
    @Override
    public void onOperationModel(OperationModel operationModel) {
        CodigoOperationTraits c = operationModel
                .getTraits(CodigoOperationTraits.class);
        // Calling equals on the constant means a trait whose getMEP() returns null is simply
        // treated as not one-way, without a NullPointerException.
        if (c != null
                && CodigoOperationTraits.OperationMEP.ONE_WAY.equals(c
                        .getMEP())) {
            // Compares against Model.Id.NONE by identity, the same sentinel test
            // AwsComplianceValidator uses for inputs and parents.
            if (operationModel.getOutput() != Model.Id.NONE) {
                throw new ModelValidationException(
                        "Codigo Operation trait with ONE_WAY MEP (message exchange pattern) value "
                                + "can be applied to an Operation Model without output. It cannot be applied to: "
                                + operationModel);
            }
        }
    }

    @Override
    public void onReferenceModel(ReferenceModel referenceModel) {
        onNonOperationModel(referenceModel);
    }

    @Override
    public void onServiceModel(ServiceModel serviceModel) {
        onNonOperationModel(serviceModel);
    }

    @Override
    public void onShortModel(ShortModel shortModel) {
        onNonOperationModel(shortModel);
    }

    @Override
    public void onStringModel(StringModel stringModel) {
        onNonOperationModel(stringModel);
    }

    /**
     * Structures count as non-operation kinds here, unlike in CodigoChoiceTraitsValidator, where
     * they are the only accepted kind.
     */
    @Override
    public void onStructureModel(StructureModel structureModel) {
        onNonOperationModel(structureModel);
    }

}

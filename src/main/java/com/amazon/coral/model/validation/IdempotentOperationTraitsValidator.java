/*
 * Rejects IdempotentTraits on every model kind except operations by visiting models and checking
 * each one for the trait. Each overridden visitor method passes its model to one shared check,
 * which throws ModelValidationException for the first model that carries the trait. No operation
 * handler is overridden, so this class adds no check for operation models. The validator keeps no
 * state, so the outcome for each model depends only on that model's own traits, whatever the
 * visiting order.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.BigDecimalModel;
import com.amazon.coral.model.BigIntegerModel;
import com.amazon.coral.model.BlobModel;
import com.amazon.coral.model.BooleanModel;
import com.amazon.coral.model.ByteModel;
import com.amazon.coral.model.CharacterModel;
import com.amazon.coral.model.DoubleModel;
import com.amazon.coral.model.FloatModel;
import com.amazon.coral.model.IdempotentTraits;
import com.amazon.coral.model.IntegerModel;
import com.amazon.coral.model.ListModel;
import com.amazon.coral.model.LongModel;
import com.amazon.coral.model.MapModel;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ReferenceModel;
import com.amazon.coral.model.ServiceModel;
import com.amazon.coral.model.ShortModel;
import com.amazon.coral.model.StringModel;
import com.amazon.coral.model.StructureModel;
import com.amazon.coral.model.TimestampModel;

public class IdempotentOperationTraitsValidator extends AbstractModelVisitor {

    /**
     * Rejects idempotent traits attached to any model that is not an operation.
     */
    private void onNonOperationModel(Model model) {
        // Only the presence of the trait matters and none of its values are read, so an idempotent
        // trait with any settings fails on, say, a string model.
        if (model.getTraits(IdempotentTraits.class) != null) {
            throw new ModelValidationException("idempotent traits apply only to operations " + model);
        }
    }

    /**
     * Each handler below is a one-line forward to the same check; a model kind added to the
     * visitor is covered only once it gets its own override here.
     */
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
     * Reference models are checked as well, so the trait cannot be attached at a reference and has
     * to sit on the operation model itself.
     */
    @Override
    public void onReferenceModel(ReferenceModel referenceModel) {
        onNonOperationModel(referenceModel);
    }

    /**
     * Service models are rejected too, so idempotency cannot be declared once for a whole service.
     */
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

    @Override
    public void onStructureModel(StructureModel structureModel) {
        onNonOperationModel(structureModel);
    }
}

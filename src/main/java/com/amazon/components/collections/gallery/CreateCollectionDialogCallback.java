/*
 * Starts creating a collection when the create dialog returns a title. It first takes a random
 * unused color gradient from the gradient generator's key-value store, then posts a
 * CreateParentCollectionRunnable with the title and gradient on the repo's database executor. The
 * result flows through CollectionsManager$12 into a CreateCollectionResultHandler that holds the
 * presenter, title and request time. Gradient selection reads the serialized list stored under
 * "gradient_colors", removes one random entry and writes the remainder back, storing a fresh list
 * once the last entry is taken.
 */
package com.amazon.components.collections.gallery;

import android.util.Log;

import com.amazon.components.collections.gallery.colorgradient.ColorGradient;
import com.amazon.components.collections.gallery.colorgradient.ColorGradientData;
import com.amazon.components.collections.gallery.colorgradient.ColorGradientDataList;
import com.amazon.components.collections.gallery.colorgradient.ColorGradientGenerator;
import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.manager.CollectionsManager$12;
import com.amazon.components.collections.model.storage.CollectionsRepo;
import com.amazon.components.collections.model.storage.CreateParentCollectionRunnable;
import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.components.key_value_store.KeyValueStoreManager;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;

/**
 * Callback implementation used to handle Create Collection dialog callbacks.
 */
public final class CreateCollectionDialogCallback implements DialogFactory.OnDialogInputCallback {
    // The presenter.
    public final CollectionsGalleryPresenter mPresenter;

    /**
     * Construct a new instance.
     */
    public CreateCollectionDialogCallback(CollectionsGalleryPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public final void onDialogInput(String collectionTitle) {
        // Taken before the gradient is read, so the measured time includes the key-value store
        // work.
        long requestTimeStampNS = System.nanoTime();
        CollectionsManager collectionsManager = mPresenter.mCollectionsManager;
        ColorGradientData colorGradientData =
                takeUnusedColorGradientData(mPresenter.mColorGradientGenerator);
        // When gradient selection fails, the collection is still created, with a null gradient.
        ColorGradient colorGradient =
                colorGradientData != null ? new ColorGradient(colorGradientData) : null;
        CreateCollectionResultHandler resultHandler =
                new CreateCollectionResultHandler(mPresenter, collectionTitle, requestTimeStampNS);
        CollectionsRepo collectionsRepo = collectionsManager.mCollectionsRepo;
        CollectionsManager$12 managerCallback =
                new CollectionsManager$12(collectionsManager, resultHandler, collectionTitle);
        collectionsRepo.mDatabaseExecutor.execute(new CreateParentCollectionRunnable(
                collectionsRepo, collectionTitle, colorGradient, managerCallback));
    }

    /**
     * Removes a random entry from the stored unused color gradients and returns it, or null on
     * error. Once all gradients are used, the stored list is reset.
     */
    private static ColorGradientData takeUnusedColorGradientData(
            ColorGradientGenerator colorGradientGenerator) {
        Random random = new Random();
        KeyValueStoreManager keyValueStoreManager = colorGradientGenerator.mKeyValueStoreManager;
        ColorGradientDataList unusedList;
        try {
            // An empty stored string is treated as no saved list, and the list is built with the
            // no-argument constructor instead of being parsed.
            String serializedList = keyValueStoreManager.readString("gradient_colors", "");
            if (serializedList.isEmpty()) {
                unusedList = new ColorGradientDataList();
            } else {
                unusedList = new ColorGradientDataList(serializedList);
            }
        } catch (JSONException e) {
            // On a parse error nothing is removed or written back, and the caller gets no
            // gradient.
            Log.e("cr_ColorGradientGenerator", "Error when reading unused color gradient data.", e);
            return null;
        }

        ArrayList unusedData;
        ColorGradientData colorGradientData;
        try {
            unusedData = unusedList.mColorGradientData;
            // The index falls in [0, size); with 3 stored entries it is 0, 1 or 2, and remove
            // returns that entry and leaves 2.
            colorGradientData =
                    (ColorGradientData) unusedData.remove(random.nextInt(unusedData.size()));
        } catch (IndexOutOfBoundsException e) {
            Log.e("cr_ColorGradientGenerator", "Error when selecting random color gradient data.", e);
            return null;
        }

        try {
            // Once the last entry is taken, a fresh list's serialization is stored instead of the
            // empty remainder; for example, 1 entry is removed, the size becomes 0 and the stored
            // list is reset.
            if (unusedData.size() == 0) {
                keyValueStoreManager.writeString(
                        "gradient_colors", new ColorGradientDataList().serialize());
            } else {
                keyValueStoreManager.writeString("gradient_colors", unusedList.serialize());
            }
        } catch (JSONException e) {
            // A failed write is only logged and the chosen gradient is still returned, so the
            // stored list still holds that entry.
            Log.e("cr_ColorGradientGenerator",
                    "Error when writing unused color gradient data to KeyValueStore.", e);
        }
        return colorGradientData;
    }
}

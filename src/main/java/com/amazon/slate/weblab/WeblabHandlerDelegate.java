package com.amazon.slate.weblab;

import com.amazon.components.key_value_store.KeyValueStoreManager;

import java.util.Optional;

/**
 * Runs one weblab's check and keeps its treatment under a key of the key-value store, where the
 * policies read it (unset reads as "U").
 */
public class WeblabHandlerDelegate implements WeblabHandler {
    public final KeyValueStoreManager mKeyValueStoreManager;
    public final String mPrefKey;
    public final Weblab mWeblab;

    public WeblabHandlerDelegate(KeyValueStoreManager keyValueStoreManager, String prefKey, Weblab weblab) {
        mKeyValueStoreManager = keyValueStoreManager;
        mPrefKey = prefKey;
        mWeblab = weblab;
    }

    /** Asks the controller for the treatment; without a controller nothing changes. */
    public void startWeblabExperimentCheck() {
        Optional<WeblabController> controller = WeblabController.sWeblabControllerOptional;
        if (!controller.isPresent()) return;
        controller.get().mExecutor.execute(new WeblabController$HandleTreatmentTask(controller.get(), this, mWeblab));
    }

    @Override
    public void handleTreatment(Weblab$Treatment treatment) {
        mKeyValueStoreManager.writeString(mPrefKey, treatment.name());
    }

    public String getWeblabTreatmentFromKeyValuePref() {
        return mKeyValueStoreManager.readString(mPrefKey, Weblab$Treatment.U.name());
    }

    public boolean isWeblabTreatmentStoredInKeyValuePrefTreatment(Weblab$Treatment treatment) {
        return treatment.name().equals(getWeblabTreatmentFromKeyValuePref());
    }

    public boolean isWeblabTreatmentStoredInKeyValuePrefControl() {
        return isWeblabTreatmentStoredInKeyValuePrefTreatment(Weblab$Treatment.C);
    }
}

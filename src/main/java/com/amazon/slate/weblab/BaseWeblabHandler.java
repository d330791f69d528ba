package com.amazon.slate.weblab;

import android.os.Handler;

import com.amazon.components.key_value_store.KeyValueStoreManager;

/**
 * A weblab check whose outcome goes to a listener on the given handler's thread: control, or the
 * treatment. The last treatment is kept under the status key (read as the answer while no
 * controller is there).
 */
public class BaseWeblabHandler extends WeblabHandlerDelegate {
    public final Handler mHandler;
    public final BaseWeblabHandler$Listener mListener;

    public BaseWeblabHandler(Handler handler, BaseWeblabHandler$Listener listener, Weblab weblab, String statusKey,
            KeyValueStoreManager keyValueStoreManager) {
        super(keyValueStoreManager, statusKey, weblab);
        mHandler = handler;
        mListener = listener;
    }

    public void startExperimentCheck() {
        if (WeblabController.sWeblabControllerOptional.isPresent()) {
            startWeblabExperimentCheck();
        } else {
            deliver(Weblab$Treatment.valueOf(getWeblabTreatmentFromKeyValuePref()));
        }
    }

    /** The same check as {@link #startExperimentCheck()}, under the shrunk name one caller uses. */
    public void startExperimentCheck$1() {
        startExperimentCheck();
    }

    @Override
    public void handleTreatment(Weblab$Treatment treatment) {
        super.handleTreatment(treatment);
        deliver(treatment);
    }

    private void deliver(Weblab$Treatment treatment) {
        mHandler.post(() -> {
            if (treatment == Weblab$Treatment.T1 || treatment == Weblab$Treatment.T2) {
                mListener.onTreatment(treatment);
            } else {
                mListener.onControl();
            }
        });
    }
}

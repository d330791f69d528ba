package com.amazon.slate.weblab;

/** Gives a handler the controller's treatment of its weblab (run on the controller's executor). */
public final class WeblabController$HandleTreatmentTask implements Runnable {
    public final WeblabController mController;
    public final WeblabHandler mHandler;
    public final Weblab mWeblab;

    public WeblabController$HandleTreatmentTask(WeblabController controller, WeblabHandler handler, Weblab weblab) {
        mController = controller;
        mHandler = handler;
        mWeblab = weblab;
    }

    @Override
    public void run() {
        mHandler.handleTreatment(mController.getTreatment(mWeblab));
    }
}

package com.amazon.slate.weblab;

/** Gives a handler the controller's treatment of its weblab (run on the controller's executor). */
public final class WeblabController$$ExternalSyntheticLambda0 implements Runnable {
    public final WeblabController f$0;
    public final WeblabHandler f$1;
    public final Weblab f$2;

    public WeblabController$$ExternalSyntheticLambda0(WeblabController controller, WeblabHandler handler, Weblab weblab) {
        f$0 = controller;
        f$1 = handler;
        f$2 = weblab;
    }

    @Override
    public void run() {
        f$1.handleTreatment(f$0.getTreatment(f$2));
    }
}

/*
 * Wraps a back-button press as a Callable so a caller can run it later and read the outcome: call
 * passes true to the activity's handleBackButtonPressed and boxes the boolean it returns.
 */
package com.amazon.slate.echo;

import com.amazon.slate.echo.userperceivedfailure.EchoUPFMetricHandler;

import java.util.concurrent.Callable;

public final class SlateEchoActivityBackButtonCallable implements Callable {
    public final SlateEchoActivity activity;

    public SlateEchoActivityBackButtonCallable(SlateEchoActivity _activity) {
        this.activity = _activity;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        EchoUPFMetricHandler sEchoUPFHandler = SlateEchoActivity.sEchoUPFHandler;
        return Boolean.valueOf(activity.handleBackButtonPressed(true));
    }
}

package com.amazon.slate;

/**
 * The application's deferred start-up task. The shrunk tree kept only its name, not its body, so
 * it has nothing to do here.
 */
public final class SlateApplication$DeferredStartupTask implements Runnable {
    @Override
    public void run() {}
}

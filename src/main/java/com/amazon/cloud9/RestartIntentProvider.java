package com.amazon.cloud9;

import android.content.Intent;

/**
 *
 * An interface to simply provide and {@link Intent} to signal that the home activity should be restarted with a
 * new {@link Intent}
 *
 */
public interface RestartIntentProvider {
    /**
     * @return The {@link Intent} to start the home activity with
     */
    public Intent getRestartIntent();

}

// Stand-in for the Chromium engine's org.chromium.base.library_loader.ProcessInitException.
package org.chromium.base.library_loader;

public class ProcessInitException extends Exception {
    public ProcessInitException(int errorCode) {
        super("engine start failed: " + errorCode);
    }
}

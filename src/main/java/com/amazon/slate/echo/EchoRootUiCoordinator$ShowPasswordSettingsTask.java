/*
 * Runnable that opens the password settings screen for the coordinator's activity through
 * PasswordManagerLauncher, using the coordinator's modal dialog manager supplier.
 */
package com.amazon.slate.echo;

import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.chrome.browser.password_manager.PasswordManagerLauncher;
import org.chromium.chrome.browser.profiles.Profile;

public final class EchoRootUiCoordinator$ShowPasswordSettingsTask implements Runnable {
    public final EchoRootUiCoordinator mCoordinator;
    public final ObservableSupplier mProfileSupplier;

    public EchoRootUiCoordinator$ShowPasswordSettingsTask(
            EchoRootUiCoordinator echoRootUiCoordinator, ObservableSupplier observableSupplier) {
        this.mCoordinator = echoRootUiCoordinator;
        this.mProfileSupplier = observableSupplier;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EchoRootUiCoordinator echoRootUiCoordinator = this.mCoordinator;
        // The profile is read from the supplier each time the task runs, not when it is built; the
        // lambda the coordinator gives its omnibox action delegate makes the same call.
        PasswordManagerLauncher.showPasswordSettings(
                echoRootUiCoordinator.mActivity,
                (Profile) this.mProfileSupplier.get(),
                0,
                echoRootUiCoordinator.mModalDialogManagerSupplier,
                false);
    }
}

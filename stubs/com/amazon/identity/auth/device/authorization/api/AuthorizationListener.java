// Stand-in for the login SDK's authorization listener (a sign-in service, not rebuilt). A
// cancelled authorization is ignored unless the listener overrides onCancel.
package com.amazon.identity.auth.device.authorization.api;

import android.os.Bundle;

import com.amazon.identity.auth.device.shared.APIListener;

public interface AuthorizationListener extends APIListener {
    default void onCancel(Bundle cause) {
    }
}

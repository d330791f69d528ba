// Stand-in for the Chromium engine's org.chromium.components.external_intents.ExternalNavigationHandler: hands
// navigations that another app should take to it, through its delegate.
package org.chromium.components.external_intents;

import java.util.Arrays;
import java.util.List;

public class ExternalNavigationHandler {
    public static final List<String> INSTANT_APP_START_ACTIONS =
            Arrays.asList("com.google.android.instantapps.START", "com.google.android.instantapps.nmr1.INSTALL");

    public final Object mDelegate;

    public ExternalNavigationHandler(Object delegate) {
        mDelegate = delegate;
    }
}

// Stand-in for the old Chromium engine's org.chromium.base.BaseChromiumApplication (the engine is
// not rebuilt): the application class an embedding program extends; it adds nothing here.
package org.chromium.base;

import android.app.Application;

public class BaseChromiumApplication extends Application {
}

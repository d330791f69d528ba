// Stand-in for the old Chromium engine's org.chromium.base.ActivityStatus: the engine watches the
// application's activities; nothing here does.
package org.chromium.base;

import android.app.Application;

public class ActivityStatus {
    public static void initialize(Application application) {}
}

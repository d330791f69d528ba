package com.amazon.cloud9.useragent;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.dcp.settings.SettingBoolean;

/**
 * The browser on a device whose settings service tells it to use its own public user agents (the
 * user_agent templates) instead of the fixed ones of prototype devices.
 */
public class PublicUserAgentApplication extends AndroidBackedFireBrowserApplication {
    @Override
    public void onBeforeCreate() {
        SettingBoolean.setValueForTest("usePublicUserAgent", true);
        super.onBeforeCreate();
    }
}

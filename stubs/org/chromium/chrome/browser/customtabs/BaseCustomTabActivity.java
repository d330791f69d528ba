// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.BaseCustomTabActivity: the activity of
// a custom tab or an installed web app. It keeps which of them run, for CustomTabLocator; a web app's id is the
// web app id extra of its intent.
package org.chromium.chrome.browser.customtabs;

import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseCustomTabActivity extends org.chromium.chrome.browser.app.ChromeActivity {
    public static final List<WeakReference<BaseCustomTabActivity>> sRunning = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sRunning.add(new WeakReference<>(this));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        sRunning.removeIf(running -> running.get() == null || running.get() == this);
        super.onDestroy();
    }

    public String getWebappId() {
        return getIntent().getStringExtra("org.chromium.chrome.browser.webapp_id");
    }
}

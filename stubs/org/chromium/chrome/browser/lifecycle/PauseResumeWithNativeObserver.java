// Stand-in for the Chromium engine's org.chromium.chrome.browser.lifecycle.PauseResumeWithNativeObserver: told
// when the activity pauses and resumes once the native side is up.
package org.chromium.chrome.browser.lifecycle;

import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;

public interface PauseResumeWithNativeObserver extends ActivityLifecycleDispatcherImpl.LifecycleObserver {
    @Override
    void onResumeWithNative();

    @Override
    void onPauseWithNative();
}

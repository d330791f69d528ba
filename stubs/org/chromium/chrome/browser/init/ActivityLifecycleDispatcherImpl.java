// Stand-in for the Chromium engine's org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl: tells the
// registered observers of an activity's lifecycle, and keeps its state (as ActivityState: 1 created, 2
// started, 3 resumed, 4 paused, 5 stopped, 6 destroyed).
package org.chromium.chrome.browser.init;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleDispatcherImpl {
    /** What an observer of the lifecycle may hear of. */
    public interface LifecycleObserver {
        default void onStartWithNative() {}

        default void onResumeWithNative() {}

        default void onPauseWithNative() {}

        default void onStopWithNative() {}

        default void onFinishNativeInitialization() {}

        default void onDestroy() {}
    }

    public final List<Object> mObservers = new ArrayList<>();
    public int mActivityState;
    public boolean mIsNativeInitialized;

    public void register(Object observer) {
        mObservers.add(observer);
    }

    public void unregister(Object observer) {
        mObservers.remove(observer);
    }

    public int getCurrentActivityState() {
        return mActivityState;
    }

    public boolean isNativeInitializationFinished() {
        return mIsNativeInitialized;
    }

    public void dispatch(int state) {
        mActivityState = state;
        for (Object o : new ArrayList<>(mObservers)) {
            // An observer that is not a LifecycleObserver is kept but never called; Chromium's
            // dispatcher accepts only LifecycleObserver types at registration.
            if (!(o instanceof LifecycleObserver)) {
                continue;
            }
            LifecycleObserver observer = (LifecycleObserver) o;
            switch (state) {
                case 2:
                    observer.onStartWithNative();
                    break;
                case 3:
                    observer.onResumeWithNative();
                    break;
                case 4:
                    observer.onPauseWithNative();
                    break;
                case 5:
                    observer.onStopWithNative();
                    break;
                case 6:
                    observer.onDestroy();
                    break;
                default:
                    break;
            }
        }
    }

    public void dispatchNativeInitializationFinished() {
        mIsNativeInitialized = true;
        for (Object o : new ArrayList<>(mObservers)) {
            if (o instanceof LifecycleObserver) {
                ((LifecycleObserver) o).onFinishNativeInitialization();
            }
        }
    }
}

// Stand-in for the engine's native half of the project's
// com.amazon.slate.browser.shoppingrecommendations.ShoppingSearchBridge: the engine ran the bridge's script in a
// search results page to judge whether it is a shopping search. Nothing renders here (the renderer is not
// rebuilt), so no page is judged one: each check answers false, later, on the main thread, as the engine does.
// The device (Robolectric) runs these in place of the class's native methods (robolectric.properties lists them).
package J;

import android.os.Handler;
import android.os.Looper;

import org.chromium.base.Callback;
import org.chromium.chrome.browser.tab.Tab;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.amazon.slate.browser.shoppingrecommendations.ShoppingSearchBridge", isInAndroidSdk = false)
public class ShoppingSearchBridgeNatives {
    private static long sNextBridge = 1;

    @Implementation
    protected long nativeInit() {
        return sNextBridge++;
    }

    @Implementation
    protected void nativeDestroy(long bridge) {}

    @Implementation
    protected void nativeStartQuery(long bridge, Tab pageToCheck, Callback<Boolean> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(false));
    }
}

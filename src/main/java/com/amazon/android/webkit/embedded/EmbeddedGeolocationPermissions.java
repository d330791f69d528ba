/*
 * Manages per-origin geolocation permissions by turning each public call into a Message for a
 * Handler, which applies it to native HostContentSettings. Requests are queued on the handler's
 * thread rather than run inline. So getOrigins and getAllowed answer later through their callbacks
 * on that thread, and writes take effect only once their message is handled. The origin checks in
 * getAllowed, allow and clear run synchronously on the calling thread through the same delegate,
 * before anything is queued.
 */
package com.amazon.android.webkit.embedded;

import android.os.Handler;
import android.os.Message;

import com.amazon.android.chromium.content_extension.HostContentSettings;
import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.android.webkit.AmazonValueCallback;

import java.util.HashSet;
import java.util.Set;

import org.chromium.base.ThreadUtils;

public class EmbeddedGeolocationPermissions extends AmazonGeolocationPermissions {

    /**
     * Built in a field initializer, so the EventHandler constructor's UI-thread check runs on
     * every construction of this class. The no-argument Handler binds to the constructing thread's
     * Looper.
     */
    private final EventHandler mUIHandler = new EventHandler();

    // Message ids
    private static final int GET_ORIGINS = 0;
    private static final int GET_ALLOWED = 1;
    private static final int CLEAR = 2;
    private static final int ALLOW = 3;
    private static final int CLEAR_ALL = 4;

    @Override
    public void getOrigins(AmazonValueCallback<Set<String>> callback) {
        if (callback != null) {
            // A null callback makes the call a no-op, and the message carries the callback itself
            // as obj.
            mUIHandler.sendMessage(Message.obtain(null, GET_ORIGINS, callback));
        }
    }

    @Override
    public void getAllowed(String origin, AmazonValueCallback<Boolean> callback) {
        if (callback != null) {
            // With a null callback the origin is never checked, so an invalid origin then returns
            // silently instead of throwing.
            if (mUIHandler.getDelegate().isValidOrigin(origin)) {
                mUIHandler.sendMessage(
                        Message.obtain(null, GET_ALLOWED, new GetAllowedArgs(origin, callback)));
            } else {
                throw new IllegalArgumentException("Invalid origin " + origin);
            }
        }
    }

    @Override
    public void allow(String origin) {
        if (mUIHandler.getDelegate().isValidOrigin(origin)) {
            // The origin string travels as msg.obj and is granted permission only when the handler
            // processes the message.
            mUIHandler.sendMessage(Message.obtain(null, ALLOW, origin));
        } else {
            throw new IllegalArgumentException("Invalid origin " + origin);
        }
    }

    @Override
    public void clear(String origin) {
        if (mUIHandler.getDelegate().isValidOrigin(origin)) {
            mUIHandler.sendMessage(Message.obtain(null, CLEAR, origin));
        } else {
            throw new IllegalArgumentException("Invalid origin " + origin);
        }
    }

    @Override
    public void clearAll() {
        // Carries no obj, since the handler needs only the what code.
        mUIHandler.sendMessage(Message.obtain(null, CLEAR_ALL));
    }

    /**
     * Handler that runs in the UI thread.
     */
    private static class EventHandler extends Handler {
        // Delegate for Java -> native communication
        private final HostContentSettings mDelegate;

        // Constructor
        public EventHandler() {
            // Checks the calling thread before the native delegate is created.
            ThreadUtils.assertOnUiThread();
            mDelegate = new HostContentSettings();
        }

        public HostContentSettings getDelegate() {
            return mDelegate;
        }

        // Handler
        @Override
        public void handleMessage(Message msg) {
            // Codes not listed here are ignored, and each case casts msg.obj to the type its
            // sender stored.
            switch (msg.what) {
                case CLEAR: {
                    String origin = (String) msg.obj;
                    mDelegate.geolocationClear(origin);
                    break;
                }
                case CLEAR_ALL: {
                    mDelegate.geolocationClearAll();
                    break;
                }
                case ALLOW: {
                    String origin = (String) msg.obj;
                    mDelegate.geolocationSetPermission(origin, true);
                    break;
                }
                case GET_ALLOWED: {
                    GetAllowedArgs args = (GetAllowedArgs) msg.obj;
                    boolean allowed = mDelegate.geolocationIsAllowed(args.getOrigin());
                    args.getCallback().onReceiveValue(allowed);
                    break;
                }
                case GET_ORIGINS:
                    AmazonValueCallback<Set<String>> callback =
                            (AmazonValueCallback<Set<String>>) msg.obj;
                    String[] safeOrigins = mDelegate.geolocationGetOrigins();
                    // Presized to the raw array length, which is an upper bound once filtered
                    // entries are dropped.
                    Set<String> origins = new HashSet<>(safeOrigins.length);
                    for (String origin : safeOrigins) {
                        // Skip null and empty origins as well as the "*" wildcard entry.
                        if (origin != null && !origin.isEmpty() && !origin.equals("*")) {
                            origins.add(origin);
                        }
                    }
                    // The HashSet also drops duplicates, so for ["a", "*", "a", ""] the callback
                    // receives {"a"}.
                    callback.onReceiveValue(origins);
                    break;
            }
        }
    }

    /**
     * Bundles the origin and the callback so a GET_ALLOWED message can carry both in its single
     * obj field.
     */
    private static class GetAllowedArgs {
        private final String origin;
        private final AmazonValueCallback<Boolean> callback;

        public GetAllowedArgs(String origin, AmazonValueCallback<Boolean> callback) {
            this.origin = origin;
            this.callback = callback;
        }

        public String getOrigin() {
            return origin;
        }

        public AmazonValueCallback<Boolean> getCallback() {
            return callback;
        }
    }
}

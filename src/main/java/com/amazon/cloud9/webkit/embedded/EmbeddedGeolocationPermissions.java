/*
 * Geolocation permission calls are checked on the caller's thread and then posted as Messages to a
 * Handler, whose handleMessage runs them against a HostContentSettings delegate. The Handler is
 * built in the constructor, which asserts the UI thread, so every posted request runs there, after
 * the public call has returned. getOrigins and getAllowed deliver their results through the
 * callback from that thread. Each message id matches one case of the switch, and arguments travel
 * in Message.obj.
 */
package com.amazon.cloud9.webkit.embedded;

import android.os.Handler;
import android.os.Message;

import com.amazon.android.chromium.content_extension.HostContentSettings;
import com.amazon.cloud9.webkit.AmazonGeolocationPermissions;
import com.amazon.cloud9.webkit.AmazonValueCallback;

import java.util.HashSet;
import java.util.Set;

import org.chromium.base.ThreadUtils;

/**
 * Serves as the embedded webview specific implementation of
 * {@link AmazonGeolocationPermissions}.
 */
public class EmbeddedGeolocationPermissions extends AmazonGeolocationPermissions {

    /**
     * Created once and shared by all methods; its delegate also answers origin validation directly
     * on the caller's thread.
     */
    private final EventHandler mUIHandler;

    // Message Ids
    private static final int GET_ORIGINS = 0;
    /**
     * Ids must stay distinct and match the cases in handleMessage; an id with no case is silently
     * ignored, since the switch has no default.
     */
    private static final int GET_ALLOWED = 1;
    private static final int CLEAR = 2;
    private static final int ALLOW = 3;
    private static final int CLEAR_ALL = 4;

    /**
     * Must run on the UI thread, because EventHandler asserts it and binds to the current thread's
     * Looper.
     */
    public EmbeddedGeolocationPermissions() {
        mUIHandler = new EventHandler();
    }

    @Override
    public void getOrigins(AmazonValueCallback<Set<String>> callback) {
        // A null callback makes the call a no-op instead of queuing a message that would
        // dereference null.
        if (callback != null) {
            mUIHandler.sendMessage(Message.obtain(null, GET_ORIGINS, callback));
        }
    }

    @Override
    public void getAllowed(String origin, AmazonValueCallback<Boolean> callback) {
        // With a null callback nothing happens, not even origin validation.
        if (callback != null) {
            // Parameter checking
            if (!mUIHandler.getDelegate().isValidOrigin(origin)) {
                // Thrown synchronously, before anything is queued.
                throw new IllegalArgumentException("Invalid origin " + origin);
            }
            mUIHandler.sendMessage(Message.obtain(null, GET_ALLOWED,
                            new GetAllowedArgs(origin, callback)));
        }
    }

    @Override
    public void allow(String origin) {
        if (!mUIHandler.getDelegate().isValidOrigin(origin)) {
            throw new IllegalArgumentException("Invalid origin " + origin);
        }
        // The change is queued. A getAllowed issued afterwards from the same thread is queued
        // behind it, so it sees the grant.
        mUIHandler.sendMessage(Message.obtain(null, ALLOW, origin));
    }

    @Override
    public void clear(String origin) {
        if (!mUIHandler.getDelegate().isValidOrigin(origin)) {
            throw new IllegalArgumentException("Invalid origin " + origin);
        }
        mUIHandler.sendMessage(Message.obtain(null, CLEAR, origin));
    }

    @Override
    public void clearAll() {
        // No origin to validate; the message carries no obj.
        mUIHandler.sendMessage(Message.obtain(null, CLEAR_ALL));
    }

    private static class EventHandler extends Handler {

        private final HostContentSettings mDelegate;

        public EventHandler() {
            super();
            // Handler() binds to the current thread's Looper, so this check decides which thread
            // runs every message.
            ThreadUtils.assertOnUiThread();
            mDelegate = new HostContentSettings();
        }

        /**
         * Exposed so the outer class can validate origins before posting.
         */
        public HostContentSettings getDelegate() {
            return mDelegate;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_ORIGINS:
                    @SuppressWarnings("unchecked")
                    AmazonValueCallback<Set<String>> originsCallback =
                            (AmazonValueCallback<Set<String>>) msg.obj;
                    String[] origins =
                            mDelegate.geolocationGetOrigins();
                    Set<String> originsSet = new HashSet<String>(origins.length);
                    for (String origin : origins) {
                        // Skip empty and wildcard origins.
                        if (origin != null && !origin.isEmpty() && !origin.equals("*")) {
                            originsSet.add(origin);
                        }
                    }
                    // HashSet iteration order is unspecified, so callers get no ordering.
                    originsCallback.onReceiveValue(originsSet);
                    break;

                case GET_ALLOWED:
                    // Message.obj holds a single object, so origin and callback arrive bundled.
                    GetAllowedArgs allowedArgs = (GetAllowedArgs) msg.obj;
                    boolean isAllowed = mDelegate.geolocationIsAllowed(allowedArgs.getOrigin());
                    allowedArgs.getCallback().onReceiveValue(isAllowed);
                    break;

                case CLEAR:
                    mDelegate.geolocationClear((String) msg.obj);
                    break;

                case ALLOW:
                    // Passing true grants the permission; there is no matching deny path in this
                    // class.
                    mDelegate.geolocationSetPermission((String) msg.obj, true);
                    break;

                case CLEAR_ALL:
                    mDelegate.geolocationClearAll();
                    break;
            }
        }

    }

    /**
     * Immutable pair that carries getAllowed's two arguments through one Message.
     */
    private static class GetAllowedArgs {
        private final String origin;
        private final AmazonValueCallback<Boolean> callback;

        public GetAllowedArgs(String origin, AmazonValueCallback<Boolean> callback) {
            super();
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

package com.amazon.cloud9.browsing;

import android.content.Intent;

import com.amazon.cloud9.interceptors.ActivityLifecycleInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds the ability to avoid "wasted" calls on interceptors that aren't
 * interested in the event. Works by simply ignoring all remaining dispatches
 * on the event that returned 'true'.
 *
 * When callbacks are invoked from an {@link com.amazon.cloud9.interceptors.ActivityLifecycleInterceptor} tree this has no effect due to the fact that
 * they return the logical OR of their children.
 *
 * For example, say there are four interceptors a,b,c,d, where this
 * interceptor could have children b and c.
 * When onNewIntent reaches this interceptor, b will be invoked first, and if
 * it indicates (by returning 'true') that it has handled the call, then c will
 * NOT get the call. That is, b swallows the call.
 *
 * The callbacks 'undo' the previously issued callbacks in reverse order in order
 * to ensure that they happen in "nesting" order (just like Activity/Fragment lifecycles).
 * That is, if
 *    b.onCreate() is invoked followed by c.onCreate() upon ascending (StT),
 * then
 *    c.onDestroy() followed by b.onDestroy() occurs upon descending (TtS).
 *
 * Subclasses that override callbacks must call 'super' if they intend to have
 * interceptors under them receive the callback.
 */
public class ShortCircuitingActivityLifecycleInterceptor implements ActivityLifecycleInterceptor {

    private final static Logger logger = LoggerFactory.getLogger(ShortCircuitingActivityLifecycleInterceptor.class);
    private final List<ActivityLifecycleInterceptor> interceptors = new ArrayList<ActivityLifecycleInterceptor>();

    private boolean isCreated = false;

    /**
     * Counts the interceptors that received onCreate, including the one that returned true. Every
     * later callback reaches only this prefix of the list, and onDestroy undoes exactly this
     * prefix.
     */
    private int onCreateIndex = 0;
    private int onStartIndex = 0;

    private int onNewIntentIndex = 0;
    private int onResumeIndex = 0;

    public ShortCircuitingActivityLifecycleInterceptor(ActivityLifecycleInterceptor... interceptors) {
        this.interceptors.addAll(Arrays.asList(interceptors));
    }

    /**
     * Adds an interceptor to this: must only be done before onCreate is issued.
     * @param interceptor the interceptor to add
     */
    public void add(ActivityLifecycleInterceptor interceptor) {
        // Indices are prefix counts taken at onCreate, so an interceptor appended afterwards would
        // never receive onCreate.
        if (isCreated) {
            throw new IllegalStateException("add must not be called after onCreate");
        }
        interceptors.add(interceptor);
    }

    @Override
    public boolean onCreate() {
        // onDestroy resets this to 0. The assert only runs with assertions enabled, and the next
        // line resets the count anyway.
        assert(onCreateIndex == 0);
        boolean result = true;

        isCreated = true;
        onCreateIndex = 0;

        for (final ActivityLifecycleInterceptor interceptor : interceptors) {
            // Incremented before the call so the interceptor that swallows the event is still
            // counted. With [b,c,d], if b returns true, onCreateIndex is 1 and onDestroy reaches b
            // only.
            ++onCreateIndex;
            if (interceptor.onCreate()) {
                return result;
            }
        }
        result = false;
        return result;
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        boolean result;
        onNewIntentIndex = 0;
        final int limitingIndex;

        // Once anything has started, intents reach only the started prefix. Otherwise they reach
        // the created prefix.
        if (onStartIndex > 0) {
            limitingIndex = onStartIndex;
        } else {
            limitingIndex = onCreateIndex;
        }

        for (int i = 0; i < limitingIndex; ++i) {
            ++onNewIntentIndex;
            if (interceptors.get(i).onNewIntent(intent)) {
                result = true;
                return result;
            }

        }
        result = false;
        return result;
    }

    @Override
    public boolean onStart() {
        boolean result;
        assert(onStartIndex == 0);

        onStartIndex = 0;

        final int limitingIndex;

        // onNewIntentIndex is reset at the start of onNewIntent and in onStop, so an intent bounds
        // only the next onStart. Example: if intent dispatch stopped at index 2, onStart reaches at
        // most two interceptors.
        if (onNewIntentIndex > 0) {
            limitingIndex = onNewIntentIndex;
        } else {
            limitingIndex = onCreateIndex;
        }

        for (int i = 0; i < limitingIndex; ++i) {
            ++onStartIndex;
            if (interceptors.get(i).onStart()) {
                result = true;
                return result;
            }
        }
        result = false;
        return result;
    }

    @Override
    public boolean onResume() {
        assert(onResumeIndex == 0);

        onResumeIndex = 0;
        boolean result;

        // Only interceptors that received onStart can be resumed, so onPause can mirror exactly
        // this set.
        for (int i = 0; i < onStartIndex; ++i) {
            ++onResumeIndex;
            if (interceptors.get(i).onResume()) {
                result = true;
                return result;
            }
        }
        result = false;
        return result;
    }

    @Override
    public boolean onPause() {
        boolean result;
        try {
            result = false;
            // Invoke in reverse order to ensure symmetry with onResume
            for (int i = onResumeIndex - 1; i >= 0; --i) {
                result |= interceptors.get(i).onPause();
            }

        } finally {
            // Reset in finally so a throwing interceptor still leaves the count at 0, which the
            // next onResume asserts.
            onResumeIndex = 0;
        }
        return result;
    }

    @Override
    public boolean onStop() {
        boolean result;
        try {
            result = false;
            // Invoke in reverse order to ensure symmetry with onStart
            for (int i = onStartIndex - 1; i >= 0; --i) {
                result |= interceptors.get(i).onStop();
            }
        } finally {
            onStartIndex = 0;
            onNewIntentIndex = 0;
        }
        return result;
    }

    @Override
    public boolean onDestroy() {
        boolean result;
        try {
            result = false;
            // Invoke in reverse order to ensure symmetry with onCreate
            for (int i = onCreateIndex - 1; i >= 0; --i) {
                result |= interceptors.get(i).onDestroy();
            }
        } finally {
            onCreateIndex = 0;
        }
        return result;
    }

    @Override
    public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
        boolean isProcessed;
        boolean result;
        // onCreateIndex is 0 before onCreate and after onDestroy. In those states this returns
        // false without calling anyone.
        for (int i = 0; i < onCreateIndex; ++i) {
            isProcessed = interceptors.get(i).onActivityResult(requestCode, responseCode, intent);
            if (isProcessed) {
                if (logger.isDebugEnabled()) {
                    logger.debug(interceptors.get(i).getClass() + " successfully processed onActivityResult() for request code: " + requestCode);
                }
                result = true;
                return result;
            }
        }
        result = false;
        return result;
    }
}

/*
 * Logs the name of each lifecycle callback at info level through the logger it is given. Every
 * callback returns false, the value InternalStorageChecker also returns from a callback when it
 * leaves the activity running.
 */
package com.amazon.cloud9;

import android.content.Intent;

import org.slf4j.Logger;

/**
 * Prints a log message when Activity lifecycle methods are called. Purely for logging purpose.
 */
public class LoggingActivityInterceptor implements ActivityLifecycleInterceptor {

    /**
     * Supplied by the caller, so the messages appear under the caller's logger rather than this
     * class's.
     */
    private final Logger log;

    public LoggingActivityInterceptor(Logger log) {
        this.log = log;
    }

    @Override
    public boolean onCreate() {
        log.info("onCreate");
        return false;
    }

    @Override
    public boolean onStart() {
        log.info("onStart");
        return false;
    }

    @Override
    public boolean onResume() {
        log.info("onResume");
        return false;
    }

    @Override
    public boolean onPause() {
        log.info("onPause");
        return false;
    }

    @Override
    public boolean onStop() {
        log.info("onStop");
        return false;
    }

    @Override
    public boolean onDestroy() {
        log.info("onDestroy");
        return false;
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        log.info("onNewIntent");
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        log.info("onActivityResult");
        return false;
    }
}

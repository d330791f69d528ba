/*
 * Keeps which web origins may read the device location by passing each call to the platform's
 * GeolocationPermissions store. The two queries answer through a callback rather than a return
 * value.
 */
package com.amazon.android.webkit.android;

import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.android.webkit.AmazonValueCallback;

import java.util.Set;

/**
 * The location permissions of the platform's web views.
 */
public class AndroidGeolocationPermissions extends AmazonGeolocationPermissions {

    /**
     * Looks up the platform's process-wide instance on every call, so all methods act on one
     * shared store and no reference is held here.
     */
    private GeolocationPermissions permissions() {
        return GeolocationPermissions.getInstance();
    }

    @Override
    public void allow(String origin) {
        permissions().allow(origin);
    }

    @Override
    public void clear(String origin) {
        permissions().clear(origin);
    }

    @Override
    public void clearAll() {
        permissions().clearAll();
    }

    @Override
    public void getAllowed(String origin, final AmazonValueCallback<Boolean> value) {
        // The answer arrives later through the platform callback, which hands it unchanged to the
        // caller's callback.
        permissions().getAllowed(origin, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean allowed) {
                value.onReceiveValue(allowed);
            }
        });
    }

    @Override
    public void getOrigins(final AmazonValueCallback<Set<String>> value) {
        permissions().getOrigins(new ValueCallback<Set<String>>() {
            @Override
            public void onReceiveValue(Set<String> origins) {
                value.onReceiveValue(origins);
            }
        });
    }
}

/*
 * Adapts a subclassable local callback to the platform callback interface, which is loaded by name
 * during class initialization. Each instance builds a dynamic proxy that implements that interface
 * and routes its onSuccess and onError calls to this object's overridable methods. Subclasses
 * override those two methods and pass getPlatformInstance() into reflective platform calls.
 * CustomerAttributeStore and TokenManagement read the resolved interface through
 * getPlatformClass() when they build their own method signatures.
 */
package com.amazon.fireos.identity.auth.device.api;

import android.os.Bundle;

import com.amazon.fireos.FireOsUtilities;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.chromium.base.Log;

public class Callback {
    private static final String TAG = "Callback";

    private Object mThis;

    /**
     * Stays null off the device or when the class cannot be loaded, and the constructor needs it
     * to be set.
     */
    private static Class<?> sThisClass;

    static {
        initialize();
    }

    private static void initialize() {
        if (FireOsUtilities.isOnAmazonDevice()) {
            try {
                sThisClass = Class.forName("com.amazon.identity.auth.device.api.Callback");
            } catch (ClassNotFoundException e) {
                Log.e(TAG,"MAP not found. This might cause errors during runtime.");
            }
        }
    }

    public void onSuccess(Bundle bundle) {
        // Default implementation does nothing
    }

    public void onError(Bundle bundle) {
        // Default implementation does nothing
    }

    public Callback() {
        mThis = Proxy.newProxyInstance(sThisClass.getClassLoader(),
                new Class[] { sThisClass },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Dispatch goes by method name only: onSuccess or onError gets the first
                        // argument, cast to Bundle. Any other name calls neither method, and the
                        // proxy caller always gets null back.
                        String method_name =  method.getName();
                        if (method_name.equals("onSuccess")) {
                            Callback.this.onSuccess((Bundle) args[0]);
                        }
                        else if (method_name.equals("onError")) {
                            Callback.this.onError((Bundle) args[0]);
                        }
                        return null;
                    }
                });
    }

    public static Class<?> getPlatformClass() {
        return sThisClass;
    }
    public Object getPlatformInstance() {
        return mThis;
    }
}

/*
 * Builds Callable fragment factories in the form FragmentTabManager.addTab takes, so a fragment is
 * created only when it is first needed. Each call of the returned Callable makes a new instance
 * through Fragment.instantiate from the class name. It passes the argument Bundle if one was
 * given, and none with the two-argument overload.
 */
package com.amazon.cloud9.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.concurrent.Callable;

import javax.annotation.Nullable;

public class Fragments {
    private Fragments() {}
    
    public static <F extends Fragment> Callable<F> newFactory(Context context, Class<F> fragmentClass) {
        return new SimpleFragmentFactory<F>(context, fragmentClass, null);
    }

    public static <F extends Fragment> Callable<F> newFactory(Context context, Class<F> fragmentClass, Bundle arguments) {
        return new SimpleFragmentFactory<F>(context, fragmentClass, arguments);
    }
    
    private static class SimpleFragmentFactory<F extends Fragment> implements Callable<F> {
        private final Context context;
        private final Class<F> fragmentClass;
        @Nullable
        private final Bundle arguments;

        private SimpleFragmentFactory(Context context, Class<F> fragmentClass, @Nullable Bundle arguments) {
            this.context = context;
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
        }

        public F call() throws Exception {
            // The unchecked cast holds because the instance is built from fragmentClass's own
            // name.
            return (F) Fragment.instantiate(context, fragmentClass.getName(), arguments);
        }
    }
}

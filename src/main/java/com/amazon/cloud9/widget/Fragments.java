/*
 * Static helpers that wrap a Fragment class and optional arguments into a Callable, for use as
 * lazy factories such as those FragmentTabManager.addTab takes; each call produces a new fragment
 * instance.
 */
package com.amazon.cloud9.widget;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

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

        @Override
        public F call() throws Exception {
            // The fragment is instantiated by class name, and arguments may be null. The unchecked
            // cast holds because the name comes from fragmentClass.
            return (F) Fragment.instantiate(context, fragmentClass.getName(), arguments);
        }
    }
}

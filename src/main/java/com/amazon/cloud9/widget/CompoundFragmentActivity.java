/*
 * Activity that exposes a CompoundFragmentManager as its fragment manager and gives the framework
 * empty bundles instead of saved state, so the framework restores nothing after recreation.
 */
package com.amazon.cloud9.widget;

import android.os.Bundle;

import com.amazon.cloud9.app.Cloud9Activity;

public class CompoundFragmentActivity extends Cloud9Activity {

    private CompoundFragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A new empty bundle still tells the superclass the activity is being recreated, but drops
        // the saved contents.
        super.onCreate(savedInstanceState != null ? new Bundle() : null);
        // super.getFragmentManager is needed here because the override returns this field, which
        // is still null at this point.
        manager = new CompoundFragmentManager(super.getFragmentManager());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Pass an empty bundle instead of the saved state.
        super.onRestoreInstanceState(new Bundle());
    }

    @Override
    public CompoundFragmentManager getFragmentManager() {
        return this.manager;
    }
}

package com.amazon.cloud9.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * An activity of support fragments whose content fragments are rebuilt by the activity itself:
 * saved fragment state is not restored, as in {@link com.amazon.cloud9.widget.CompoundFragmentActivity}.
 */
public class CompoundFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is replaced by an empty bundle, so fragments are never restored from it.
        super.onCreate(savedInstanceState != null ? new Bundle() : null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(new Bundle());
    }
}

/*
 * Inflates every content layout itself and passes its root to Views.setFilterTouchesWhenObscured
 * with true before the activity shows it.
 */
package com.amazon.cloud9.preference;

import android.view.View;

import com.amazon.cloud9.ui.Views;

public class SafePreferenceActivity extends Cloud9BasePreferenceActivity {
    @Override
    public void setContentView(int layoutResId) {
        final View view = getLayoutInflater().inflate(layoutResId, null /* parent */, false /* attachToRoot */);
        Views.setFilterTouchesWhenObscured(view, true);
        super.setContentView(view);
    }
}

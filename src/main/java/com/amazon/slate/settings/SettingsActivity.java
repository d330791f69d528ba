package com.amazon.slate.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of the browser's settings screens. Started with the name of a settings fragment (and its
 * arguments), it shows that fragment; subclasses that set their own content show theirs.
 */
public class SettingsActivity extends AppCompatActivity {
    public static final String EXTRA_SHOW_FRAGMENT = "show_fragment";
    public static final String EXTRA_SHOW_FRAGMENT_ARGUMENTS = "show_fragment_args";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fragmentName = getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT);
        if (savedInstanceState == null && fragmentName != null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                    getClassLoader(), fragmentName);
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS));
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }

    /** The up button closes the screen. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

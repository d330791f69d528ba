/*
 * Hosts TrendingNewsTabPreferences in a single content container. On first creation it places the
 * root preference fragment. Each nested preference screen then opens as a new fragment rooted at
 * that screen's key and pushed on the back stack. Both paths pass the same "TrendingNewsRoot"
 * argument.
 */
package com.amazon.slate.settings.silkhome;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.amazon.slate.settings.TrendingNewsTabPreferences;

import gen.base_module.R;

public class TrendingNewsRootActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.trending_news_root_activity);
        // When state is being restored, the fragment manager brings back the earlier fragment, so
        // adding it again here would stack a second copy.
        if (bundle == null) {
            String tag = "cr_jdoe";
            Log.e(tag, "in onCreate");
            TrendingNewsTabPreferences trendingNewsTabPreferences = new TrendingNewsTabPreferences();
            Bundle bundle2 = new Bundle();
            bundle2.putString("TrendingNewsRoot", "HideRelatedNews");
            trendingNewsTabPreferences.setArguments(bundle2);
            FragmentTransaction backStackRecord = getSupportFragmentManager().beginTransaction();
            backStackRecord.replace(16908290, trendingNewsTabPreferences, "NewsTabFragmentTag");
            backStackRecord.commit();
        }
    }

    /**
     * Called when a preference screen is tapped. The PREFERENCE_ROOT argument makes the new
     * fragment show that screen as its root.
     */
    public final boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen preferenceScreen) {
        FragmentTransaction backStackRecord = getSupportFragmentManager().beginTransaction();
        TrendingNewsTabPreferences trendingNewsTabPreferences = new TrendingNewsTabPreferences();
        Bundle bundle = new Bundle();
        bundle.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", preferenceScreen.getKey());
        bundle.putString("TrendingNewsRoot", "HideRelatedNews");
        trendingNewsTabPreferences.setArguments(bundle);
        backStackRecord.replace(16908290, trendingNewsTabPreferences, preferenceScreen.getKey());
        // The back stack entry is named after the screen key, so Back returns to the previous
        // screen.
        backStackRecord.addToBackStack(preferenceScreen.getKey());
        // Unlike commit, this does not throw if state was already saved, but the change may be
        // lost when the activity is restored.
        backStackRecord.commitAllowingStateLoss();
        return true;
    }
}

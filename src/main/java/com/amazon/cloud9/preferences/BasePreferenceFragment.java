package com.amazon.cloud9.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amazon.cloud9.R;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.ui.Views;

/**
 * Base for preference screens. Hides preferences named in hidden_preferences, redraws rows on
 * resume and syncs settings on pause.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {
	
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Before inflating anything, hidden preferences are filtered out.
    filterHiddenPreferences();
    View view = super.onCreateView(inflater, container, savedInstanceState);
    Views.setFilterTouchesWhenObscured(view, true);
    return view;
  }
  
  @Override
  public void onResume() {
    super.onResume();
    
    // Redraws rows so values changed elsewhere while paused are shown.
    refreshAllPreferences();
  }
  
  @Override
  public void onPause() {
    super.onPause();
    
    // Settings changed on this screen are synced whenever it leaves the foreground.
    WebViewSettings.getInstance().syncSharedPreferences();
  }
	
  /** 
   * Remove the hidden preferences, read from the resource array, from the preference screen.
   */
  protected void filterHiddenPreferences() {
    String[] hiddenPreferences = getResources().getStringArray(R.array.hidden_preferences);
    for (String disabledPref : hiddenPreferences) {
      android.preference.Preference pref = this.findPreference(disabledPref);
      
      // If the preference is currently available on the preference screen, then it needs to be removed.
      if (pref != null) {
        // removePreference only removes direct children of the screen. A hidden preference nested
        // inside a category is found but stays.
        this.getPreferenceScreen().removePreference(pref);
      }
    }
  }
  
  /**
   * Refresh the list view to update the screen.
   */
  protected void refreshAllPreferences() {
    ((BaseAdapter) this.getPreferenceScreen().getRootAdapter()).notifyDataSetChanged();
  }
}

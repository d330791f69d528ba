/*
 * Base for the preference screens: onCreate sets the shared layout, puts the header bar in back
 * mode and records the fragment container, after which subclasses set a title and add their
 * fragment. Both helpers use fields set in onCreate, so subclasses must call them after
 * super.onCreate.
 */
package com.amazon.cloud9.preferences;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.TypedValue;

import com.amazon.cloud9.R;
import com.amazon.cloud9.app.Cloud9Activity;
import com.amazon.cloud9.widgets.HeaderActionBar;

abstract public class BasePreferencesActivity extends Cloud9Activity {
	private int fragmentContainerResId;
	
	protected HeaderActionBar headerBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences_screen2);

		headerBar = (HeaderActionBar) findViewById(R.id.header_action_bar);
		assert headerBar != null;

		headerBar.useBackNavigationMode();
		fragmentContainerResId = R.id.preferences_fragment;
		assert findViewById(fragmentContainerResId) != null;
	}
	
	@Override
	public boolean onNavigateUp() {
        // Up finishes the activity instead of navigating to a parent.
        finish();
        return true;
    }
	
	protected void setHeaderBarMainTitle(int stringId) {
		headerBar.setTitle(getResources().getString(stringId));
	}
	
	protected void setPreferenceFragment(PreferenceFragment prefFragment, String fragmentTag) {
		getFragmentManager().beginTransaction()
				.add(fragmentContainerResId, prefFragment, fragmentTag).commit();
	}
	
	protected int getColorFromThemeAttribute(int attrResId) {
	  final Resources.Theme curTheme = this.getTheme();
	  final TypedValue typedValue = new TypedValue();
	    
	  // The true flag resolves references, so resourceId is the color resource the theme attribute
	  // points to; the attribute must name a color resource.
	  curTheme.resolveAttribute(attrResId, typedValue, true);
	    
	  return getResources().getColor(typedValue.resourceId);
	}
}

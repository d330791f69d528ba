/*
 * Shows a search input over the browser and closes itself on BACK or on any touch that reaches the
 * activity itself. startSearch packs the query and the browser's fullscreen state into the intent,
 * and onCreate reads both back. The bar sits one tab height down unless the browser was
 * fullscreen. The content is wrapped in a BackInterceptingLayout so BACK is seen before the input
 * method can take it.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.cloud9.search.SearchSource;
import com.amazon.cloud9.ui.NakedSearchView;

public class SearchActivity extends Activity {

	private static final String EXTRA_QUERY = "com.amazon.cloud9.query";
	private static final String EXTRA_IS_FULLSCREEN = "com.amazon.cloud9.isFullscreen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The root must be the intercepting layout so that its pre-IME key handling wraps the
		// whole inflated search UI.
		ViewGroup root = new BackInterceptingLayout(this);
		getLayoutInflater().inflate(R.layout.older_search_activity, root, true);
		setContentView(root);

		// The first child of the inflated layout must be the title bar. Its params are cast to
		// FrameLayout params because the root is a FrameLayout, and the cast would fail under any
		// other parent.
		View titleBar = root.getChildAt(0);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleBar.getLayoutParams();
		// A missing extra reads as false, so the bar is pushed down by tab_height.
		if (getIntent().getBooleanExtra(EXTRA_IS_FULLSCREEN, false)) {
			layoutParams.topMargin = 0;
		} else {
			layoutParams.topMargin = (int) getResources().getDimension(R.dimen.tab_height);
		}
		titleBar.setLayoutParams(layoutParams);

		NakedSearchView searchView = (NakedSearchView) findViewById(R.id.search_input);
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);
		searchView.setAppSearchData(BrowserIntents.newAppSearchData(SearchSource.BROWSER));

		String query = getIntent().getStringExtra(EXTRA_QUERY);
		if (query != null) {
			searchView.setQuery(query, false);
		}

		// Selecting everything means the first keystroke replaces a prefilled query instead of
		// appending to it.
		searchView.selectAll();

		SoftkeyManager softkeys = new SoftkeyManager(this);
		// BACK_ONLY leaves a single system softkey on the bar while search is shown.
		softkeys.setSoftkeyConfig(SoftkeyConfiguration.BACK_ONLY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * query may be null, and onCreate then leaves the input empty.
	 */
	public static void startSearch(BrowserActivity activity, String query) {
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra(EXTRA_QUERY, query);
		intent.putExtra(EXTRA_IS_FULLSCREEN, activity.isFullscreen());
		activity.startActivity(intent);
	}

	private static class BackInterceptingLayout extends FrameLayout {

		public BackInterceptingLayout(Context context) {
			super(context);
		}

		// Handle BACK before the IME sees it, so the activity exits as soon as BACK is released.
		@Override
		public boolean dispatchKeyEventPreIme(KeyEvent event) {
			// Ensure that we only respond to the BACK key
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				KeyEvent.DispatcherState state = getKeyDispatcherState();
				if (state != null) {
					// Track the key press from down to up
					if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
						// The first down press is consumed and tracked. Only a matching,
						// uncancelled up press then calls onBackPressed, and repeat presses
						// (repeat count > 0) fall through.
						state.startTracking(event, this);
						// Consume the event
						return true;
					} else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event)) {
						Activity activity = (Activity) getContext();
						activity.onBackPressed();
						// Consume the event
						return true;
					}
				}
			}
			// Fall through to the default behaviour.
			return super.dispatchKeyEventPreIme(event);
		}
	}
}

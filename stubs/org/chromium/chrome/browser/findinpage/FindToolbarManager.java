// Stand-in for the Chromium engine's org.chromium.chrome.browser.findinpage.FindToolbarManager: shows and hides
// the find-in-page bar and tells its observers. The search itself runs in the renderer, which is not rebuilt:
// the bar keeps the query the user types.
package org.chromium.chrome.browser.findinpage;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.chromium.base.ObserverList;

/**
 * Showing only makes a find_toolbar view that is already in the activity's layout visible and
 * focuses its query field, whereas the engine's manager inflates its find toolbar from a view stub
 * the first time it is shown.
 */
public class FindToolbarManager {
    public final Activity mActivity;
    public final ObserverList<FindToolbarObserver> mObservers = new ObserverList<>();
    public boolean mShowing;
    public String mQuery = "";

    public FindToolbarManager(Activity activity) {
        mActivity = activity;
    }

    public View getFindToolbar() {
        return mActivity.findViewById(org.chromium.chrome.R.id.find_toolbar);
    }

    public void showToolbar() {
        if (mShowing) {
            return;
        }
        mShowing = true;
        View bar = getFindToolbar();
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
            View query = bar.findViewById(org.chromium.chrome.R.id.find_query);
            if (query != null) {
                query.requestFocus();
            }
        }
        for (FindToolbarObserver observer : mObservers) {
            observer.onFindToolbarShown();
        }
    }

    public void hideToolbar() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        View bar = getFindToolbar();
        if (bar != null) {
            View query = bar.findViewById(org.chromium.chrome.R.id.find_query);
            if (query instanceof EditText) {
                mQuery = ((EditText) query).getText().toString();
            }
            bar.setVisibility(View.GONE);
        }
        for (FindToolbarObserver observer : mObservers) {
            observer.onFindToolbarHidden();
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void addObserver(FindToolbarObserver observer) {
        mObservers.addObserver(observer);
    }

    public void removeObserver(FindToolbarObserver observer) {
        mObservers.removeObserver(observer);
    }
}

package com.amazon.cloud9.home;

import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.navigation.SearchActivity;

import javax.annotation.Nonnull;

/**
 * Base for home screens whose search box hands off to SearchActivity; the subclass picks private
 * mode through the constructor.
 */
public abstract class AbstractHomeFragment extends Fragment {
    // Keeps key events from starting a search while the fragment is paused
    private boolean isPaused = true;
    private final boolean isInPrivateMode;

    public AbstractHomeFragment(final boolean isInPrivateMode) {
        this.isInPrivateMode = isInPrivateMode;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    /**
     * Starts a search when the search input or the title bar is clicked, or when a printing
     * key is pressed on the search input while the fragment is resumed.
     *
     * @param searchInputView The text box used for search.
     */
    protected void initializeSearchInputView(final View searchInputView) {
        // One listener serves both the search box and the title bar, so both open an empty search.
        final View.OnClickListener searchInputClickListener = new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull final View v) {
                // The host activity must be a BrowserActivity, or this cast throws.
                SearchActivity.startSearch((BrowserActivity) getActivity(), "", isInPrivateMode);
            }
        };

        searchInputView.setOnClickListener(searchInputClickListener);
        searchInputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(@Nonnull final View v, final int keyCode, @Nonnull final KeyEvent event) {
                boolean consumed = false;
                // Only printing keys are consumed; navigation, enter and back keys return false
                // and keep their normal handling. isPaused starts true, so keys before the first
                // onResume are ignored.
                if (event.isPrintingKey()) {
                    if (!isPaused) {
                        SearchActivity.startSearchWithKeyEvent((BrowserActivity)
                                getActivity(), event, isInPrivateMode);
                        consumed = true;
                    }
                }
                return consumed;
            }
        });

        // The title bar is looked up from the root view, so it must be in the same view hierarchy
        // as the search box.
        View titleBarLayout = searchInputView.getRootView().findViewById(R.id.title_bar_layout);
        titleBarLayout.setOnClickListener(searchInputClickListener);
    }
}

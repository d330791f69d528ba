package com.amazon.slate.fire_tv.home;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.fire_tv.FireTvSlateActivity;
import com.amazon.slate.fire_tv.R;

import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.search_engines.TemplateUrlService;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.util.UrlUtilities;

/**
 * Written from its caller (the home menu's URL row): the row's URL bar and its back, forward and refresh
 * buttons, kept up to date with the tab. Text typed in the URL bar loads as a URL where it is one, else as a
 * search; empty text loads nothing.
 */
public class NavigationControls extends EmptyTabObserver
        implements View.OnClickListener, TextView.OnEditorActionListener {
    public final FireTvSlateActivity mFireTvSlateActivity;
    public final Resources mResources;
    public final BookmarkModel mBookmarkModel;
    public View mRootView;
    public AnimatedButton mSearchAnimatedButton;
    public View mSearchWrapper;
    public EditText mSearchEditText;
    public Tab mTab;
    /** Completes typed text; none is set by default. */
    public AutocompleteTextWatcher mAutocompleteTextWatcher;

    public NavigationControls(FireTvSlateActivity activity, BookmarkModel bookmarkModel) {
        mFireTvSlateActivity = activity;
        mResources = activity.getResources();
        mBookmarkModel = bookmarkModel;
    }

    /** The URL bar shows the page's URL; the browser's own hidden pages show the prompt instead. */
    @Override
    public void onUrlUpdated(Tab tab) {
        if (mSearchEditText == null || tab != mTab) return;
        String url = tab.getUrl().getSpec();
        mSearchEditText.setText(SlateUrlUtilities.isHiddenInternalUri(url) ? "" : url);
        updateNavigationButtons();
    }

    @Override
    public void onTitleUpdated(TabImpl tab) {
        onTitleUpdated((Tab) tab);
    }

    /** The page's title is what the URL bar reads out. */
    public void onTitleUpdated(Tab tab) {
        if (mSearchWrapper == null || tab != mTab) return;
        mSearchWrapper.setContentDescription(tab.getTitle());
    }

    /** The URL bar is marked activated (its secure look) on a secure page. */
    public void onSSLStateUpdated(Tab tab) {
        if (mSearchEditText == null || tab != mTab) return;
        mSearchEditText.setActivated("https".equals(tab.getUrl().getScheme()));
    }

    /** The page's icon stands at the start of the URL bar. */
    public void onFaviconUpdated(Tab tab, Bitmap icon) {
        if (mSearchEditText == null || tab != mTab) return;
        mSearchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                icon == null ? null : new BitmapDrawable(mResources, icon), null, null, null);
    }

    private void updateNavigationButtons() {
        if (mRootView == null || mTab == null) return;
        View back = mRootView.findViewById(R.id.back_button);
        back.setEnabled(mTab.canGoBack());
        back.setFocusable(mTab.canGoBack());
        View forward = mRootView.findViewById(R.id.forward_button);
        forward.setEnabled(mTab.canGoForward());
        forward.setFocusable(mTab.canGoForward());
    }

    @Override
    public void onClick(View view) {
        if (mTab == null) return;
        int id = view.getId();
        if (id == R.id.back_button && mTab.canGoBack()) {
            mTab.goBack();
        } else if (id == R.id.forward_button && mTab.canGoForward()) {
            mTab.goForward();
        } else if (id == R.id.refresh_button) {
            mTab.reload();
        }
        updateNavigationButtons();
    }

    /** Done or Go in the URL bar loads what it holds; @return whether anything loads. */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_UP;
        if (!enter && actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_DONE
                && actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        String text = view.getText().toString().trim();
        if (text.isEmpty()) return false;
        String url = text.contains(" ") ? null : UrlUtilities.fixupUrl(text);
        if (url == null || !text.contains(".") && !text.contains(":")) {
            url = TemplateUrlService.getInstance().getUrlForSearchQuery(text);
        }
        if (url == null) return false;
        mFireTvSlateActivity.loadUrlAndHideHomeMenu(url, TabLaunchType.FROM_CHROME_UI);
        return true;
    }

    /** Stops following the tab. */
    public void destroy() {
        if (mTab != null) mTab.removeObserver(this);
    }

    /** Selecting the search field with the remote moves the cursor into its text. */
    public static final class SearchWrapperKeyListener implements View.OnKeyListener {
        private final NavigationControls mControls;

        public SearchWrapperKeyListener(NavigationControls controls) {
            mControls = controls;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mControls.mSearchEditText.requestFocus();
                mControls.mSearchEditText.setSelection(mControls.mSearchEditText.getText().length());
            }
            return true;
        }
    }

    /** The search button shows as selected while the search field has focus. */
    public static final class SearchWrapperFocusListener implements View.OnFocusChangeListener {
        private final NavigationControls mControls;

        public SearchWrapperFocusListener(NavigationControls controls) {
            mControls = controls;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            mControls.mSearchAnimatedButton.setSelected(hasFocus);
        }
    }

    /** Keeps the URL bar's text clear of the search button over its end as the button's size changes. */
    public static final class AnimatedButtonLayoutManager implements View.OnLayoutChangeListener {
        private final NavigationControls mControls;

        public AnimatedButtonLayoutManager(NavigationControls controls) {
            mControls = controls;
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                int oldTop, int oldRight, int oldBottom) {
            EditText text = mControls.mSearchEditText;
            text.setPaddingRelative(text.getPaddingStart(), text.getPaddingTop(), right - left,
                    text.getPaddingBottom());
        }
    }

    /** Completes the text typed in the URL bar. */
    public abstract static class AutocompleteTextWatcher implements TextWatcher {
        public EditText mSearchEditText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    }
}

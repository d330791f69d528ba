/*
 * A phone toolbar that adds a back button and a reading-mode button to the base toolbar, anchors
 * tutorials to its buttons, and ties IME dictionary saving in the URL bar to incognito state.
 * onFinishInflate only looks up views; click listeners are attached later in onNativeLibraryReady,
 * so that order is required. mReaderModeStatus is shared state: it is written by
 * onReaderModeStatusChanged and read by updateButtons and by the reading-mode click listener. Back
 * clicks pass through onClick to the listener given to setBackClickHandler, while home and
 * left-panel handlers are ignored.
 */
package com.amazon.slate.browser.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.slate.R;
import com.amazon.slate.tutorial.Tutorial;

import org.chromium.base.ApiCompatibilityUtils;
import org.chromium.chrome.browser.omnibox.UrlBar;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.toolbar.ToolbarPhone;
import org.chromium.chrome.browser.widget.TintedImageButton;

public class SlateToolbarPhone extends ToolbarPhone implements SlateToolbarLayout {

    /**
     * Set in onFinishInflate; null until inflation finishes.
     */
    private TintedImageButton mBackButton;
    private TintedImageButton mReadingModeButton;
    private OnClickListener mBackListener;
    /**
     * Last reader-mode status reported through onReaderModeStatusChanged; it holds 1 until the
     * first report and is passed to the shared reading-mode helpers.
     */
    private int mReaderModeStatus = 1;

    public SlateToolbarPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The back button is only found here; its listener is attached in onNativeLibraryReady.
        mBackButton = (TintedImageButton) findViewById(R.id.slate_back_button);
        // Whether typed URL input is saved to the IME dictionary depends on incognito. This is
        // applied again in onTabOrModelChanged.
        SlateToolbarCommon.setImeDictionaryShouldSaveUserInput(
                this.getContext(),
                (UrlBar) findViewById(R.id.url_bar),
                isIncognito());
        mReadingModeButton = (TintedImageButton) findViewById(R.id.reading_mode_button);

        // setup the UI for tutorial.
        Tutorial.READING_LIST_ACCESS.setUiInfo(
                mMenuButton,
                R.string.jit_reading_list_access_phone,
                R.string.jit_reading_list_access_phone_screen_reader);

        // Several tutorials share the menu button as their anchor; only READING_VIEW_ENTER points
        // at the reading-mode button.
        Tutorial.FORWARD_BUTTON.setUiInfo(
                mMenuButton,
                R.string.jit_forward_button,
                R.string.jit_forward_button_screen_reader);

        Tutorial.READING_LIST_SAVE.setUiInfo(
                mMenuButton,
                R.string.jit_reading_list_save,
                R.string.jit_reading_list_save_screen_reader);

        Tutorial.READING_VIEW_ENTER.setUiInfo(
                mReadingModeButton,
                R.string.enter_reader_mode_tutorial_message,
                R.string.enter_reader_mode_tutorial_description);

        Tutorial.READING_VIEW_ADJUST_SETTINGS.setUiInfo(
                mMenuButton,
                R.string.adjust_reader_mode_settings_tutorial_message,
                R.string.adjust_reader_mode_settings_tutorial_description);
    }

    @Override
    public void onNativeLibraryReady() {
        super.onNativeLibraryReady();
        // The toolbar itself is the listener, so back clicks go through onClick below, after the
        // base class handling.
        mBackButton.setOnClickListener(this);
        addReadingModeButtonClickListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // An identity check selects the back button. Until setBackClickHandler supplies a
        // listener, back clicks get only the base handling.
        if (mBackButton == v && mBackListener != null) {
            mBackListener.onClick(mBackButton);
        }

    }

    @Override
    public void setHomeClickHandler(OnClickListener listener) {
        // NO-OP
    }

    @Override
    public void setBackClickHandler(OnClickListener listener) {
        // Replaces any earlier listener; passing null stops forwarding back clicks.
        mBackListener = listener;
    }

    @Override
    public void setLeftPanelClickHandler(OnClickListener listener) {
        // NO-OP
    }

    @Override
    public void onTabOrModelChanged() {
        super.onTabOrModelChanged();
        // A tab or model change can switch between incognito and normal, so dictionary saving is
        // re-evaluated.
        SlateToolbarCommon.setImeDictionaryShouldSaveUserInput(
                this.getContext(),
                (UrlBar) findViewById(R.id.url_bar),
                isIncognito());
    }

    private void addReadingModeButtonClickListener() {
        mReadingModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab and the status are read when the click happens, not when the listener is
                // registered.
                SlateToolbarCommon.readingModeButtonClicked(
                        SlateToolbarPhone.this.getResources(),
                        mReadingModeButton,
                        getToolbarDataProvider().getTab(),
                        mReaderModeStatus);

            }
        });
    }

    @Override
    public void showAppMenuUpdateBadge() {
        // No update badge is shown on this toolbar.
    }

    @Override
    protected void setAppMenuUpdateBadgeToVisible(boolean animate) {
        // No update badge is shown on this toolbar.
    }

    @Override
    public void updateButtons() {
        Tab tab = getToolbarDataProvider().getTab();

        // The button is disabled when there is no tab or the tab has no history to go back to.
        mBackButton.setEnabled(tab != null && tab.canGoBack());

        // Back and menu tints are chosen again on each update, so they follow incognito switches.
        mBackButton.setTint(ApiCompatibilityUtils.getColorStateList(getResources(),
                isIncognito() ?  R.color.private_icon_tint : R.color.public_icon_tint));

        mMenuButton.setTint(ApiCompatibilityUtils.getColorStateList(getResources(),
                isIncognito() ?  R.color.private_icon_tint : R.color.public_icon_tint));

        // Uses the stored status, so the button reflects the most recent onReaderModeStatusChanged
        // call.
        SlateToolbarCommon.updateReadingModeButtonState(
                this.getResources(), mReadingModeButton, mReaderModeStatus, isIncognito());
    }

    @Override
    public void onReaderModeStatusChanged(int status) {
        // Stored first so that later updateButtons calls and clicks see the new status.
        mReaderModeStatus = status;
        SlateToolbarCommon.updateReadingModeButtonState(this.getResources(),
                mReadingModeButton,
                mReaderModeStatus,
                isIncognito());

        // Only show the reader mode tutorials while the app menu is not active.
        if (!getMenuButtonHelper().isAppMenuActive()) {
            // Tutorials are chosen from the new status and the current tab.
            SlateToolbarCommon.showReaderModeTutorials(
                getContext(), mReaderModeStatus, getToolbarDataProvider().getTab());
        }
    }
}

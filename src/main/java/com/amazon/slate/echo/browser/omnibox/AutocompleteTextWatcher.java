/*
 * Drives inline autocompletion in a URL-bar edit field. The three TextWatcher callbacks track what
 * the user typed and, for typed input that is not a deletion and not voice-like, start an
 * autocomplete query. onSuggestionsReceived then writes typed text plus completion into the field
 * and selects the added tail. Both halves share state through public fields: a waiting flag drops
 * results that are not wanted, and a one-shot flag makes the next afterTextChanged skip its work.
 * mActivity, mSearchEditText, mUserInput, mPreviousUserInput, mPreviousInlineText and
 * mAutocompleteController are dereferenced without null checks, so they must be set before the
 * first edit.
 */
package com.amazon.slate.echo.browser.omnibox;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import java.util.List;
import java.util.Optional;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.omnibox.UrlBarApi26;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteController;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteController$OnSuggestionsReceivedListener;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.components.omnibox.AutocompleteMatch;
import org.chromium.components.omnibox.AutocompleteResult;
import org.chromium.ui.base.PageTransition;

/** Handles suggesting autocomplete text. */
public final class AutocompleteTextWatcher
        implements TextWatcher, AutocompleteController$OnSuggestionsReceivedListener {
    public String mMetricPreifx;
    /**
     * Empty until maybeInitializeController finds a profile; while empty, no query is started.
     */
    public Optional<AutocompleteController> mAutocompleteController;
    public ChromeActivity mActivity;
    /**
     * Only what the user typed, without any inline completion shown after it.
     */
    public String mUserInput;
    public String mPreviousUserInput;
    /**
     * Set when the latest change inserted nothing, as in a deletion.
     */
    public boolean mUserDeletedText;
    /**
     * One-shot flag: when set, the next afterTextChanged clears it and returns without updating
     * state or querying.
     */
    public boolean mIgnoreTextChangedCallbacks;
    /**
     * True while the field shows typed text followed by a selected completion.
     */
    public boolean mShowingAutocompleteSuggestion;
    public boolean mUserTypedEntireSuggestion;
    public UrlBarApi26 mSearchEditText;
    /**
     * While set, afterTextChanged records the text but starts no query.
     */
    public boolean mIsVoiceInput;
    /**
     * Cleared at every edit and after a completion is applied, so late results are ignored.
     */
    public boolean mIsWaitingForSuggestion;

    public String mPreviousSuggestion;
    /**
     * Inline text last applied; for new typed text it is reused only if it differs.
     */
    public String mPreviousInlineText;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mIsWaitingForSuggestion = false;
        int selectionStart = mSearchEditText.getSelectionStart();
        int selectionEnd = mSearchEditText.getSelectionEnd();
        // Example: typed "goo" with "gle" selected gives selection 3..6 in a length-6 field, so
        // the flag survives; any other selection means the completion was disturbed.
        if (!(selectionStart == mUserInput.length() && selectionEnd == mSearchEditText.length())) {
            mShowingAutocompleteSuggestion = false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mUserDeletedText = count == 0;

        // Emptying the field resets all history and suppresses the next afterTextChanged, so no
        // query runs for empty input.
        if (s.length() == 0) {
            mUserInput = "";
            mShowingAutocompleteSuggestion = false;
            mIgnoreTextChangedCallbacks = true;
            mIsVoiceInput = false;
            mPreviousSuggestion = "";
            mPreviousInlineText = "";
            mPreviousUserInput = "";
        } else {
            // Inserting more than one character at position 0 counts as voice input, and the flag
            // persists only while edits stay at position 0. Example: inserting "hello" at 0 sets
            // it; typing at the end clears it.
            mIsVoiceInput =
                    (start == 0 && before == 0 && count > 1) || (mIsVoiceInput && start == 0);
        }

        // An insertion that does not end at the text's end, such as typing mid-string, skips the
        // next afterTextChanged.
        if (count != 0 && start + count != s.length()) {
            mIgnoreTextChangedCallbacks = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (mIgnoreTextChangedCallbacks) {
            mIgnoreTextChangedCallbacks = false;
            return;
        }

        mPreviousUserInput = mUserInput;

        if (mUserDeletedText) {
            if (mShowingAutocompleteSuggestion) {
                // The user previously had an autocompletion suggestion shown, and they deleted
                // part of the string.
                // Drop the suggestion and put back only what the user typed.
                mSearchEditText.removeTextChangedListener(this);
                // The watcher is detached so this rewrite does not re-enter the callbacks;
                // mUserInput keeps the typed prefix, e.g. "goo" after deleting the selected "gle".
                s.replace(0, s.length(), mUserInput);
                mSearchEditText.setSelection(mUserInput.length());
                mSearchEditText.addTextChangedListener(this);

                mShowingAutocompleteSuggestion = false;
            } else {
                // Deletions never start a query.
                mUserInput = s.toString();
            }

            return;
        }

        mUserInput = s.toString();

        if (mIsVoiceInput) {
            return;
        }

        // The controller may still be absent afterwards, in which case ifPresent does nothing.
        maybeInitializeController();
        Tab currentTab = mActivity.getActivityTab();
        if (currentTab != null) {
            mAutocompleteController.ifPresent(
                    autocompleteController -> {
                        // Marks that a result for this input is wanted before the query is
                        // started.
                        mIsWaitingForSuggestion = true;
                        autocompleteController.start(
                                currentTab.getProfile(),
                                currentTab.getUrl(),
                                PageTransition.AUTO_TOPLEVEL,
                                mUserInput,
                                mSearchEditText.getSelectionStart(),
                                true,
                                false,
                                true);
                    });
        }
    }

    @Override
    public void onSuggestionsReceived(AutocompleteResult autocompleteResult,
            boolean isFinalResult) {
        // Drops results that arrive after a later edit or after a completion was applied.
        if (!mIsWaitingForSuggestion) {
            return;
        }
        String inlineAutocompleteText = "";
        AutocompleteMatch match = null;

        if (autocompleteResult.mSuggestions.size() > 0
                && autocompleteResult.mSuggestions.get(0).mAllowedToBeDefaultMatch) {
            match = autocompleteResult.mSuggestions.get(0);
        }

        List<AutocompleteMatch> suggestions = autocompleteResult.mSuggestions;

        if (match != null) {
            inlineAutocompleteText = match.mInlineAutocompletion;
        }

        String newUserInput = null;

        // Inline text is used if typed text plus inline text is at most 35 characters and either
        // the typed text was unchanged or the inline text is new. Example: "goo" + "gle" gives
        // "google" (6 ≤ 35).
        if (!TextUtils.isEmpty(inlineAutocompleteText)
                && (mUserInput.length() + inlineAutocompleteText.length()) <= 35
                && (mPreviousUserInput.equals(mUserInput)
                        || !mPreviousInlineText.equals(inlineAutocompleteText))) {
            newUserInput = mUserInput + inlineAutocompleteText;
            mPreviousInlineText = inlineAutocompleteText;
        } else if (!suggestions.isEmpty()) {
            // Fall back to the first suggestion that extends what the user typed.
            for (AutocompleteMatch suggestion : suggestions) {
                String displayText = suggestion.mDisplayText;
                // Example: typed "wea" with display texts "wea" and "weather": the first equals
                // the input and is skipped, the second is used.
                if (!displayText.equals(mUserInput)
                        && displayText.startsWith(mUserInput)
                        && displayText.length() <= 35) {
                    newUserInput = displayText;
                    break;
                }
            }

            // Resetting lets the next inline completion pass the comparison above.
            if (newUserInput != null) {
                mPreviousInlineText = "";
            }
        }

        // Determine if the user entered the autocomplete text manually or if it was autocompleted
        mUserTypedEntireSuggestion =
                newUserInput == null
                        && !TextUtils.isEmpty(mPreviousSuggestion)
                        && mPreviousSuggestion.equals(mUserInput);

        if ((newUserInput != null)
                && (TextUtils.isEmpty(mPreviousUserInput)
                        || !mPreviousUserInput.equals(mUserInput))) {
            mPreviousSuggestion = newUserInput;
        }

        if (newUserInput == null) {
            // No suggestion to show, we're done.
            mShowingAutocompleteSuggestion = false;
            return;
        }

        Editable e = mSearchEditText.getEditableText();
        int oldInputLength = mUserInput.length();

        mSearchEditText.removeTextChangedListener(this);

        e.replace(0, e.length(), newUserInput);
        // Selecting from the old length to the end lets the next keystroke replace the completion,
        // e.g. "google" with 3..6 selected.
        if (e.length() >= oldInputLength) {
            mSearchEditText.setSelection(oldInputLength, e.length());
        }
        mSearchEditText.addTextChangedListener(this);

        mIsWaitingForSuggestion = false;
        mShowingAutocompleteSuggestion = true;
    }

    /**
     * Uses the last used regular profile, or its primary off-the-record profile for an incognito
     * tab; with no tab it returns and the next edit tries again.
     */
    public void maybeInitializeController() {
        if (!mAutocompleteController.isPresent()) {
            try {
                Profile profile = ProfileManager.getLastUsedRegularProfile();
                Tab currentTab = mActivity.getActivityTab();
                if (currentTab == null) {
                    profile = null;
                } else if (currentTab.isIncognito()) {
                    profile = profile.getPrimaryOtrProfile(true);
                }
                if (profile == null) {
                    return;
                }
                mAutocompleteController = AutocompleteController.getForProfile(profile);
                mAutocompleteController.ifPresent(
                        autocompleteController ->
                                autocompleteController.setOnSuggestionsReceivedListener(this));
            } catch (Exception e) {
                // Any exception leaves the controller absent, so a later edit retries the lookup.
                Log.e(
                        "cr_AutocompleteTextWatcher",
                        "Profile not present for creation of autocomplete controller");
            }
        }
    }
}

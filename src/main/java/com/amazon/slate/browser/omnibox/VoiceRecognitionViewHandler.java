/*
 * Holds the omnibox views that voice search switches between states, together with the voice
 * dialog, the toast creator and the URL bar text saved before voice input. Three resource ids name
 * the URL bar hints for listening, timeout and service error. setIconVisibility changes a view's
 * visibility, but only logs through DCheck when the view is null.
 */
package com.amazon.slate.browser.omnibox;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageButton;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.ApplicationContextToastCreator;
import com.amazon.slate.browser.voice.VoiceSearchDialog;
import com.amazon.slate.utils.DCheckWrapper;

import gen.base_module.R;

import org.chromium.chrome.browser.omnibox.UrlBarApi26;

public final class VoiceRecognitionViewHandler {
    public static final int URL_BAR_VOICE_LISTENING_RES_ID = R.string.url_bar_hint_listening_text;
    public static final int URL_BAR_VOICE_TIMEOUT_RES_ID = R.string.url_bar_hint_voice_not_detected_text;
    public static final int VOICE_SERVICE_ERROR_RES_ID = R.string.voice_server_error_text;
    public final DCheckWrapper mDCheckWrapper;
    public final ImageButton mMicButton;
    public final View mVoiceListeningSpinner;
    public final UrlBarApi26 mUrlBar;
    public Editable mUrlTextBeforeVoiceRecognition;
    public final ApplicationContextToastCreator mToastCreator;
    public final VoiceSearchDialog mVoiceSearchDialog;
    public final View mLocationBarStatusIcon;

    public VoiceRecognitionViewHandler(
            View voiceListeningSpinner,
            UrlBarApi26 urlBar,
            View locationBarStatusIcon,
            VoiceSearchDialog voiceSearchDialog,
            ApplicationContextToastCreator toastCreator,
            ImageButton micButton) {
        DCheckWrapper dCheckWrapper = new DCheckWrapper();
        mVoiceListeningSpinner = voiceListeningSpinner;
        mUrlBar = urlBar;
        // Without a URL bar the saved text starts as an empty editable rather than null.
        mUrlTextBeforeVoiceRecognition = mUrlBar != null ? urlBar.getText() : new SpannableStringBuilder("");
        mLocationBarStatusIcon = locationBarStatusIcon;
        mVoiceSearchDialog = voiceSearchDialog;
        mToastCreator = toastCreator;
        mDCheckWrapper = dCheckWrapper;
        mMicButton = micButton;
    }

    public final void setIconVisibility(View view, int visibility) {
        // getClass() only makes sure the wrapper is not null.
        mDCheckWrapper.getClass();
        DCheck.isNotNull(view, "Cannot setVisibility when icon is null");
        // A null view is left alone after the DCheck has logged it, so callers may pass views that
        // were never bound.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}

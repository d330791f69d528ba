/*
 * A process-wide singleton holds at most one VideoView, shown inside a full-screen Dialog,
 * together with the WebView it plays for. load() first stops any current video, then builds a
 * fresh view and dialog whose listeners forward prepare, completion and error events to that
 * WebView's BrowserClientView. play(), pause(), stop() and show() act on whatever is loaded and do
 * nothing when nothing is. load() sets the three fields together and stop() clears them together,
 * so they are either all set or all null.
 */
package com.torvolor.android.webkit;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.VideoView;

/**
 * Plays the web runtime's video over the whole screen, one video at a time, and reports its state
 * back to the runtime view of the WebView it plays for.
 */
class VideoPlayer {
    private static final VideoPlayer INSTANCE = new VideoPlayer();

    private Dialog mDialog;
    private VideoView mVideoView;
    private WebView mWebView;

    private VideoPlayer() {
    }

    static VideoPlayer getInstance() {
        return INSTANCE;
    }

    /** Loads a video and shows it or not; with autoHide the player closes when the video ends. */
    void play(Uri uri, boolean shouldPlay, boolean autoHide, boolean shouldShow, WebView webView) {
        // Loading comes first so that show() has a dialog to act on; with shouldShow false the
        // dialog is built but stays hidden.
        load(uri, shouldPlay, autoHide, webView);
        show(shouldShow);
    }

    void load(Uri uri, final boolean shouldPlay, final boolean autoHide, WebView webView) {
        // The previous video is released and its WebView is told it ended and was destroyed,
        // before the fields are overwritten.
        stop();
        mWebView = webView;
        mVideoView = new VideoView(webView.getContext());
        mDialog = new Dialog(webView.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The listeners report to the WebView of this load, captured here, rather than to
        // mWebView, which a later load or stop replaces.
        final WebView player = webView;
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.getBrowserClientView().onPlayerPrepared(mp.getVideoWidth(), mp.getVideoHeight());
                player.getBrowserClientView().onPlayerPlaybackDuration(mp.getDuration());
                // Playback starts only once the media is prepared, and play() then also reports
                // the playing state.
                if (shouldPlay) {
                    play();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.getBrowserClientView().onPlayerPlaybackEnded(false);
                if (autoHide) {
                    show(false);
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                player.getBrowserClientView().onPlayerPlaybackError(what);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the completion listener is not called.
                return true;
            }
        });
        mVideoView.setVideoURI(uri);
    }

    void play() {
        if (mVideoView != null) {
            mVideoView.start();
            mWebView.getBrowserClientView().onPlayerPlaybackPlaying();
        }
    }

    void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
            mWebView.getBrowserClientView().onPlayerPlaybackPaused();
        }
    }

    /** Ends the video and closes the player; the runtime hears it was stopped. */
    void stop() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mDialog.dismiss();
            mWebView.getBrowserClientView().onPlayerPlaybackEnded(true);
            mWebView.getBrowserClientView().onPlayerDestroyed();
            mVideoView = null;
            mDialog = null;
            mWebView = null;
        }
    }

    void show(boolean shouldShow) {
        if (mDialog != null) {
            if (shouldShow) {
                mDialog.show();
            } else {
                // hide() keeps the dialog and its video, so a later show(true) brings them back.
                mDialog.hide();
            }
        }
    }
}

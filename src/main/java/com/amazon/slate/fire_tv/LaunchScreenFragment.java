package com.amazon.slate.fire_tv;

import android.animation.Animator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment for the app launch image shown to the user until Slate starts rendering the page.
 *
 */
public final class LaunchScreenFragment extends DialogFragment implements Animator.AnimatorListener {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the view itself.
        return inflater.inflate(R.layout.launch_screen_fragment, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast requires the host to be a FireTvSlateActivity; any other activity fails with
        // ClassCastException.
        return new Dialog((FireTvSlateActivity) getActivity(), R.style.LaunchScreenFragmentTheme) {
            /** Terminates the Activity if the user presses the back button. */
            @Override
            public void onBackPressed() {
                getActivity().finish();
            }

            /**
             * Redirects keypress of the menu button to the activity.
             */
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    // Returning true marks the menu key as handled, so the dialog does not process
                    // it again.
                    getActivity().dispatchKeyEvent(event);
                    return true;
                } else return super.onKeyDown(keyCode, event);
            }
        };
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        // Allowing state loss lets the end of the fade dismiss the dialog even after the activity
        // has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}

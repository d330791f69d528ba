/*
 * Handles clicks on the volume button, toggling a popup with a vertical volume slider. A click
 * first runs any listener the app registered on the button. If the popup is hidden, it is shown
 * above the button. The slider is then set to match the current music-stream volume, and a new
 * volume changer is made. When accessibility is on, a delayed task moves focus to the slider. If
 * the popup is already showing, the click dismisses it.
 */
package amazon.fluid.widget;

import android.media.AudioManager;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupClickListener
    implements android.view.View.OnClickListener
{
    
    public final VolumeButton mButton;

    public PopupClickListener(VolumeButton volumebutton)
    {
        super();
        mButton = volumebutton;
    }
    
    @Override
    public final void onClick(View view)
    {
        final PopupWindow popup = mButton.mPopup;
        // mSetClick holds the app's own listener, because VolumeButton.setOnClickListener stores
        // it there rather than replacing this one. It runs on every click, whether the popup opens
        // or closes.
        if(mButton.mSetClick != null)
        {
            mButton.mSetClick.onClick(view);
        }
        if(!popup.isShowing())
        {
            final FocusSeekBarRunnable maybeAccessibilityFocusTask = mButton.mFocusSeekBarRunnable;
            int location[] = new int[2];
            if(popup.isShowing())
            {
                mButton.getVolumePopupPosition(location);
                popup.update(location[0], location[1], -1, -1);
            } else
            {
                popup.setFocusable(true);
                // The popup is first shown at 0,0 so its window exists, then update moves it to
                // the computed spot. Passing -1 for width and height keeps its current size.
                popup.showAtLocation(mButton.mAnchorView, 0, 0, 0);
                mButton.getVolumePopupPosition(location);
                popup.update(location[0], location[1], -1, -1);
            }
            int currentVolume = mButton.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            int currentProgress = mButton.volumeToProgress(currentVolume);
            // Lose the OnSeekBarChangeListener when setting the current progress or we
            // will result in changing the system volume to match the set progress value
            VerticalSeekBar maybeAccessibilityFocusSeekBarField = mButton.mVerticalSeek;
            maybeAccessibilityFocusSeekBarField.setOnSeekBarChangeListener(null);
            maybeAccessibilityFocusSeekBarField.setProgress(currentProgress);
            // Gain the listener back and set
            maybeAccessibilityFocusSeekBarField.setOnSeekBarChangeListener(mButton.mVolumeListener);
            // A fresh changer is created each time the popup opens. The progress computed above
            // still used the previous changer's max volume.
            mButton.mAsyncVolumeChanger = new AsyncVolumeChanger(mButton.getContext(), mButton.mVolumeChangedListener);
            if(mButton.mAccessibilityManager.isEnabled())
            {
                // Removing the task before posting leaves at most one focus event pending when
                // clicks come quickly.
                mButton.removeCallbacks(maybeAccessibilityFocusTask);
                mButton.postDelayed(maybeAccessibilityFocusTask, 200L);
            }
        } else
        if(popup.isShowing())
        {
            popup.dismiss();
            return;
        }
    }
}

/*
 * Turns slider progress into a music volume and queues it on the volume changer's background
 * handler. It also records when the change happened and updates the button icon. It ignores
 * fromUser, so setProgress calls also trigger it; that is why callers detach it before syncing the
 * slider.
 */
package amazon.fluid.widget;

import android.os.Handler;
import android.widget.SeekBar;

public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    
    public final VolumeButton mButton;

    public VolumeSeekListener(VolumeButton volumebutton) {
        super();
        mButton = volumebutton;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // With progress 46, a max volume of 15 and a slider max of 100, the volume is 690/100 = 6.
        int volume = (progress * mButton.mAsyncVolumeChanger.mMaxVolume.get())
                / seekbar.getMax();
        mButton.mLastUserChange = System.currentTimeMillis();
        // Replace any pending volume request on the background handler with the new one
        AsyncVolumeChanger changer = mButton.mAsyncVolumeChanger;
        Handler backgroundHandler = changer.mBackgroundHandler;
        // Dropping the queued runnable before posting it again means only the latest requested
        // volume gets applied after a fast drag.
        backgroundHandler.removeCallbacks(changer.mSetVolumeRunnable);
        changer.mSetVolumeRunnable.mRequestedVolume = volume;
        backgroundHandler.post(changer.mSetVolumeRunnable);
        mButton.updateVolumeIcon(volume);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}

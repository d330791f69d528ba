package amazon.fluid.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Changes the volume of a stream and informs the listener of the applied level on the main thread. It keeps a cache
 * of the current max volume level of the stream.
 */
@SuppressWarnings("javadoc")
public final class AsyncVolumeChanger {
    
    public final Handler mBackgroundHandler;
    public final Handler mMainThreadHandler;
    public final AudioManager mAudioManager;
    public final VolumeChangedListener mOnVolumeChangedListener;
    public final VolumeChangedRunnable mVolumeChangedRunnable;
    public final SetVolumeRunnable mSetVolumeRunnable;
    
    /**
     * Cached max volume level of the stream.
     */
    public final AtomicInteger mMaxVolume;
    /**
     * specific to the stream we're changing the volume for.
     */
    public final int mStreamType;
    
    public AsyncVolumeChanger(final Context context, final VolumeChangedListener listener) {
        // Atomic because the background thread rewrites the cached max while other threads may
        // read it.
        mMaxVolume = new AtomicInteger(0);
        mVolumeChangedRunnable = new VolumeChangedRunnable(this);
        mSetVolumeRunnable = new SetVolumeRunnable(this);
        // Volume calls run on this background looper; results come back through the main-thread
        // handler.
        final HandlerThread handlerThread = new HandlerThread("AsyncVolumeChanger.CallbackHandler",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        mBackgroundHandler = new Handler(handlerThread.getLooper());
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        
        mStreamType = AudioManager.STREAM_MUSIC;
        /*
         * initialize the max volume level which we use for progress bar calculations.
         */
        mMaxVolume.set(mAudioManager.getStreamMaxVolume(mStreamType));
        
        /*
         * take note of the volume changed listener, so that we can notify them.
         */
        mOnVolumeChangedListener = listener;
    }
    
    /**
     * Changes the value of the volume.
     */
    public static final class SetVolumeRunnable implements Runnable {
        
        public final AsyncVolumeChanger changer;
        /**
         * Volume level to apply.
         */
        public int mRequestedVolume;
        
        public SetVolumeRunnable(final AsyncVolumeChanger asyncVolumeChanger) {
            changer = asyncVolumeChanger;
        }
        
        @Override
        public final void run() {
            // Read once here; this is the value applied to the stream.
            final int requestedVolume = mRequestedVolume;
            
            final Handler mainThreadHandler = changer.mMainThreadHandler;
            final AudioManager audioManager = changer.mAudioManager;
            final int streamType = changer.mStreamType;
            final VolumeChangedRunnable volumeChangedRunnable = changer.mVolumeChangedRunnable;
            
            /*
             * set the actual volume to the requested volume.
             */
            audioManager.setStreamVolume(streamType, requestedVolume, 0);
            // Refreshed on every change, so progress math uses the stream's current max.
            final int updatedMax = audioManager.getStreamMaxVolume(streamType);
            /*
             * refresh the cached max volume.
             */
            changer.mMaxVolume.set(updatedMax);
            /*
             * read back the volume that was actually applied.
             */
            final int actualVolume = audioManager.getStreamVolume(streamType);
            
            /*
             * report the requested and actual levels on the main thread, replacing any pending report.
             */
            if (changer.mOnVolumeChangedListener != null) {
                // A single runnable instance is reused and its fields are overwritten below, so at
                // most one report stays queued.
                mainThreadHandler.removeCallbacks(volumeChangedRunnable);
                volumeChangedRunnable.mRequestedVolume = requestedVolume;
                volumeChangedRunnable.mActualVolume = actualVolume;
                mainThreadHandler.post(volumeChangedRunnable);
            }
        }
        
    }
    
    /**
     * Runs on the main thread to update the listening button with the volume level that was actually applied.
     */
    public static final class VolumeChangedRunnable implements Runnable {
        
        public final AsyncVolumeChanger changer;
        /**
         * the volume level that was requested.
         */
        public int mRequestedVolume;
        /**
         * the volume level the stream reported after setting the volume.
         */
        public int mActualVolume;
        
        public VolumeChangedRunnable(final AsyncVolumeChanger asyncVolumeChanger) {
            changer = asyncVolumeChanger;
        }
        
        /**
         * runs on the main thread. Update the listener with the current volume.
         */
        @Override
        public final void run() {
            final VolumeChangedListener onVolumeChangedListener = changer.mOnVolumeChangedListener;
            if (onVolumeChangedListener != null) {
                final VolumeButton button = onVolumeChangedListener.mButton;
                final int requestedVolume = mRequestedVolume;
                final int actualVolume = mActualVolume;
                // On a match nothing needs moving, so only the user-change time is recorded.
                if (requestedVolume == actualVolume) {
                    button.mLastUserChange = System.currentTimeMillis();
                    return;
                }
                /*
                 * The stream settled on another level; move the seek bar there without notifying the volume
                 * listener.
                 */
                final int progress = button.volumeToProgress(actualVolume);
                final VerticalSeekBar seekBar = button.mVerticalSeek;
                seekBar.setOnSeekBarChangeListener(null);
                seekBar.setProgress(progress);
                // Restores the button's own listener; any other listener set on the seek bar is
                // dropped.
                seekBar.setOnSeekBarChangeListener(button.mVolumeListener);
                // The user-change time is stamped on both paths.
                button.mLastUserChange = System.currentTimeMillis();
            }
        }
        
    }
    
}

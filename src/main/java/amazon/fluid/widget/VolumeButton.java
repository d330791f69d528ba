/*
 * Builds a volume button that shows an icon chosen from the music-stream volume and opens a popup
 * holding a vertical slider. Moving the slider hands the new volume to an AsyncVolumeChanger
 * through VolumeSeekListener, which also stamps mLastUserChange. While attached, a settings
 * observer watches system setting changes that did not just come from the slider. On such a change
 * it closes the popup and resyncs the slider and icon. A screen-off broadcast receiver also closes
 * the popup. Both are registered on attach and unregistered on detach, using the application
 * context.
 */
package amazon.fluid.widget;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import gen.base_module.R;

public class VolumeButton extends ImageButton {
    public final VerticalSeekBar mVerticalSeek;
    public final PopupWindow mPopup;
    public final Drawable mMuteDrawable;
    public final Drawable mLowDrawable;
    public final Drawable mMediumDrawable;
    public final Drawable mHighDrawable;
    /**
     * Popup height in pixels, read from android:height with 900 as the default. It also sets how
     * far above the button the popup is placed.
     */
    public final int mVolumePopupHeight;
    public AudioManager mAudioManager;
    /**
     * It is replaced each time the popup opens. Its max volume is the divisor for the icon
     * thresholds and for the volume-to-progress mapping.
     */
    public AsyncVolumeChanger mAsyncVolumeChanger;
    public OnClickListener mSetClick;
    public final VolumeButton mAnchorView = VolumeButton.this;
    public final VolumeChangedListener mVolumeChangedListener = new VolumeChangedListener(this);
    public final FocusSeekBarRunnable mFocusSeekBarRunnable = new FocusSeekBarRunnable(this);
    /**
     * Wall-clock millis of the last slider change. The settings observer ignores changes within
     * 1000 ms of it.
     */
    public long mLastUserChange;
    public final VolumeSeekListener mVolumeListener = new VolumeSeekListener(this);
    public final AccessibilityManager mAccessibilityManager;
    public final SettingsContentObserver mSettingsContentObserver;
    public final ScreenReceiver mReceiver;
    public final IntentFilter mScreenFilter;

    public VolumeButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.f_volumeButtonStyle);
        final PopupClickListener clickListener = new PopupClickListener(this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.f_VolumeButton, R.attr
                .f_volumeButtonStyle, 0);
        mMuteDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_muteDrawable);
        mLowDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_lowDrawable);
        mMediumDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_mediumDrawable);
        mHighDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_highDrawable);
        mVolumePopupHeight = a.getDimensionPixelSize(R.styleable.f_VolumeButton_android_height,
                900);
        // This must exist before updateVolumeIcon runs below, since that method reads its max
        // volume.
        mAsyncVolumeChanger = new AsyncVolumeChanger(context, mVolumeChangedListener);
        View sliderView = View.inflate(context, R.layout.f_volume_slider_popup, null);
        ImageView maxVolumeIndicator = (ImageView) sliderView.findViewById(R.id
                .f_volume_max_indicator);
        maxVolumeIndicator.setImageDrawable(mHighDrawable);

        ImageView muteIndicator = (ImageView) sliderView.findViewById(R.id.f_volume_mute_indicator);
        muteIndicator.setEnabled(false);
        muteIndicator.setImageDrawable(mMuteDrawable);
        mVerticalSeek = (VerticalSeekBar) sliderView.findViewById(R.id.volume_vertical_seekbar);
        mVerticalSeek.setOnSeekBarChangeListener(mVolumeListener);
        mPopup = new PopupWindow(sliderView, LayoutParams.WRAP_CONTENT, mVolumePopupHeight);
        mPopup.setBackgroundDrawable(a.getDrawable(R.styleable.f_VolumeButton_f_popupBackground));
        int currentVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        updateVolumeIcon(currentVolume);
        // super is called directly because this class's override only stores the listener in
        // mSetClick.
        super.setOnClickListener(clickListener);
        // Recycled only after the last attribute read, the popup background above.
        a.recycle();

        // The Handler is bound to the constructing thread's looper, so onChange runs on that
        // thread.
        mSettingsContentObserver = new SettingsContentObserver(new Handler());
        mAccessibilityManager = (AccessibilityManager) context.getSystemService(Context
                .ACCESSIBILITY_SERVICE);
        mScreenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
    }

    /**
     * The AudioManager is fetched lazily on first use and cached, then reused by the constructor,
     * attach and the observer.
     */
    public final AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    /**
     * Fills location with the screen x,y for the popup. For example, with a button 100 px wide and
     * a popup 60 px wide, x moves right by 20 to center it. y moves up by mVolumePopupHeight, so
     * the popup's bottom meets the button's top.
     */
    public final void getVolumePopupPosition(int[] location) {
        getLocationOnScreen(location);
        PopupWindow popup = mPopup;
        View popupRootView = mPopup.getContentView().getRootView();

        int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE,
                MeasureSpec.UNSPECIFIED);
        // An unspecified spec lets the popup root report its natural size, which the centering
        // below needs.
        popupRootView.measure(measureSpec, measureSpec);

        // Properly center/size popup depending on what window its attached to
        if (popup.getContentView().getParent() instanceof FrameLayout) {
            popup.getContentView().setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER
            ));
        }
        location[0] += (getWidth() - popup.getContentView().getRootView().getMeasuredWidth()) / 2;
        location[1] -= mVolumePopupHeight;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Make sure the seekbar is in sync with the system volume
        AudioManager am = getAudioManager();
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int currentProgress = volumeToProgress(currentVolume);

        // Lose the OnSeekBarChangeListener when setting the current progress or we
        // will result in changing the system volume to match the set progress value
        mVerticalSeek.setOnSeekBarChangeListener(null);
        mVerticalSeek.setProgress(currentProgress);

        // Gain the listener back and set
        mVerticalSeek.setOnSeekBarChangeListener(mVolumeListener);
        updateVolumeIcon(currentVolume);

        // The application context is used both here and in onDetachedFromWindow, so the receiver
        // is unregistered from the same context it was registered on.
        Context context = getContext().getApplicationContext();
        if (context == null) {
            return;
        }
        context.registerReceiver(mReceiver, mScreenFilter);
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return;
        }
        // Unregistering first stops a second attach from registering the observer twice.
        contentResolver.unregisterContentObserver(mSettingsContentObserver);
        // Passing true watches every URI under Settings.System, not just volume entries, so the
        // observer may fire on unrelated setting changes.
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true,
                mSettingsContentObserver);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Context context = getContext().getApplicationContext();
        if (context == null) {
            return;
        }
        context.unregisterReceiver(mReceiver);
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return;
        }
        contentResolver.unregisterContentObserver(mSettingsContentObserver);
    }

    @Override
    public final void setOnClickListener(OnClickListener listener) {
        // The listener is only stored; PopupClickListener calls it before toggling the popup.
        mSetClick = listener;
    }

    /**
     * Picks the icon from integer thirds of the max volume. With a max of 15, high=5 and low=10.
     * Volume 0 shows mute, 1 to 4 low, 5 to 9 medium, and 10 or more high.
     */
    public final void updateVolumeIcon(final int volume) {
        int maxVolume = mAsyncVolumeChanger.mMaxVolume.get();
        int high = maxVolume / 3;
        int low = high * 2;
        if (volume == 0) {
            setImageDrawable(mMuteDrawable);
        } else if (volume < high) {
            setImageDrawable(mLowDrawable);
        } else if (volume < low) {
            setImageDrawable(mMediumDrawable);
        } else {
            setImageDrawable(mHighDrawable);
        }
    }

    /**
     * The multiply happens before the divide to keep integer precision. With a slider max of 100,
     * volume 7 and max volume 15, progress is 700/15 = 46.
     */
    public final int volumeToProgress(int volume) {
        return mVerticalSeek.getMax() * volume / mAsyncVolumeChanger.mMaxVolume.get();
    }

    public final class SettingsContentObserver extends ContentObserver {

        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Changes within a second of a slider move are skipped, so the slider's own volume
            // writes neither close the popup nor reset the slider mid-drag.
            if (System.currentTimeMillis() - mLastUserChange > 1000) {
                PopupWindow popup = mPopup;
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                int currentVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                int currentProgress = volumeToProgress(currentVolume);
                // Lose the OnSeekBarChangeListener when setting the current progress or we
                // will result in changing the system volume to match the set progress value
                mVerticalSeek.setOnSeekBarChangeListener(null);
                mVerticalSeek.setProgress(currentProgress);
                // Gain the listener back and set
                mVerticalSeek.setOnSeekBarChangeListener(mVolumeListener);
                updateVolumeIcon(currentVolume);
            }
        }

        @Override
        public final void onChange(boolean selfChange, Uri uri) {
            // This overload repeats the same resync, because the platform may call either form.
            super.onChange(selfChange, uri);

            if (System.currentTimeMillis() - mLastUserChange > 1000) {
                PopupWindow popup = mPopup;
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                int currentVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                int currentProgress = volumeToProgress(currentVolume);
                // Lose the OnSeekBarChangeListener when setting the current progress or we
                // will result in changing the system volume to match the set progress value
                mVerticalSeek.setOnSeekBarChangeListener(null);
                mVerticalSeek.setProgress(currentProgress);
                // Gain the listener back and set
                mVerticalSeek.setOnSeekBarChangeListener(mVolumeListener);
                updateVolumeIcon(currentVolume);
            }
        }
    }

    public final class ScreenReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            PopupWindow popup = mPopup;
            // Only screen-off intents close the popup, which matches the single action in
            // mScreenFilter.
            if (!intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                return;
            }
            if (popup.isShowing()) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        }
    }
}

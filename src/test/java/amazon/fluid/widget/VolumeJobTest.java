/*
 * Checks, inside a Robolectric activity, that clicking the volume button opens a popup whose
 * vertical seek bar sets the music stream volume as a percent of the stream's maximum, and that
 * the button's icon follows the level. volumeButton builds the button with one drawable per level
 * and makes it the activity's content. After each move of the bar, settle runs the volume
 * changer's background looper and then the main looper, so the new volume is applied before the
 * button hears of it. The test starts at volume 0 and moves the bar to 50, 60 and 100, then closes
 * the popup.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;

import gen.base_module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The volume button and its vertical seek bar change the music volume.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeJobTest {

    /**
     * Builds the button with four distinct platform drawables, so each level's icon can be checked
     * by identity. WidgetRulesTest reuses it.
     */
    static VolumeButton volumeButton(Activity activity) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.f_muteDrawable, "@android:drawable/ic_lock_silent_mode")
                .addAttribute(R.attr.f_lowDrawable, "@android:drawable/ic_media_previous")
                .addAttribute(R.attr.f_mediumDrawable, "@android:drawable/ic_media_play")
                .addAttribute(R.attr.f_highDrawable, "@android:drawable/ic_media_next")
                .build();
        VolumeButton button = new VolumeButton(activity, attrs);
        // Making the button the activity's content attaches it to the window before any click.
        activity.setContentView(button);
        return button;
    }

    /** Runs the volume change on its background thread, then its report on the main thread. */
    static void settle(VolumeButton button) {
        // Order matters: the background looper applies the change, and only then is its report
        // waiting on the main looper.
        shadowOf(button.mAsyncVolumeChanger.mBackgroundHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void volumeButtonAndSeekBarChangeTheVolume() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume 0 is set before the button is built, so it starts on the mute drawable with the
        // bar at 0.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        VolumeButton button = volumeButton(activity);
        assertSame(button.mMuteDrawable, button.getDrawable());

        button.performClick();
        assertTrue(button.mPopup.isShowing());
        VerticalSeekBar seekBar = button.mVerticalSeek;
        assertEquals(0, seekBar.getProgress());

        // Integer division sets the target: for a max of 15, progress 50 gives 50 * 15 / 100 = 7.
        // Half the bar maps to the medium drawable.
        seekBar.setProgress(50);
        settle(button);
        assertEquals(50 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertSame(button.mMediumDrawable, button.getDrawable());

        // Each key press moves a tenth of the bar.
        assertTrue(seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        // Progress 50 plus a tenth of the 100-step bar gives 60, and the volume follows as 60 *
        // max / 100.
        settle(button);
        assertEquals(60, seekBar.getProgress());
        assertEquals(60 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // At 100 the volume is exactly max and the icon becomes the high drawable.
        seekBar.setProgress(100);
        settle(button);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertSame(button.mHighDrawable, button.getDrawable());
        // At the top the up key is refused and the volume stays.
        assertFalse(seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertEquals(100, seekBar.getProgress());

        // A second click on the button closes the popup the first click opened.
        button.performClick();
        assertFalse(button.mPopup.isShowing());
    }
}

/*
 * Pins down small rules the widgets rely on, each test building its own activity. The seek bar
 * maps a touch's y from the top of its laid-out height to a progress and ignores input while
 * disabled. The volume button's settings observer ignores a volume change within a second of the
 * user's own change, and otherwise resyncs the bar, icon and popup without setting the volume
 * again. ProgressState turns a progress and a max into a whole percent.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the widgets' jobs rest on: how the seek bar reads touches and keys, when the volume
 * button follows a volume change made elsewhere, and how a progress becomes a percent.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    /**
     * Only the action and y vary between calls: both times and the meta state are 0, and x is
     * fixed at 10.
     */
    static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(0, 0, action, 10, y, 0);
    }

    @Test
    public void verticalSeekBarReadsTouchesFromTheTopAndRefusesWhenDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalSeekBar seekBar = VolumeJobTest.volumeButton(activity).mVerticalSeek;
        // The bar must be laid out 400 pixels tall so that touches have a height to scale against.
        seekBar.layout(0, 0, 40, 400);
        // The bar reads from the top as full: y 100 on a 400-pixel bar gives (400 - 100) / 400 of
        // 100, which is 75.
        seekBar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        assertEquals(75, seekBar.getProgress());
        // Moving to the bottom edge, y 400, gives 0.
        seekBar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 400));
        assertEquals(0, seekBar.getProgress());
        // At 0 the down key is refused, just as the up key is refused at 100.
        assertFalse(seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));

        // Disabled, the bar refuses even a touch at the top, which would set 100, and stays at 0.
        seekBar.setEnabled(false);
        assertFalse(seekBar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0)));
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void volumeButtonFollowsOutsideChangesButNotItsUsersOwn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        VolumeButton button = VolumeJobTest.volumeButton(activity);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        button.performClick();

        // Within a second of the user's own change, a settings change is taken as its echo.
        button.mLastUserChange = System.currentTimeMillis();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        // The observer is called directly, as the content resolver would call it on a settings
        // change.
        button.mSettingsContentObserver.onChange(false);
        assertEquals(0, button.mVerticalSeek.getProgress());
        assertTrue(button.mPopup.isShowing());

        // A timestamp of 0 puts the last user change far outside the window, so the same change is
        // now followed: the bar goes to 100, the popup closes and the icon becomes the high
        // drawable.
        button.mLastUserChange = 0;
        button.mSettingsContentObserver.onChange(false);
        assertEquals(100, button.mVerticalSeek.getProgress());
        assertFalse(button.mPopup.isShowing());
        assertEquals(button.mHighDrawable, button.getDrawable());
        // The resync moves the slider without setting the volume again.
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void progressIsAWholePercentAndNeedsAMax() {
        ProgressState progress = new ProgressState();
        // 3 of 8 is 37.5 percent; the text keeps only the whole percent, 37.
        progress.mProgress = 3;
        progress.mMax = 8;
        assertEquals("37", progress.getProgressAsText());
        // With a max of 0 there is no percent to give, so the text is null.
        progress.mMax = 0;
        assertNull(progress.getProgressAsText());
    }
}

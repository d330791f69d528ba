/*
 * Runs a slideshow that cycles five drawables in one ImageView, changing the image every 5000 ms
 * while the activity is resumed. onCreate shows the first image at once, and onResume posts a
 * delayed SHOW_NEXT_IMAGE message. The handler callback then shows the next image and posts the
 * following message, so the cycle keeps itself going. onPause removes pending messages to stop it,
 * and onStop clears the image and finishes the activity.
 */
package com.amazon.cloud9.about;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.amazon.cloud9.LeakProofHandler;
import com.amazon.cloud9.R;
import com.google.common.annotations.VisibleForTesting;

import javax.annotation.CheckForNull;

public class VancouverActivity2 extends AboutActivity2 {
    private static final int DELAY_IN_MILLISECONDS = 5000;
    private static final int[] IMAGES = {
            R.drawable.van_city,
            R.drawable.van_forest,
            R.drawable.van_clouds,
            R.drawable.van_clouds1,
            R.drawable.van_river
    };

    @CheckForNull
    private ImageView image;

    protected static final int SHOW_NEXT_IMAGE = 1;
    private final Handler.Callback switchImage = new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            boolean keepGoing = true;
            switch (msg.what) {
                case SHOW_NEXT_IMAGE:
                    showNextImage();
                    handler.sendEmptyMessageDelayed(SHOW_NEXT_IMAGE, DELAY_IN_MILLISECONDS);
                    break;
                // Any other message code is reported as not handled by returning false.
                default:
                    keepGoing = false;
            }

            return keepGoing;
        }
    };

    private Handler handler = new LeakProofHandler(switchImage);

    /**
     * Index into IMAGES of the image to show next, kept between 0 and 4 by showNextImage.
     */
    private int nextImageIndex = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAboutContent(R.layout.vancouver2);
        setHeaderBarMainTitle(R.string.van_title);

        image = (ImageView) findViewById(R.id.vancouver_image);
        assert image != null;
        showNextImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first change comes one delay after resuming, because onCreate has already shown the
        // first image.
        handler.sendEmptyMessageDelayed(SHOW_NEXT_IMAGE, DELAY_IN_MILLISECONDS);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeMessages(SHOW_NEXT_IMAGE);
    }

    @Override
    public void onStop() {
        super.onStop();
        assert image != null;
        // Clearing the drawable drops the view's reference to the current image before the
        // activity finishes.
        image.setImageDrawable(null);
        finish();
    }

    @VisibleForTesting
    public void showNextImage() {
        assert image != null;
        image.setImageDrawable(getResources().getDrawable(IMAGES[nextImageIndex]));
        nextImageIndex++;
        // Wraps the index: after van_river at index 4 the index reaches 5, which equals
        // IMAGES.length, and resets to 0, so van_city comes next.
        if (nextImageIndex >= IMAGES.length) {
            nextImageIndex = 0;
        }
    }
}

package amazon.fluid.widget;

import android.util.Log;

/**
 * The State used by the {@link ProgressStatePresenter}
 * Client must provide both the maximum and the current progress.
 */
public class ProgressState extends State {

    private final static String  LOG_TAG = ProgressState.class.getName();

    int mProgress;
    int mMax;
    
    public final String getProgressAsText() {
        final String progressString;
        if (mMax > 0) {
            // Truncates to a whole percent, e.g. 3 of 8 gives 37.5, returned as "37".
            progressString = String.format("%d", (int) (((float) mProgress / (float) mMax) * 100f));
        } else {
            // A max of zero or below is not divided by; it logs and returns null.
            Log.e(LOG_TAG, "Cannot resolve progress to a value for the content progress state (progress=" + mProgress
                    + ", max=" + (float) mMax + ")");
            progressString = null;
        }
        return progressString;
    }
}

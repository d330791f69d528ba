// Stand-in for the device UI toolkit (amazon.widget): the progress bar drawn over a cover.
package amazon.widget;

public class ProgressBarBadgeOptions extends BadgeOptions {

    /** What a tap on the bar does. */
    public enum ProgressBarBadgeAction {
        NONE
    }

    private final int progress;
    private final int max;
    private final ProgressBarBadgeAction action;

    public ProgressBarBadgeOptions(int progress, int max, ProgressBarBadgeAction action) {
        this.progress = progress;
        this.max = max;
        this.action = action;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }
}

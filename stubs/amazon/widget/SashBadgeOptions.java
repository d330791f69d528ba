// Stand-in for the device UI toolkit (amazon.widget): the sash across a cover's corner.
package amazon.widget;

public class SashBadgeOptions extends BadgeOptions {

    public enum SashBadgeState {
        New
    }

    private final SashBadgeState state;

    public SashBadgeOptions(SashBadgeState state) {
        this.state = state;
    }

    public SashBadgeState getState() {
        return state;
    }
}

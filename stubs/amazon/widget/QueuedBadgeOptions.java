// Stand-in for the device UI toolkit (amazon.widget): the "queued" badge of a cover view.
package amazon.widget;

public class QueuedBadgeOptions extends BadgeOptions {
}

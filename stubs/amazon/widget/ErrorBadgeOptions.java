// Stand-in for the device UI toolkit (amazon.widget): the error badge of a cover view.
package amazon.widget;

public class ErrorBadgeOptions extends BadgeOptions {
}

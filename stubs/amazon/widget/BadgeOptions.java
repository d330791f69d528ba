// Stand-in for the device UI toolkit (amazon.widget): what a badge on a BadgeableCoverView shows.
package amazon.widget;

/** A badge's settings; a cover view holds at most one badge of each class. */
public abstract class BadgeOptions {
}

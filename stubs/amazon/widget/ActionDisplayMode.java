// Stand-in for the device UI toolkit (amazon.widget): how a header bar shows its actions.
package amazon.widget;

public enum ActionDisplayMode {
    ICON, TEXT, BOTH
}
